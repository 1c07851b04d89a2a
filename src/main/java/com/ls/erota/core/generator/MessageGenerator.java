/*
 * Turns a message response into list rows, one Message per UserMessage in the response's order,
 * labelling messages sent by the current user as Me. The sender id to match comes from the
 * send-message menu entry of the loaded home data.
 */
package com.ls.erota.core.generator;

import android.util.Log;

import com.ls.erota.core.Model;
import com.ls.erota.core.data.Message;
import com.ls.erota.core.data.listitem.ListItem;
import com.ls.erota.core.data.listitem.ListViewItem;
import com.ls.erota.core.data.vo.message.MessageResponseVO;
import com.ls.erota.core.data.vo.message.UserMessage;
import com.ls.erota.util.DetailsUtils;
import com.ls.erota.util.MenuItemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used for generating message list
 */
public final class MessageGenerator {
    private static final String USERNAME = "Me";

    // No need of instantiation
    private MessageGenerator() {

    }

    public static List<ListViewItem> generateMessages(MessageResponseVO messageResponseVO) {
        // Runs before the null check, so the home data must already be loaded even for an empty
        // response.
        MenuItemUtils.SendMessageItemData data = MenuItemUtils.extractMessageData(Model
                .instance().getHomeManager().getHome().getMenu());
        List<ListViewItem> messageList = new ArrayList<>();
        if (messageResponseVO != null) {
            List<UserMessage> userMessageList = messageResponseVO.getMessages();
            if (userMessageList != null && !userMessageList.isEmpty()) {
                for (UserMessage userMessage : userMessageList) {
                    // Generate data model of message
                    Message message = generateMessage(userMessage, data.getMessageSender());
                    if (message != null) {
                        messageList.add(new ListItem<>(message));
                    }
                }
            }
        }
        return messageList;
    }

    private static Message generateMessage(UserMessage userMessage, String messageSender) {
        // Copies fields in order; the first failing getter stops the rest, yet the partial Message
        // is still returned and listed.
        Message message = new Message();
        try {
            message.setId(userMessage.getId());
            message.setFrom(userMessage.getFrom());
            message.setRead(userMessage.getIsRead());
            message.setSubject(userMessage.getSubject());
            message.setSent(DetailsUtils.getSentTime(userMessage.getCreation()));
            // Example: fromId 42 matching sender 42 replaces the original sender name with Me; a
            // null fromId throws here after the other fields are set, so from keeps the original
            // name.
            if (userMessage.getFromId().equals(messageSender)) {
                message.setFrom(USERNAME);
            }
        } catch (Exception e) {
            // Ignore faulty data
            Log.e("MessageGenerator", e.getLocalizedMessage());
        }
        return message;
    }
}
