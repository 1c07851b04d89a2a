/*
 * Immutable pair of a show flag and a connectivity message; LoginResponse reads only the message
 * when it builds its user message.
 */
package com.ls.erota.core.managers.ping;

public class PingResponse {

    private final boolean showToUser;
    private final String  userMessage;

    public PingResponse(final boolean showToUser, final String userMessage) {
        this.showToUser = showToUser;
        this.userMessage = userMessage;
    }

    public boolean isShowToUser() {
        return showToUser;
    }

    public String getUserMessage() {
        return userMessage;
    }
}
