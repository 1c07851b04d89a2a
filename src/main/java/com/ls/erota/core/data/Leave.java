/*
 * Plain mutable holder for one leave row: every field starts at the Java default (null or 0) until
 * a setter runs, and nothing is checked or derived.
 */
package com.ls.erota.core.data;

import com.ls.erota.core.json.leave.Markers;

import java.util.List;

/**
 * One row of the leave list.
 */
public class Leave {

    /**
     * 0 until set, so an unset row cannot be told apart from one with id 0.
     */
    private int id;
    private String from;
    private String status;
    private String type;
    /**
     * Cost and units are plain text; nothing here parses or combines them.
     */
    private String combinedLeaveCost;
    private String units;
    private int daySpan;
    private List<Markers> markersList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCombinedLeaveCost() {
        return combinedLeaveCost;
    }

    public void setCombinedLeaveCost(String combinedLeaveCost) {
        this.combinedLeaveCost = combinedLeaveCost;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public int getDaySpan() {
        return daySpan;
    }

    public void setDaySpan(int daySpan) {
        this.daySpan = daySpan;
    }

    public List<Markers> getMarkersList() {
        return markersList;
    }

    public void setMarkersList(List<Markers> markersList) {
        // Stores the caller's list itself, not a copy, so later changes to that list show through
        // getMarkersList.
        this.markersList = markersList;
    }
}
