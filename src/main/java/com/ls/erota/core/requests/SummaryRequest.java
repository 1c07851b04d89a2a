/*
 * Fetches "summary_data" into a SummaryJ. It adds no query values of its own beyond the inherited
 * "since" epoch.
 */
package com.ls.erota.core.requests;

import com.ls.erota.core.json.summary.SummaryJ;
import com.ls.erota.core.requestlib.drupal.DrupalClient;
import com.ls.erota.core.requestlib.httpbase.BaseRequest;

import java.util.Map;

//----------------------------------------------------------------------------------------------------------------------

/**
 * Request for loading summary data
 */
public class SummaryRequest extends TimmedRotaRequest<SummaryJ> {
    public SummaryRequest(DrupalClient requestsClient, String key) {
        super(requestsClient, new SummaryJ(), key);
    }

    public SummaryJ getSummary(){
        // The class binds the base type parameter to SummaryJ, so no cast is needed, unlike the
        // raw-typed rota requests.
        return getManagedData();
    }


    @Override
    protected String getPath() {
        return "summary_data";
    }

    @Override
    protected Map<String, String> getTimmedItemRequestGetParameters(BaseRequest.RequestMethod method) {
        // Returns null, so only "since" is sent, and only when a timestamp is stored.
        return null;
    }
}
//----------------------------------------------------------------------------------------------------------------------
