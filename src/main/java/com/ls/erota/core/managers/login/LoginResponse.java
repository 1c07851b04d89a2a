/*
 * Wraps the result of a login HTTP call by copying the base response data and adding a login
 * state, header, message and user-facing message. The two-argument constructor derives success
 * from the status code and picks the user message in order of priority: a server database error's
 * ErrorResponse first, then a ping result, then a generic text built from the Volley error.
 * Setters let callers fill in the state, header and message afterwards. The IErrorResponse methods
 * report the chosen message and show flag.
 */
package com.ls.erota.core.managers.login;

import com.android.volley.VolleyError;
import com.ls.erota.ERotaApp;
import com.ls.erota.core.Core;
import com.ls.erota.core.managers.AbstractBaseManager;
import com.ls.erota.core.managers.ping.PingResponse;
import com.ls.erota.core.requestlib.httpbase.ResponseData;
import com.ls.erota.core.requests.ErrorResponse;
import com.ls.erota.core.requests.IErrorResponse;

import java.net.HttpURLConnection;

public class LoginResponse extends ResponseData implements IErrorResponse {

    private       LoginStateType loginStateType;
    private       String         header;
    private       String         message;
    private       boolean        successful    = false;
    private       Boolean        showToUser;
    private       String         userMessage;
    private       String         error;

    /**
     * Copies only the base response data, so successful stays false and every other field stays
     * null until a setter is called.
     */
    public LoginResponse(ResponseData responseData) {
        responseData.cloneTo(this);
    }

    public LoginResponse(final ResponseData responseData,final PingResponse pingResponse) {
        responseData.cloneTo(this);
        // Only HTTP 200 counts as success; for example, 201 or 204 leaves successful false.
        successful = (responseData.getStatusCode() == HttpURLConnection.HTTP_OK);
        boolean serverDatabaseError = AbstractBaseManager.isServerDatabaseError(responseData);
        if (serverDatabaseError) {
            // When the database-error check passes, the payload is cast to ErrorResponse. A
            // non-null ErrorResponse supplies both the message and the show flag, and the ping and
            // Volley fallbacks are skipped.
            final ErrorResponse errorResponse = (ErrorResponse)responseData.getData();
            if (errorResponse != null) {
                userMessage = errorResponse.userMessage();
                showToUser = errorResponse.isShownToUser();
                return;
            }
        }
        // This path also runs for successful responses, so userMessage is set whenever the branch
        // above did not return. The message is then always marked as shown.
        VolleyError error = getError();
        showToUser = true;
        if (pingResponse != null) {
            userMessage = pingResponse.getUserMessage();
        } else {
            userMessage = Core.getMessageForError(error, ERotaApp.getContext());
        }
    }

    public boolean isSuccessful() {
        return successful;
    }

    @Override
    public boolean isShownToUser() {
        // A null flag, as left by the one-argument constructor, counts as shown.
        if (this.showToUser != null) {
            return this.showToUser;
        }
        return true;
    }

    @Override
    public String userMessage() {
        return this.userMessage;
    }

    @Override
    public String error() {
        return this.error;
    }

    @Override
    public boolean isNotEmpty() {
        // Returns true when any of these four fields is set; header, loginStateType and successful
        // are not checked.
        return (userMessage != null) || (error != null) || (message != null) || (showToUser != null);
    }

    public LoginStateType getLoginStateType() {
        return loginStateType;
    }

    public void setLoginStateType(LoginStateType loginStateType) {
        this.loginStateType = loginStateType;
    }

    public void setShowToUser(Boolean showToUser) {
        this.showToUser = showToUser;
    }

    public void setUserMessage(String userMessage) {
        this.userMessage = userMessage;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "LoginResponse{" +
                "loginStateType=" + loginStateType+
                ", header='" + header + '\'' +
                ", message='" + message + '\'' +
                ", successful=" + successful +
                ", showToUser=" + showToUser +
                ", userMessage='" + userMessage + '\'' +
                ", error='" + error + '\'' +
                '}';
    }
}
