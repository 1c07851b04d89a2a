/*
 * Sends a leave form as POST fields: dates, start and end sessions, leave type, comment, any extra
 * fields and a numbered list of sessions. One class serves both creating and editing. With no
 * leaveId it posts to "leave/create"; with one it posts to "leave/<id>" and adds action=draft.
 * LeaveRequestBuilder collects the same values and copies them into a new request in
 * createRequest. The request itself stays mutable, so values set after creation also change what
 * is sent. Replies parse into LeaveErroredResponse.
 */
package com.ls.erota.core.requests;

import com.ls.erota.core.data.vo.home.LeaveType;
import com.ls.erota.core.data.vo.home.SessionTime;
import com.ls.erota.core.json.leave.LeaveErroredResponse;
import com.ls.erota.core.requestlib.drupal.AbstractDrupalEntityContainer;
import com.ls.erota.core.requestlib.drupal.DrupalClient;
import com.ls.erota.core.requestlib.httpbase.BaseRequest;
import com.ls.erota.util.DateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateLeaveRequest extends AbstractDrupalEntityContainer<LeaveErroredResponse> {

    private long startDate;
    private long endDate;
    private  SessionTime startSession;
    private SessionTime endSession;
    private LeaveType leavetype;
    private String comment;
    private List<SessionTime> sessions;
    private Map<String, String> extraFields;
    /**
     * Null means a new leave. A value switches both the path and the extra draft field.
     */
    private Integer leaveId;

    public CreateLeaveRequest(DrupalClient drupalClient) {
        super(drupalClient, new LeaveErroredResponse());
    }

    @Override
    protected String getPath() {
        // For example, leaveId 42 gives "leave/42". Unlike the actions routes, neither path has a
        // leading slash.
        if (leaveId == null) {
            return "leave/create";
        } else {
            return "leave/"+leaveId;
        }
    }

    @Override
    protected Map<String, String> getItemRequestPostParameters() {
        // Precondition: startSession, endSession, leavetype and sessions must be set before this
        // runs, because their ids and size are read without null checks.
        Map<String, String> params = new HashMap<String, String>();
        params.put("start_date", DateUtils.formatDate(startDate));
        params.put("end_date", DateUtils.formatDate(endDate));
        params.put("start_session", Integer.toString(startSession.getId()));
        params.put("end_session", Integer.toString(endSession.getId()));
        params.put("leave_type_id", Integer.toString(leavetype.getId()));
        params.put("comment", comment);
        // Extra fields are put after the standard ones, so an extra key such as "comment" replaces
        // the value set above. Extra fields with empty values are dropped.
        if (extraFields != null) {
            for (String key : extraFields.keySet()) {
                String value = extraFields.get(key);
                if (!value.isEmpty()) {
                    params.put(key, value);
                }
            }
        }
        // The draft action is sent only when an existing leave is being edited.
        if (leaveId != null) {
            params.put("action","draft");
        }
        // Sessions are indexed from zero in list order. For example, sessions with ids 3 and 7
        // give sessions-0=3 and sessions-1=7, and an empty list adds no such fields.
        for (int i = 0; i < sessions.size();i++) {
            params.put("sessions-" + i, Integer.toString(sessions.get(i).getId()));
        }
        return params;
    }

    @Override
    protected Map<String, String> getItemRequestGetParameters(BaseRequest.RequestMethod method) {
        // Returns null, so this request adds no GET parameters.
        return null;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public SessionTime getStartSession() {
        return startSession;
    }

    public void setStartSession(SessionTime startSession) {
        this.startSession = startSession;
    }

    public SessionTime getEndSession() {
        return endSession;
    }

    public void setEndSession(SessionTime endSession) {
        this.endSession = endSession;
    }

    public LeaveType getLeavetype() {
        return leavetype;
    }

    public void setLeavetype(LeaveType leavetype) {
        this.leavetype = leavetype;
    }

    public List<SessionTime> getSessions() {
        return sessions;
    }

    public void setSessions(List<SessionTime> sessions) {
        this.sessions = sessions;
    }

    public Map<String, String> getExtraFields() {
        return extraFields;
    }

    public void setExtraFields(Map<String, String> extraFields) {
        this.extraFields = extraFields;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public Integer getLeaveId() {
        return leaveId;
    }

    public void setLeaveId(Integer leaveId) {
        this.leaveId = leaveId;
    }

    /**
     * Collects leave fields through chained setters. setLeaveId returns void, so it cannot be used
     * inside a chain.
     */
    public static class LeaveRequestBuilder {

        private long startDate;
        private long endDate;
        private  SessionTime startSession;
        private SessionTime endSession;
        private LeaveType leaveType;
        private String comment;
        private List<SessionTime> sessions;
        private Map<String, String> extraFields;
        private Integer leaveId;

        public LeaveRequestBuilder setStartDate(long startDate) {
            this.startDate = startDate;
            return this;
        }

        public LeaveRequestBuilder setEndDate(long endDate) {
            this.endDate = endDate;
            return this;
        }

        public LeaveRequestBuilder setStartSession(SessionTime startSession) {
            this.startSession = startSession;
            return this;
        }
        public LeaveRequestBuilder setEndSession(SessionTime endSession) {
            this.endSession = endSession;
            return this;
        }
        public LeaveRequestBuilder setLeaveType(LeaveType type) {
            this.leaveType = type;
            return this;
        }

        public LeaveRequestBuilder setSessions(List<SessionTime> sessions) {
            this.sessions = sessions;
            return this;
        }

        public LeaveRequestBuilder setComment(String comment) {
            this.comment = comment;
            return this;
        }

        public LeaveRequestBuilder setExtraFields(Map<String, String> extraFields) {
            this.extraFields = extraFields;
            return this;
        }

        public long getStartDate() {
            return startDate;
        }

        public long getEndDate() {
            return endDate;
        }

        public Integer getLeaveId() {
            return leaveId;
        }

        public void setLeaveId(Integer leaveId) {
            this.leaveId = leaveId;
        }

        /**
         * Copies every collected value into a fresh request for the given client. The sessions
         * list and extra-fields map are passed by reference, so later changes to them show up in
         * the request.
         */
        public CreateLeaveRequest createRequest(DrupalClient client) {
            CreateLeaveRequest request = new CreateLeaveRequest(client);
            request.setComment(comment);
            request.setEndDate(endDate);
            request.setEndSession(endSession);
            request.setLeavetype(leaveType);
            request.setSessions(sessions);
            request.setStartDate(startDate);
            request.setStartSession(startSession);
            request.setLeaveId(leaveId);
            request.setExtraFields(extraFields);
            return request;
        }
    }
}
