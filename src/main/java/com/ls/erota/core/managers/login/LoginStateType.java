/*
 * Lists the possible outcomes of a login attempt; only the three CODE values are produced by
 * LoginStateFactory.
 */
package com.ls.erota.core.managers.login;

public enum  LoginStateType {

    STATE_OK,
    STATE_FAILED,
    STATE_CODE_MISSING,
    STATE_CODE_INVALIDATED,
    STATE_CODE_WRONG
}
