/*
 * Requests the "/pops" resource into a PopsResponseJ. It adds no query values of its own, so its
 * only GET parameter is the "since" epoch that the base class adds from the timestamp stored under
 * the key given to the constructor.
 */
package com.ls.erota.core.requests;

import com.ls.erota.core.json.pops.PopsResponseJ;
import com.ls.erota.core.requestlib.drupal.DrupalClient;
import com.ls.erota.core.requestlib.httpbase.BaseRequest;

import java.util.Map;

//----------------------------------------------------------------------------------------------------------------------

public class PopsRequest extends TimmedRotaRequest {


    public PopsRequest(DrupalClient requestsClient, String key) {
        super(requestsClient, new PopsResponseJ(), key);
    }

    //**********************************************************************************************************************************************************************
    // OVERRIDE METHODS
    //**********************************************************************************************************************************************************************

    @Override
    protected String getPath() {
        return "/pops";
    }

    @Override
    protected Map<String, String> getTimmedItemRequestGetParameters(BaseRequest.RequestMethod method) {
        // Null is allowed here: the base class skips the merge and keeps only its own "since"
        // value.
        return null;
    }

}
//----------------------------------------------------------------------------------------------------------------------
