/*
 * Represents an error reply to a leave request, exposing its message, error text, display flag and
 * context through IErrorResponse. Because it extends LeaveVO, it can be used wherever a leave
 * object is expected.
 */
package com.ls.erota.core.json.leave;

import com.ls.erota.core.data.vo.leave.LeaveVO;
import com.ls.erota.core.json.ContextJ;
import com.ls.erota.core.requests.IErrorResponse;

public class LeaveErroredResponse extends LeaveVO implements IErrorResponse {

    private String user_message;
    private String error;
    private Boolean show_to_user;
    private LeaveContext context;

    @Override
    public boolean isShownToUser() {
        // A missing show_to_user flag counts as false.
        if (show_to_user != null) return show_to_user;
        else return false;
    }

    @Override
    public String userMessage() {
        return user_message;
    }

    @Override
    public String error() {
        return error;
    }

    @Override
    public boolean isNotEmpty() {
        // The response counts as non-empty when any one of the four fields was present in the
        // JSON.
        if (show_to_user != null) return true;
        if (user_message != null) return true;
        if (error != null) return true;

        return context != null;
    }

    public LeaveContext getContext() {
        return context;
    }

    public static class LeaveContext extends ContextJ {
        private String user_message;

        public String getUser_message() {
            return user_message;
        }
    }
}
