package com.ls.erota.core.requestlib.drupal.login;

import com.android.volley.RequestQueue;
import com.ls.erota.core.requestlib.httpbase.BaseRequest;

/**
 * Supplies DrupalClient with the login: the data every request carries, and a way to log in again
 * when the server answers 401.
 */
public interface ILoginManager {

    Object login(String userName, String password, RequestQueue queue);

    /**
     * Whether a 401 should be answered by logging in again.
     */
    boolean shouldRestoreLogin();

    /**
     * Whether the data needed to log in again is at hand.
     */
    boolean canRestoreLogin();

    boolean domainDependsOnLogin();

    /**
     * Called for every request DrupalClient sends.
     */
    void applyLoginDataToRequest(BaseRequest request);

    /**
     * Logs in again with the saved data. Blocking; never called on the main thread.
     *
     * @return true when the failed request should be sent again
     */
    boolean restoreLoginData(RequestQueue queue);

    /**
     * Called when a 401 cannot be answered by logging in again.
     */
    void onLoginRestoreFailed();

    Object logout(RequestQueue queue);
}
