/*
 * Mutable draft that is filled one field at a time as the message is composed; each field is null
 * until its setter runs.
 */
package com.ls.erota.core.data;

/**
 * The draft of a message being written: recipient, sender, subject (theme) and body.
 */
public class NewMessageParams {

    /**
     * The id and the display name of the recipient are set separately, and nothing here keeps them
     * in step.
     */
    private String recipientId;
    private String recipientName;
    private String senderId;
    private String theme;
    private String body;

    public String getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
