/*
 * A mutable holder for the inputs of one leave request: the start and end times, the leave type,
 * the per-session choices and free-text comments. Every field starts as null, and the setters
 * store whatever they are given without any checks.
 */
package com.ls.erota.core.data;

import com.ls.erota.core.data.vo.home.LeaveType;

import java.util.List;

public class LeaveRequestParams {
    private LeaveTime from;
    private LeaveTime to;
    private LeaveType type;
    /**
     * Each entry pairs a session with a checked flag. The setter keeps the caller's list
     * reference, so later changes to that list show through the getter.
     */
    private List<SelectedSession> selectedSessionList;
    private String comments;

    public LeaveTime getFrom() {
        return from;
    }

    public void setFrom(LeaveTime from) {
        this.from = from;
    }

    public LeaveTime getTo() {
        return to;
    }

    public void setTo(LeaveTime to) {
        this.to = to;
    }

    public LeaveType getType() {
        return type;
    }

    public void setType(LeaveType type) {
        this.type = type;
    }

    public List<SelectedSession> getSelectedSessionList() {
        return selectedSessionList;
    }

    public void setSelectedSessionList(List<SelectedSession> selectedSessionList) {
        this.selectedSessionList = selectedSessionList;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
