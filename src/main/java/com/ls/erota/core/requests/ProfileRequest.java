/*
 * Fetches the user's profile from "/profile" into a ProfileResponseJ with a plain GET. Its only
 * query value is the inherited "since" epoch for this request key.
 */
package com.ls.erota.core.requests;

import com.ls.erota.core.json.profile.ProfileResponseJ;
import com.ls.erota.core.requestlib.drupal.DrupalClient;
import com.ls.erota.core.requestlib.httpbase.BaseRequest;

import java.util.Map;

//----------------------------------------------------------------------------------------------------------------------

/**
 * Request for getting particular user's properties
 */
public class ProfileRequest extends TimmedRotaRequest {


    public ProfileRequest(DrupalClient requestsClient, String key) {
        super(requestsClient, new ProfileResponseJ(), key);
    }

    @Override
    protected String getPath() {
        return "/profile";
    }

    @Override
    protected Map<String, String> getTimmedItemRequestGetParameters(BaseRequest.RequestMethod method) {
        // No extra query values; the base class treats null as none.
        return null;
    }
}
//----------------------------------------------------------------------------------------------------------------------
