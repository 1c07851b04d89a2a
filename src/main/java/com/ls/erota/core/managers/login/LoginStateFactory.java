/*
 * Maps a raw login_state string to LoginStateType. Only the three OTP codes defined in LoginData
 * are recognised, and any other string yields null.
 */
package com.ls.erota.core.managers.login;

public class LoginStateFactory {

    public static LoginStateType provide(String state){
        // A switch on a null String throws NullPointerException, so null is handled first.
        if (state == null) {
            return null;
        }
        switch (state) {
            case LoginData.OTP_CODE_MISSING:
                return LoginStateType.STATE_CODE_MISSING;
            case LoginData.OTP_CODE_INVALIDATED:
                return LoginStateType.STATE_CODE_INVALIDATED;
            case LoginData.OTP_CODE_WRONG:
                return LoginStateType.STATE_CODE_WRONG;
            default:
                return null;
        }
    }
}
