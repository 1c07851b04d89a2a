/*
 * Holds one leave record as mapped from JSON by Gson, with @SerializedName giving the JSON keys
 * for the multi-word fields. Each list field also has a String getter and setter that convert the
 * list to and from JSON text through Core.GSON, so it can be carried as a single string. Records
 * order themselves by sortOrder, which LeaveResponseVO.setLeaves uses to sort the leave list
 * before building its id map.
 */
package com.ls.erota.core.data.vo.leave;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.ls.erota.core.Core;
import com.ls.erota.core.data.vo.TimedVO;
import com.ls.erota.core.json.leave.Markers;

import java.lang.reflect.Type;
import java.util.List;

public class LeaveVO extends TimedVO<Integer> implements Comparable<LeaveVO>{
    private String status;
    private List<String> sessions;
    /**
     * Gson reads and writes these annotated fields under the snake_case keys in the annotations,
     * not under the Java field names.
     */
    @SerializedName("admin_notes")
    private String adminNotes;
    private String cost;
    @SerializedName("combined_leave_cost")
    private String combinedLeaveCost;

    private List<String> impact;
    @SerializedName("day_span")
    private int daySpan;
    private String from;
    private String created;

    @SerializedName("next_actions")
    private List<NextActionVO> nextActions;

    private String modified;

    private String to;
    private String details;
    private String units;
    private String type;

    private String leaveResponseId;

    /**
     * Boxed, so it can hold null when no value was set; isShowSummary turns that null into false.
     */
    private Boolean showSummary;

    /**
     * The only key used by compareTo, so it alone decides where a leave appears once
     * LeaveResponseVO.setLeaves sorts the list.
     */
    private int sortOrder;

    @SerializedName("extra_fields")
    private List<List<String>> extraFields;

    @SerializedName("markers")
    private List<Markers> markers;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<String> getSessions() {
        return sessions;
    }

    public void setSessions(List<String> sessions) {
        this.sessions = sessions;
    }

    public void setSessionsString(String sessions) {
        // The TypeToken keeps the List<String> element type that erasure would lose. For example,
        // the text ["AM","PM"] gives a two-item list, and null text gives a null list.
        Type sessionListType = new TypeToken<List<String>>() {}.getType();
        this.sessions = Core.GSON.fromJson(sessions, sessionListType);
    }

    public String getSessionsString() {
        // A null list is written as the text null, which setSessionsString reads back as a null
        // list.
        return Core.GSON.toJson(sessions);
    }

    public String getAdminNotes() {
        return adminNotes;
    }

    public void setAdminNotes(String adminNotes) {
        this.adminNotes = adminNotes;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public List<String> getImpact() {
        return impact;
    }

    public void setImpact(List<String> impact) {
        this.impact = impact;
    }

    public void setImpactString(String impact) {
        // Uses the same conversion as the sessions field: a JSON array of strings becomes the
        // list, and null text gives null.
        Type impactListType = new TypeToken<List<String>>() {}.getType();
        this.impact = Core.GSON.fromJson(impact, impactListType);
    }
    public String getImpactString() {
        return Core.GSON.toJson(impact);
    }

    public int getDaySpan() {
        return daySpan;
    }

    public void setDaySpan(int daySpan) {
        this.daySpan = daySpan;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public List<List<String>> getExtraFields() {
        return extraFields;
    }

    public String getExtraFieldsString() {
        // Passes the nested List<List<String>> type to Gson explicitly, so the inner lists are
        // written as arrays of strings.
        Type type = new TypeToken<List<List<String>>>() {}.getType();
        return Core.GSON.toJson(extraFields,type);
    }

    public void setExtraFields(List<List<String>> extraFields) {
        this.extraFields = extraFields;
    }

    public void setExtraFieldsString(String extraFields) {
        // Each inner JSON array becomes one inner list, so [["a","b"],["c"]] gives two rows of two
        // items and one item.
        Type extraFieldsType = new TypeToken<List<List<String>>>() {}.getType();
        this.extraFields = Core.GSON.fromJson(extraFields, extraFieldsType);
    }

    public List<NextActionVO> getNextActions() {
        return nextActions;
    }

    public void setNextActions(List<NextActionVO> nextActions) {
        this.nextActions = nextActions;
    }

    public void setNextActionsString(String nextActions) {
       // Gson builds each element as a NextActionVO from its JSON object, using that class's field
       // mapping.
       Type nextActionListType = new TypeToken<List<NextActionVO>>() {}.getType();
        this.nextActions = Core.GSON.fromJson(nextActions, nextActionListType);
    }

    public String getNextActionsString() {
        return Core.GSON.toJson(nextActions);
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLeaveResponseId() {
        return leaveResponseId;
    }

    public void setLeaveResponseId(String leaveResponseId) {
        this.leaveResponseId = leaveResponseId;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getCombinedLeaveCost() {
        return combinedLeaveCost;
    }

    public void setCombinedLeaveCost(String combinedLeaveCost) {
        this.combinedLeaveCost = combinedLeaveCost;
    }

    public Boolean isShowSummary() {
        // Never returns null, even though the return type is boxed: an unset flag reads as false.
        if(showSummary!=null) return showSummary;
        return false;
    }

    public void setShowSummary(Boolean showSummary) {
        this.showSummary = showSummary;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    @Override
    public int compareTo(LeaveVO another) {
        // A negative result puts this record first. For example, sortOrder 2 against 5 gives -3,
        // so 2 sorts ahead of 5, and equal orders give 0.
        return sortOrder - another.sortOrder;
    }

    public List<Markers> getMarkers() {
        return markers;
    }

    public void setMarkers(List<Markers> markers) {
        this.markers = markers;
    }


    public void setMarkersString(String markers) {
        // Each element of the JSON array is parsed into a Markers object.
        Type markerListType = new TypeToken<List<Markers>>() {}.getType();
        this.markers = Core.GSON.fromJson(markers, markerListType);
    }

    public String getMarkersString() {
        // Uses the same explicit list type as setMarkersString, so the JSON output matches what
        // that setter reads.
        Type markerListType = new TypeToken<List<Markers>>() {}.getType();
        return Core.GSON.toJson(markers,markerListType);
    }

    @Override
    public String toString() {
        // Lists only the fields declared in this class, so nothing held in TimedVO, such as the
        // id, appears in the text.
        return "LeaveVO{" +
                "status='" + status + '\'' +
                ", sessions=" + sessions +
                ", adminNotes='" + adminNotes + '\'' +
                ", cost='" + cost + '\'' +
                ", combinedLeaveCost='" + combinedLeaveCost + '\'' +
                ", impact=" + impact +
                ", daySpan=" + daySpan +
                ", from='" + from + '\'' +
                ", created='" + created + '\'' +
                ", nextActions=" + nextActions +
                ", modified='" + modified + '\'' +
                ", to='" + to + '\'' +
                ", details='" + details + '\'' +
                ", units='" + units + '\'' +
                ", type='" + type + '\'' +
                ", leaveResponseId='" + leaveResponseId + '\'' +
                ", showSummary=" + showSummary +
                ", sortOrder=" + sortOrder +
                ", extraFields=" + extraFields +
                ", markers=" + markers +
                '}';
    }
}
