/*
 * Holds the login_state, header and message fields that Gson fills from a login reply. It also
 * holds the three OTP state strings that LoginStateFactory maps to LoginStateType values.
 */
package com.ls.erota.core.managers.login;

import com.google.gson.annotations.SerializedName;

public class LoginData {

    /**
     * These are the exact strings LoginStateFactory.provide matches; any other login_state value
     * maps to null there.
     */
    public static final String OTP_CODE_MISSING     = "otp_code_missing";
    public static final String OTP_CODE_INVALIDATED = "otp_code_invalidated";
    public static final String OTP_CODE_WRONG       = "otp_code_wrong";

    @SerializedName("login_state")
    private String loginState;
    @SerializedName("header")
    private String header;
    @SerializedName("message")
    private String message;

    public String getLoginState() {
        return loginState;
    }

    public String getHeader() {
        return header;
    }

    public String getMessage() {
        return message;
    }
}
