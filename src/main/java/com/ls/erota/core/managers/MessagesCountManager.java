package com.ls.erota.core.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.ls.erota.ERotaApp;
import com.ls.erota.core.data.vo.message.UserMessage;
import com.ls.erota.core.requestlib.util.ObserverHolder;

import java.util.List;

public class MessagesCountManager {

    public interface MessageCountUpdateListener {

        void onMessageCountUpdated(int messagesCount);
    }

    private static final String PREFS_FILE_NAME = "messages_count_pref";
    private static final String UNREAD_MESSAGES_COUNT = "unread_messages_count";
    private final ObserverHolder<MessageCountUpdateListener> listeners;

    private static MessagesCountManager instance;

    private final SharedPreferences prefs;

    public static synchronized MessagesCountManager getInstance() {
        if (instance == null) {
            instance = new MessagesCountManager(ERotaApp.getContext());
        }
        return instance;
    }

    private MessagesCountManager(Context context) {
        this.prefs = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
        listeners = new ObserverHolder<MessageCountUpdateListener>();
    }

    public void registerListener(MessageCountUpdateListener listener) {
        listeners.registerObserver(listener);
    }

    public void unregisterListener(MessageCountUpdateListener listener) {
        listeners.unregisterObserver(listener);
    }

    public void setUnreadMessageCount(int unreadMessagesCount) {
        prefs.edit().putInt(UNREAD_MESSAGES_COUNT, unreadMessagesCount).apply();
        listeners.notifyAllObservers(listener -> listener.onMessageCountUpdated(unreadMessagesCount));
    }

    public int getUnreadMessageCount() {
        return prefs.getInt(UNREAD_MESSAGES_COUNT, 0);
    }

    public void countUnreadMessages(List<UserMessage> allMessages) {
        int count = 0;

        for (UserMessage msg : allMessages) {
            if (!msg.getIsRead()) {
                count++;
            }
        }

        setUnreadMessageCount(count);
    }

}
