/*
 * Sends platform, token and uuid as a form to push_token below the client's base URL. Each setter
 * only stores its value, and the form is read when DrupalClient builds the request. All three must
 * therefore be set before pullFromServer. A 401 retry rebuilds the form from the same fields.
 */
package com.ls.erota.core.requests;

import com.ls.erota.core.json.ContextedJ;
import com.ls.erota.core.requestlib.drupal.DrupalClient;
import com.ls.erota.core.requestlib.httpbase.BaseRequest;

import java.util.HashMap;
import java.util.Map;

//----------------------------------------------------------------------------------------------------------------------

/**
 * Request for registering this device's push token for the logged in user
 */
public class PushTokenSubmissionRequest extends TimmedRotaRequest {

    // members
    private String platform;
    private String token;
    private String uuid;

    /**
     * The raw supertype takes a plain ContextedJ, which has no epoch.
     */
    public PushTokenSubmissionRequest(DrupalClient requestsClient, ContextedJ data, String key) {
        super(requestsClient, data, key);
    }

    // public methods
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    // overridden
    @Override
    protected Map<String, String> getItemRequestPostParameters() {
        // The three keys are always present, so the map is never empty and the request is always a
        // POST. A null value drops that field from the form instead of sending it empty.
        Map<String, String> params = new HashMap<>();
        params.put("platform", platform);
        params.put("token", token);
        params.put("uuid", uuid);
        return params;
    }

    @Override
    protected String getPath() {
        return "/push_token";
    }

    /**
     * Null adds no query parameters of this request's own.
     */
    @Override
    protected Map<String, String> getTimmedItemRequestGetParameters(BaseRequest.RequestMethod method) {
        return null;
    }

}
//----------------------------------------------------------------------------------------------------------------------
