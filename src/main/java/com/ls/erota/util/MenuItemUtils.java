/*
 * Reads the send-message settings from the home menu. It finds the item with id "messages.send"
 * and parses its data string with Gson into SendMessageItemData, which holds whether clinicians
 * can be messaged and the recipient and sender texts.
 */
package com.ls.erota.util;

import com.google.gson.annotations.SerializedName;
import com.ls.erota.core.Core;
import com.ls.erota.core.data.vo.home.MenuItemVO;

import java.util.List;

public class MenuItemUtils {
    private MenuItemUtils() {
    }

    public static SendMessageItemData extractMessageData(List<MenuItemVO> menuList) {
        SendMessageItemData messageData = new SendMessageItemData();
        // With no matching item, the default instance is returned, with its flag false and its
        // texts null.
        if (!menuList.isEmpty()) {
            for (MenuItemVO item : menuList) {
                if (item.getId().equals("messages.send")) {
                    // The loop does not stop at a match, so when several items share this id the
                    // last one wins. Gson returns null for null or empty data, and the check below
                    // logs that case.
                    messageData = Core.GSON.fromJson(item.getData(),SendMessageItemData.class);
                }
            }
            if (messageData == null) {
                L.e("Error: There is no item with data for Send Message functionality");
            }
        } else {
            L.e("Error: There are no menu list in home.json");
        }
        return messageData;
    }


    public static class SendMessageItemData {
        @SerializedName("can_message_clinicians")
        private boolean canMessageClinicians;
        @SerializedName("message_recipient")
        private String messageRecipient;
        @SerializedName("message_sender")
        private String messageSender;


        private SendMessageItemData() {
        }

        public void setMessageRecipient(String messageRecipient) {
            this.messageRecipient = messageRecipient;
        }

        public String getMessageRecipient() {
            return messageRecipient;
        }

        public String getMessageSender() {
            return messageSender;
        }

        public boolean isCanMessageClinicians() {
            return canMessageClinicians;
        }

    }
}
