/*
 * Requests the "myrota" data for one day into a MyRotaResponseJ. The path carries the date set
 * through setDate, so setDate must run before the request is sent. The query adds the actions
 * timestamp when one is known, and the base class adds "since" from the timestamp stored under
 * this request's key.
 */
package com.ls.erota.core.requests;

import com.ls.erota.core.Model;
import com.ls.erota.core.json.my_rota.MyRotaResponseJ;
import com.ls.erota.core.requestlib.drupal.DrupalClient;
import com.ls.erota.core.requestlib.httpbase.BaseRequest;
import com.ls.erota.util.DateUtils;

import java.util.HashMap;
import java.util.Map;

//----------------------------------------------------------------------------------------------------------------------

/**
 * Request for loading one of users' shifts of for particular date
 */
public class MyRotaRequest extends TimmedRotaRequest {


    /**
     * Stays 0 until setDate is called, and transient keeps it out of Java serialization.
     */
    private transient long date;

    public MyRotaRequest(DrupalClient requestsClient, String key) {
        super(requestsClient, new MyRotaResponseJ(), key);
    }

    // accessors
    public MyRotaResponseJ getMyRotaResponse() {
        // The cast is needed because the class extends the raw base type, so getManagedData is not
        // typed here.
        return (MyRotaResponseJ) getManagedData();
    }


    @Override
    protected Map<String, String> getTimmedItemRequestGetParameters(BaseRequest.RequestMethod method) {

        // Read on every parameter build; when it is null the method returns null and the base adds
        // only "since", if that applies.
        String actionsTS = Model.instance().getActionsManager().getActionsTimestamp();
        if (actionsTS != null) {
            Map<String, String> params = new HashMap<>();
            params.put("actions_timestamp", actionsTS);
            return params;
        } else {
            return null;
        }
    }


    @Override
    protected String getPath() {
        // The date is formatted through DateUtils when the path is built, so a later setDate
        // changes the path of the next send.
        return "myrota/" + DateUtils.formatDate(date);
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
//----------------------------------------------------------------------------------------------------------------------
