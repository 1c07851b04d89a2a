/*
 * Checks sign-in form fields in a fixed order and returns the state for the first empty one, or
 * VALID when none is empty.
 */
package com.ls.erota.ui.activity.settings;

import android.text.TextUtils;

public class UserDataValidator {

    public static UserDataValidationState validate(String server, String username, String password) {
        // TextUtils.isEmpty treats null and "" as empty, so a value of one space passes.
        if (TextUtils.isEmpty(server)) {
            return UserDataValidationState.EMPTY_SERVER_URL;
        }
        if (TextUtils.isEmpty(username)) {
            return UserDataValidationState.EMPTY_USERNAME;
        }
        if (TextUtils.isEmpty(password)) {
            return UserDataValidationState.EMPTY_PASSWORD;
        }
        return UserDataValidationState.VALID;
    }

    /**
     * The same rule applies to the email form: server is checked before email.
     */
    public static UserDataValidationState validate(String server, String email) {
        if (TextUtils.isEmpty(server)) {
            return UserDataValidationState.EMPTY_SERVER_URL;
        }
        if (TextUtils.isEmpty(email)) {
            return UserDataValidationState.EMPTY_EMAIL;
        }
        return UserDataValidationState.VALID;
    }


}
