/*
 * Mutable inbox message stored as a TimedVO with a String id. The Boolean setters fold null into
 * primitive flags, so the getters never return null. The copy constructor duplicates every field,
 * including the inherited id and timestamp, and compareTo orders messages by sortOrder alone.
 */
package com.ls.erota.core.data.vo.message;

import com.ls.erota.core.data.vo.TimedVO;

/**
 * One message of the user's inbox. Sorted by sortOrder, the order of the server's list. The flags
 * take a Boolean and read a missing value as false.
 */
public class UserMessage extends TimedVO<String> implements Comparable<UserMessage> {

    private String type;
    private String creation;
    private String fromId;
    private String from;
    private String toId;
    private String to;
    private String subject;
    private String body;
    private String rotaResponseId;
    /**
     * compareTo uses only this field, so two messages with the same sortOrder compare as equal.
     */
    private int sortOrder;
    private boolean isRead;
    private boolean urgent;
    private boolean submitted;

    /**
     * Declared explicitly because declaring the copy constructor removes the implicit no-argument
     * one.
     */
    public UserMessage() {
    }

    /**
     * Copies every field, so changes to the copy leave the original as it was.
     */
    public UserMessage(UserMessage other) {
        // id and timestamp live in the superclass, so they are copied through its setters.
        setId(other.getId());
        setTimestamp(other.getTimestamp());
        // Each field here is a String, int or boolean, so copying the references already makes the
        // copy independent, because strings cannot change.
        type = other.type;
        creation = other.creation;
        fromId = other.fromId;
        from = other.from;
        toId = other.toId;
        to = other.to;
        subject = other.subject;
        body = other.body;
        rotaResponseId = other.rotaResponseId;
        sortOrder = other.sortOrder;
        isRead = other.isRead;
        urgent = other.urgent;
        submitted = other.submitted;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreation() {
        return creation;
    }

    public void setCreation(String creation) {
        this.creation = creation;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getRotaResponseId() {
        return rotaResponseId;
    }

    public void setRotaResponseId(String rotaResponseId) {
        this.rotaResponseId = rotaResponseId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(Boolean isRead) {
        // Null and false both give false; only a true value sets the flag.
        this.isRead = isRead != null && isRead;
    }

    public boolean getUrgent() {
        return urgent;
    }

    public void setUrgent(Boolean urgent) {
        this.urgent = urgent != null && urgent;
    }

    public boolean isSubmitted() {
        return submitted;
    }

    public void setSubmitted(Boolean submitted) {
        this.submitted = submitted != null && submitted;
    }

    @Override
    public int compareTo(UserMessage another) {
        // Negative when this message sorts first: sortOrder 3 against 5 gives -2, so 3 comes
        // first, and equal orders give 0.
        return sortOrder - another.sortOrder;
    }
}
