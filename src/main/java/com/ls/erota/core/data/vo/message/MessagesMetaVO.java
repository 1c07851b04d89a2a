package com.ls.erota.core.data.vo.message;

/**
 * Message metadata kept beside the message list; MessagesMetaDAO stores it in preferences.
 */
public class MessagesMetaVO {

    private int unreadMessagesCount;

    public int getUnreadMessagesCount() {
        return unreadMessagesCount;
    }

    public void setUnreadMessagesCount(int unreadMessagesCount) {
        this.unreadMessagesCount = unreadMessagesCount;
    }
}
