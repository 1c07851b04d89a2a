/*
 * Result of validating user input: which required field is empty, or VALID.
 */
package com.ls.erota.ui.activity.settings;

public enum UserDataValidationState {
    EMPTY_SERVER_URL,
    EMPTY_USERNAME,
    EMPTY_PASSWORD,
    EMPTY_EMAIL,
    VALID
}
