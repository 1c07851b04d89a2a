/*
 * Registers the device's push token with the server for the logged-in user. The first time for
 * each user it also switches the urgent and normal message types to push and shows the primer
 * screen. PushTokenDAO keeps per-user flags for "token submitted" and "primer shown", plus a
 * generated device UUID. attemptTokenSubmitAsync does all network work in a background task,
 * including ProfileManager's waiting updates and HomeManager's refresh. It moves to the main
 * thread only to start the primer activity.
 */
package com.ls.erota.core.managers;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ls.erota.ERotaApp;
import com.ls.erota.core.Model;
import com.ls.erota.core.data.dao.PushTokenDAO;
import com.ls.erota.core.json.ContextedJ;
import com.ls.erota.core.requestlib.drupal.DrupalClient;
import com.ls.erota.core.requestlib.httpbase.ResponseData;
import com.ls.erota.core.requests.ProfilePostRequest;
import com.ls.erota.core.requests.PushTokenSubmissionRequest;
import com.ls.erota.ui.activity.PrimerActivity;

import java.net.HttpURLConnection;

public class PushTokenManager {

    private static final String MESSAGE_TYPE = "push";

    private static final String ANDROID_PLATFORM = "android";

    private final DrupalClient client;

    private final PushTokenDAO dao;

    private final LoginManager loginManager;

    /**
     * @param loginManager    manager about requesting current logged user
     * @param client          DrupalClient
     */
    public PushTokenManager(LoginManager loginManager, DrupalClient client) {
        this.client = client;
        dao = new PushTokenDAO(ERotaApp.getContext());
        this.loginManager = loginManager;
    }

    /**
     * Asynchronously attempts to submit token if it wasn't saved
     *
     * @param token       the token
     * @param forceSubmit should token be resubmitted if was submitted before
     */
    public void attemptTokenSubmitAsync(final String token, final boolean forceSubmit) {
        // Without forceSubmit, a user whose token is already marked submitted is skipped; the
        // check is made per user name.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                if (!isValid(token)) {
                    return null;
                }
                if (forceSubmit) {
                    attemptTokenSubmit(token);
                } else if (!dao.isTokenSubmitted(loginManager.getUserName())) {
                    attemptTokenSubmit(token);
                }
                return null;
            }
        }.execute();
    }

    /**
     * A null token or a logged-out state both skip submission.
     */
    private boolean isValid(String token) {
        if (token == null) {
            return false;
        } else {
            return loginManager.isLoggedIn();
        }
    }

    /**
     * The flag is cleared first, so any failure below leaves it false and the next non-forced call
     * retries. The steps are: submit the token, stop if the primer was already shown, otherwise
     * update the profile. Flags are set only after the profile updates succeed.
     */
    private void attemptTokenSubmit(String token) {

        //Clean state
        dao.markTokenSubmitted(false, loginManager.getUserName());

        //Try to perform token submit
        if (!performTokenSubmit(token)) {
            return;
        }

        //Abort if primer was shown
        if (dao.isPrimerShown(loginManager.getUserName())) {
            dao.markTokenSubmitted(true, loginManager.getUserName());
            return;
        }

        //Check if profile updates are success
        if (!performProfileUpdates()) {
            return;
        }

        // The primer flag is set before the primer is shown, so later runs stop at the check above
        // instead of showing it again.
        dao.markPrimerShown(true, loginManager.getUserName());
        dao.markTokenSubmitted(true, loginManager.getUserName());

        showPrimer();
    }

    private boolean performTokenSubmit(String token) {

        PushTokenSubmissionRequest request = new PushTokenSubmissionRequest(client,
                new ContextedJ(), getRequestTag(null));

        request.setPlatform(ANDROID_PLATFORM);
        request.setToken(token);
        request.setUuid(getUUID());

        ResponseData response = request.pullFromServer(true, getRequestTag(null), null);

        if (response == null) {
            return false;
        }

        int responseCode = response.getStatusCode();

        // Both 200 and 201 count as accepted; a null response counts as failure.
        return (responseCode == HttpURLConnection.HTTP_OK) || (responseCode == HttpURLConnection.HTTP_CREATED);
    }

    private boolean performProfileUpdates() {

        // The urgent type is updated first; if it fails, the normal type is not attempted.
        if (!Model.instance().getProfileManager()
                .doUpdateProfile(ProfilePostRequest.Property.urgentMessageType, MESSAGE_TYPE)
                .isSuccessful()) {
            return false;
        }

        ProfileManager.PostProfileResponse response =
                Model.instance().getProfileManager().doUpdateProfile(
                        ProfilePostRequest.Property.normalMessageType, MESSAGE_TYPE);
        // Home data is force-refreshed only after both updates succeed.
        if (response.isSuccessful()) {
            Model.instance().getHomeManager().pullData(true);
        }

        return response.isSuccessful();
    }

    private void showPrimer() {
        Handler mainThread = new Handler(Looper.getMainLooper());
        mainThread.post(() -> {
            Intent primer = new Intent(ERotaApp.getContext(), PrimerActivity.class);
            // This flag is needed because the activity is started from the application context
            // rather than from an Activity.
            primer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ERotaApp.getContext().startActivity(primer);
        });
    }

    protected String getRequestTag(Bundle requestParams) {
        return "token submit";
    }

    /**
     * The id is created once, stored, and reused for every later submission and for getDeviceId.
     */
    private String getUUID() {
        String uuid = dao.getUUID();
        if (TextUtils.isEmpty(uuid)) {
            // Generate and persist a device id on first use
            uuid = java.util.UUID.randomUUID().toString();
            dao.storeUUID(uuid);
        }
        return uuid;
    }

    public String getDeviceId() {
        return getUUID();
    }

}
