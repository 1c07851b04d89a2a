package com.ls.erota.ui.activity.reset_password;

/**
 * What a password reset request needs: the server it goes to and the account's email.
 */
public class ResetRequestData {

    private final String serverUrl;
    private final String email;

    public ResetRequestData(String serverUrl, String email) {
        this.serverUrl = serverUrl;
        this.email = email;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getEmail() {
        return email;
    }
}
