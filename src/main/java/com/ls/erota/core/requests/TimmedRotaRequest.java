/*
 * Base class for GET requests that fetch only changes since the last load. Each request has a key,
 * and the epoch of its last response is kept in the URLTimestampManager singleton under that key
 * and sent as the "since" query value. Subclasses supply extra query values through
 * getTimmedItemRequestGetParameters, which this class merges before adding "since". Callers must
 * call updateTimestamp after a response is loaded to store its epoch, and use clearTimestamp or
 * setIgnoreTimestamp to force a full load.
 */
package com.ls.erota.core.requests;

import android.content.Context;

import com.ls.erota.core.data.vo.URLTimestampVO;
import com.ls.erota.core.json.ContextedJ;
import com.ls.erota.core.json.IEpochedJ;
import com.ls.erota.core.managers.URLTimestampManager;
import com.ls.erota.core.requestlib.drupal.AbstractDrupalEntityContainer;
import com.ls.erota.core.requestlib.drupal.DrupalClient;
import com.ls.erota.core.requestlib.httpbase.BaseRequest;

import java.util.HashMap;
import java.util.Map;

//----------------------------------------------------------------------------------------------------------------------

/**
 * this class represents an extended Request which supports a local timestamp for getting "since" only updates
 */
public abstract class TimmedRotaRequest<T extends ContextedJ & IEpochedJ> extends AbstractDrupalEntityContainer<T> {

    //**********************************************************************************************************************************************************************
    // CLASS CONSTANTS
    //**********************************************************************************************************************************************************************

    private static final String SINCE_KEY = "since";


    //**********************************************************************************************************************************************************************
    // INSTANCE MEMBERS
    //**********************************************************************************************************************************************************************

    private BaseRequest.RequestMethod method;
    /**
     * Requests built with the same key share one stored timestamp.
     */
    private final String requestKey;
    /**
     * Affects only this instance; the stored timestamp is kept.
     */
    private boolean ignoreTimestamp;
    /**
     * Caller data that this class never reads.
     */
    private Object tag;


    //**********************************************************************************************************************************************************************
    // CONSTRUCTOR
    //**********************************************************************************************************************************************************************

    public TimmedRotaRequest(DrupalClient requestsClient, T representedInstance, String key) {
        super(requestsClient, representedInstance);

        requestKey = key;
        ignoreTimestamp = false;
    }

    //----------------------------------------------------------------------------------------------------------------------
    // protected methods

    @Override
    protected final Map<String, String> getItemRequestGetParameters(BaseRequest.RequestMethod method) {

        // Looked up on each build, so a timestamp saved by another request with the same key is
        // used too.
        final URLTimestampVO urlTimestamp = getURLTimestamp();
        // Records the method of the latest parameter build.
        this.method = method;

        Map<String, String> params = new HashMap<>();
        // extensions
        Map<String, String> addParams = getTimmedItemRequestGetParameters(method);
        // Subclass extras go in first, so a "since" key from a subclass would be overwritten
        // below.
        if (addParams != null) {
            params.putAll(addParams);
        }


        // "since" is added only when a timestamp is stored, ignoring is off and the epoch is
        // non-null; for example, a stored epoch "42" gives since=42, while after clearTimestamp
        // nothing is added.
        if (urlTimestamp != null && !ignoreTimestamp && urlTimestamp.getEpoch() != null) {
            params.put(SINCE_KEY, urlTimestamp.getEpoch());
        }

        return params;
    }

    /**
     * extension for extending GET method parameters
     *
     * @return key-value GET parameters pairs added to request
     */
    protected abstract Map<String, String> getTimmedItemRequestGetParameters(BaseRequest.RequestMethod method);

    //---- timestamping methods ----------------------------------------------------------------------------------------------

    public URLTimestampVO getURLTimestamp() {
        return URLTimestampManager.getInstance().getTimestamp(getRequestKey());
    }

    public String getRequestKey() {
        return requestKey;
    }

    public void updateTimestamp() {

        String requestKey = getRequestKey();

        URLTimestampVO timestamp = URLTimestampManager.getInstance().getTimestamp(requestKey);

        // On the first save for this key, a new record is created with the key as its id.
        if (timestamp == null) {

            timestamp = new URLTimestampVO();
            timestamp.setId(requestKey);
        }

        T response = getManagedData();

        // With no managed data nothing is saved, so a new record created above is dropped.
        if (response != null) {

            timestamp.setEpoch(response.getEpoch());
            // Stores the local clock time of the save, in milliseconds, alongside the server
            // epoch.
            timestamp.setTimestamp(System.currentTimeMillis());

            URLTimestampManager.getInstance().saveTimestamp(timestamp);
        }
    }

    public void clearTimestamp(Context context) {
        // Once the timestamp is removed, the next build sends no "since", so the next request is
        // not limited to changes.
        URLTimestampManager.getInstance().removeTimestamp(getRequestKey(), context);
    }

    public boolean isIgnoreTimestamp() {
        return ignoreTimestamp;
    }

    public void setIgnoreTimestamp(boolean ignoreTimestamp) {
        this.ignoreTimestamp = ignoreTimestamp;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    @Override
    protected Map<String, String> getItemRequestPostParameters() {
        // Subclasses that post a body, such as ProfilePostRequest, override this method; by
        // default there are no POST values.
        return null;
    }
}
//----------------------------------------------------------------------------------------------------------------------
