/*
 * Fetches and caches the user's profile through the base manager's hooks, holds it in profile, and
 * stores it in ProfileDAO under the fixed id "profile.update". doUpdateProfile posts changed
 * properties and waits for the reply. On success it replaces and stores the cached profile with
 * the one in the server's answer. PostProfileResponse wraps that reply with its status code, a
 * success flag and user-facing error text.
 */
package com.ls.erota.core.managers;

import android.os.Bundle;

import com.ls.erota.ERotaApp;
import com.ls.erota.core.Core;
import com.ls.erota.core.data.dao.HomeMetadataDAO;
import com.ls.erota.core.data.dao.ITimedDAO;
import com.ls.erota.core.data.dao.ProfileDAO;
import com.ls.erota.core.json.profile.ProfileResponseJ;
import com.ls.erota.core.json.profile.ProfileVO;
import com.ls.erota.core.requestlib.drupal.DrupalClient;
import com.ls.erota.core.requestlib.httpbase.ResponseData;
import com.ls.erota.core.requests.ProfilePostRequest;
import com.ls.erota.core.requests.ProfileRequest;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class ProfileManager extends AbstractBaseManager<ProfileResponseJ, ProfileRequest> {

    private ProfileResponseJ profile;

    public ProfileManager(DrupalClient client) {
        super(client);
        // The timeout comes from home metadata, so HomeMetadataDAO must hold metadata before this
        // manager is built. It is set on the passed client object itself.
        client.setRequestTimeout(HomeMetadataDAO.INSTANCE.getMetadata().getRequestCancelationTimeoutMillis());
    }

    @Override
    public void dropCache() {
        this.profile = null;
    }

    @Override
    protected Object getRequestTag(Bundle requestParams){
        return getRequestId(requestParams);
    }

    @Override
    protected ProfileRequest getRequest(DrupalClient client, Bundle requestParams){
        return new ProfileRequest(client, getRequestId(requestParams));
    }

    @Override
    protected ProfileResponseJ fetchDataFromResponse(ProfileRequest request, Bundle requestParams){
        return (ProfileResponseJ) request.getManagedData();
    }

    @Override
    protected boolean storeData(ProfileResponseJ managedData, Bundle requestParams){
        return ProfileDAO.storeProfileResponse(managedData, getRequestId(requestParams));
    }

    @Override
    protected void restoreData(Bundle requestParams){
        profile = ProfileDAO.fetchProfileResponse(getRequestId(requestParams));
    }

    @Override
    protected boolean applyData(ProfileResponseJ managedData, Bundle requestParams){
        // A null result is refused and the cached profile is kept.
        if (managedData != null) {
            profile = managedData;
            return true;
        } else {
            return false;
        }
    }


    @Override
    protected ProfileResponseJ getApplyedData(Bundle requestParams) {
        return profile;
    }

    @Override
    protected boolean hasApplyedData(Bundle requestParams) {
        return (profile != null);
    }

    @Override
    protected ITimedDAO[] daosToClean() {
        return new ITimedDAO[] {
                new ProfileDAO()
        };
    }

    /**
     * Both overloads pass null params, which every hook here ignores.
     */
    public void pullData(boolean forceUpdate) {
        super.fetchData(null, forceUpdate);
    }

    public void pullData(boolean forceUpdate, boolean sync) {
        super.fetchData(null, forceUpdate, sync);
    }

    public ProfileVO getProfile() {
        if(profile!=null) {
            return profile.getProfile();
        }
        return null;
    }

    public PostProfileResponse doUpdateProfile(ProfilePostRequest.Property property, String data) {
        Map<ProfilePostRequest.Property, String> properties = new HashMap<>();
        properties.put(property, data);
        return doUpdateProfile(properties);
    }

    public PostProfileResponse doUpdateProfile(Map<ProfilePostRequest.Property, String> data) {
        // Each call builds a fresh request tagged "post_profile" and adds one property per map
        // entry, so the single-property overload sends exactly one.
        final ProfilePostRequest request = new ProfilePostRequest(getClient(), "post_profile");
        for (Map.Entry<ProfilePostRequest.Property, String> element : data.entrySet()) {
            request.addProperty(element.getKey(), element.getValue());
        }
        // With a null listener the response is read straight from the return value, so this call
        // waits for the server. PushTokenManager calls it from a background task.
        ResponseData responseData = request.pullFromServer(true, "post_profile", null);
        ProfileResponseJ response = (ProfileResponseJ) responseData.getData();
        PostProfileResponse wrappedResponse = new PostProfileResponse(responseData, response);
        // The cache changes only on full success; on failure the earlier profile stays.
        if (wrappedResponse.isSuccessful()) {
            //Fetch also data
            profile = wrappedResponse.getProfile();
            if (profile != null) {
                // Null params are fine because storeData keys only by the fixed request id.
                storeData(profile, null);
            }
        }

        return wrappedResponse;
    }

    private String getRequestId(Bundle requestParams){
        return "profile.update";
    }

    public static class PostProfileResponse {
        private final int responseCode;
        private final boolean successful;
        private String errorMessage;
        private final ProfileResponseJ profile;

        PostProfileResponse(ResponseData response, ProfileResponseJ profile) {
            this.responseCode = response.getStatusCode();
            // Only 201 counts as success; a 200 reply is treated as a failure.
            this.successful = (responseCode == getSuccessfulCode());
            this.profile = profile;

            // For a server database error the text comes from the response body, and only when the
            // body marks it as shown to the user. Otherwise any transport error is turned into
            // text by Core. errorMessage stays null when neither case applies.
            if (isServerDatabaseError(response)) {
                if (profile != null && profile.isShownToUser()) {
                    errorMessage = profile.userMessage();
                }
            } else {
                if (response.getError() != null) {
                    errorMessage = Core.getMessageForError(response.getError(), ERotaApp
                        .getContext());
                }
            }
        }


        public int getResponseCode() {
            return responseCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public boolean isSuccessful() {
            // Success also needs a parsed body with a nested profile, so a 201 with an empty body
            // is not success.
            return (successful && (profile != null) && (profile.getProfile() != null));

        }

        public ProfileResponseJ getProfile() {
            return profile;
        }

        /**
         * OK = 201
         */
        private int getSuccessfulCode() {
            return HttpURLConnection.HTTP_CREATED;
        }
    }

}
