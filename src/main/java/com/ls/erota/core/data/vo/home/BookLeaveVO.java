package com.ls.erota.core.data.vo.home;

import com.google.gson.annotations.SerializedName;
import com.ls.erota.core.Core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The data of the "leave.book" menu entry: the leave types and sessions that can be requested and
 * the dates, as yyyy-MM-dd, between which a request may lie. Serializable so dialogs can carry it
 * in their arguments.
 */
public class BookLeaveVO implements Serializable {

    @SerializedName("global_end_date")
    private String globalEndDate;

    @SerializedName("global_start_date")
    private String globalStartDate;

    @SerializedName("leave_types")
    private List<LeaveType> leaveTypes;


    @SerializedName("maximum_span_days")
    private int maximumSpanDays;

    private List<SessionTime> sessions;

    public List<LeaveType> getLeaveTypes() {
        return leaveTypes;
    }

    public String getGlobalEndDate() {
        return globalEndDate;
    }

    public String getGlobalStartDate() {
        return globalStartDate;
    }

    public int getMaximumSpanDays() {
        return maximumSpanDays;
    }

    public List<SessionTime> getSessions() {
        return sessions;
    }

    /**
     * Parses a whole metadata JSON document with the shared Gson instance.
     */
    public static BookLeaveVO fromString(String metadataString) {
        return Core.GSON.fromJson(metadataString, BookLeaveVO.class);
    }

    /**
     * A copy with its own sessions list, so clearing or filling the copy's sessions leaves the
     * original's as they are. The other fields are shared.
     */
    public static BookLeaveVO copy(BookLeaveVO original) {
        BookLeaveVO copy = new BookLeaveVO();
        copy.globalEndDate = original.globalEndDate;
        copy.globalStartDate = original.globalStartDate;
        copy.leaveTypes = original.leaveTypes;
        copy.maximumSpanDays = original.maximumSpanDays;
        copy.sessions = original.sessions != null ? new ArrayList<>(original.sessions) : new ArrayList<>();
        return copy;
    }
}
