package com.ls.erota.util;

import com.google.gson.annotations.SerializedName;
import com.ls.erota.core.Core;
import com.ls.erota.core.data.vo.home.MenuItemVO;

import java.util.List;

public class MenuItemUtils {
    private MenuItemUtils() {
    }

    /**
     * Only the last "messages.send" item is used. With no such item, the result is the default
     * object: false, plus null recipient and sender. Gson returns null for null or empty data, and
     * the check below reports that case.
     */
    public static SendMessageItemData extractMessageData(List<MenuItemVO> menuList) {
        SendMessageItemData messageRecipient = new SendMessageItemData();
        if (!menuList.isEmpty()) {
            for (MenuItemVO it : menuList) {
                if (it.getId().equals("messages.send")) {
                    messageRecipient = Core.GSON.fromJson(it.getData(),SendMessageItemData.class);
                }
            }
            if (messageRecipient == null) {
                L.e("Error: There is no item with data for Send Message functionality");
            }
        } else {
            L.e("Error: There are no menu list in home.json");
        }
        return messageRecipient;
    }


    /**
     * Gson fills these fields by their JSON names through reflection, even though the constructor
     * is private.
     */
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
