/*
 * Sends one action on one leave to the server. Both setters must run before the base container
 * builds the request. An unset id gives the path "leave/0", and an unset action posts action with
 * a null value. The LeaveErroredResponse given to super is the object the base container fills
 * from the reply.
 */
package com.ls.erota.core.requests;

import com.ls.erota.core.json.leave.LeaveErroredResponse;
import com.ls.erota.core.requestlib.drupal.AbstractDrupalEntityContainer;
import com.ls.erota.core.requestlib.drupal.DrupalClient;
import com.ls.erota.core.requestlib.httpbase.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Applies one of a leave's next actions, e.g. action "cancel" on leave 42 posts action=cancel to
 * "leave/42". The server answers with the updated leave.
 */
public class UpdateLeaveRequest extends AbstractDrupalEntityContainer<LeaveErroredResponse> {

    private int leaveId;
    private String action;

    public UpdateLeaveRequest(DrupalClient drupalClient) {
        super(drupalClient, new LeaveErroredResponse());
    }

    @Override
    protected String getPath() {
        // The id is read only when the path is built, so a setLeaveId call before sending takes
        // effect. For example, id 7 gives "leave/7".
        return "leave/" + leaveId;
    }

    @Override
    protected Map<String, String> getItemRequestPostParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", action);
        return params;
    }

    @Override
    protected Map<String, String> getItemRequestGetParameters(BaseRequest.RequestMethod method) {
        // Null means this request adds no query parameters of its own.
        return null;
    }

    public void setLeaveId(int leaveId) {
        this.leaveId = leaveId;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
