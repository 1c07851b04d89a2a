/*
 * Fetches all shifts for one day from "rota/<date>" into a RotaResponseJ. The query combines the
 * actions timestamp from the model's actions manager, when present, with the "since" epoch that
 * the base class adds from the timestamp stored under this request's key. setDate must run before
 * the path is built.
 */
package com.ls.erota.core.requests;

import com.ls.erota.core.Model;
import com.ls.erota.core.json.rota.RotaResponseJ;
import com.ls.erota.core.requestlib.drupal.DrupalClient;
import com.ls.erota.core.requestlib.httpbase.BaseRequest;
import com.ls.erota.util.DateUtils;

import java.util.HashMap;
import java.util.Map;

//----------------------------------------------------------------------------------------------------------------------

/**
 * Request for loading all shifts of particular date
 */
public class RotaRequest extends TimmedRotaRequest {


    /**
     * A primitive long, so it is 0 until setDate is called; transient keeps it out of Java
     * serialization.
     */
    private transient long date;

    //**********************************************************************************************************************************************************************
    // CONSTRUCTOR
    //**********************************************************************************************************************************************************************

    public RotaRequest(DrupalClient requestsClient, String key) {
        super(requestsClient, new RotaResponseJ(), key);
    }


    public RotaResponseJ getRotaResponse() {
        // The cast is needed because the class extends the raw base type, so getManagedData is
        // untyped here.
        return (RotaResponseJ) getManagedData();
    }

    //**********************************************************************************************************************************************************************
    // OVERRIDDEN METHODS
    //**********************************************************************************************************************************************************************

    @Override
    protected Map<String, String> getTimmedItemRequestGetParameters(BaseRequest.RequestMethod method) {
        // Read fresh on each parameter build, so a timestamp saved between two sends is picked up.
        String actionsTS = Model.instance().getActionsManager().getActionsTimestamp();
        if (actionsTS != null) {
            Map<String, String> params = new HashMap<>();
            params.put("actions_timestamp", actionsTS);
            return params;
        } else {
            // Null means no extra value, and the base class then sends at most "since".
            return null;
        }
    }

    @Override
    protected String getPath() {
        // Formatted through DateUtils when the path is built, so a later setDate changes the path
        // of the next send.
        return "rota/" + DateUtils.formatDate(date);
    }

    //**********************************************************************************************************************************************************************
    // ACCESSORS
    //**********************************************************************************************************************************************************************

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

}
//----------------------------------------------------------------------------------------------------------------------
