/*
 * Holds one leave request as deserialized from JSON and converts it to a LeaveVO through toLeave,
 * mostly copying fields one to one. Next actions are each converted through NextActionJ, while
 * extra fields and markers pass through unchanged.
 */
package com.ls.erota.core.json.leave;

import com.google.gson.annotations.SerializedName;
import com.ls.erota.core.data.vo.leave.LeaveVO;
import com.ls.erota.core.data.vo.leave.NextActionVO;

import java.util.ArrayList;
import java.util.List;

public class LeaveJ {

    private String units;
    private List<String> sessions;
    private String details;
    private String cost;
    private List<String> impact;

    private String created;
    private String to;
    private String from;

    @SerializedName("next_actions")
    private List<NextActionJ> nextActions;

    private String status;

    private String type;
    private String modified;

    @SerializedName("admin_notes")
    private String adminNotes;

    @SerializedName("combined_leave_cost")
    private String combinedLeaveCost;

    @SerializedName("show_summary")
    private Boolean showSummary;

    /**
     * daySpan is a primitive, so a missing day_span becomes 0, while id and showSummary stay null.
     */
    @SerializedName("day_span")
    private int daySpan;

    private Integer id;

    @SerializedName("extra_fields")
    private List<List<String>> extraFields;

    @SerializedName("markers")
    private List<Markers> markers;





    public LeaveVO toLeave() {
        LeaveVO vo = new LeaveVO();
        vo.setStatus(status);
        vo.setSessions(sessions);
        vo.setAdminNotes(adminNotes);
        vo.setCost(cost);
        vo.setImpact(impact);
        vo.setDaySpan(daySpan);
        vo.setFrom(from);
        vo.setCreated(created);

        // next_actions must be present. The list is sized up front and keeps JSON order.
        List<NextActionVO> nextActionVOs = new ArrayList<>(nextActions.size());
        for (NextActionJ nextActionJ : nextActions) {
            nextActionVOs.add(nextActionJ.toNextActionVO());
        }
        vo.setNextActions(nextActionVOs);
        vo.setModified(modified);
        vo.setTo(to);
        vo.setDetails(details);
        vo.setUnits(units);
        vo.setType(type);
        vo.setShowSummary(showSummary);
        vo.setId(id);
        vo.setCombinedLeaveCost(combinedLeaveCost);

        // Extra fields and markers are handed to the value object without conversion.
        vo.setExtraFields(extraFields);
        vo.setMarkers(markers);

        return vo;
    }

}
