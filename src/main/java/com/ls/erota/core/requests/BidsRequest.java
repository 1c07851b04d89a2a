/*
 * Fetches bids from "/bids" into a BidsResponseJ. The query carries the actions timestamp read
 * from the app-wide Model at the moment the parameters are built.
 */
package com.ls.erota.core.requests;

import com.ls.erota.core.Model;
import com.ls.erota.core.json.bids.BidsResponseJ;
import com.ls.erota.core.requestlib.drupal.DrupalClient;
import com.ls.erota.core.requestlib.httpbase.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Предоставляет ставки
 */
public class BidsRequest extends TimmedRotaRequest<BidsResponseJ>{

    public BidsRequest(DrupalClient drupalClient, String key) {
        super(drupalClient, new BidsResponseJ(), key);
    }

    @Override
    protected Map<String, String> getTimmedItemRequestGetParameters(
            BaseRequest.RequestMethod method) {
        // Read on every call, not at construction. When the actions manager has no timestamp, the
        // request goes out with no GET parameters.
        String timestamp = Model.instance().getActionsManager().getActionsTimestamp();
        if (timestamp != null) {
            Map<String, String> params = new HashMap<>();
            params.put("actions_timestamp", timestamp);
            return params;
        }
        return null;
    }
    public BidsResponseJ getBids() {
        return getManagedData();
    }

    @Override
    protected String getPath() {
        return "/bids";
    }
}
