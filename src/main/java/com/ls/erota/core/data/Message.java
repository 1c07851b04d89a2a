/*
 * Mutable holder for one message-list row; its fields stay null, false or 0 until set.
 */
package com.ls.erota.core.data;

/**
 * One row of the message list. sent is the send time in epoch milliseconds.
 */
public class Message {

    private String id;
    private String from;
    private String subject;
    /**
     * False until setRead(true), so a new row counts as unread.
     */
    private boolean read;
    /**
     * A long, because epoch milliseconds overflow an int.
     */
    private long sent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public long getSent() {
        return sent;
    }

    public void setSent(long sent) {
        this.sent = sent;
    }
}
