package com.ls.erota.core.requestlib.httpbase;

import com.android.volley.VolleyError;

import java.util.Map;

/**
 * The outcome of one request, filled by BaseRequest. statusCode stays 0 when no HTTP response
 * arrived (timeout, no connection, cancelled); error is set for every failed request, including
 * answers with a status of 400 and above.
 */
public class ResponseData {

    protected Object data;
    protected Map<String, String> headers;
    protected int statusCode;
    protected VolleyError error;
    protected String responseString;

    public ResponseData() {
    }

    /**
     * The body parsed into the request's response class; null when there was no body or it did
     * not parse.
     */
    public Object getData() {
        return data;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public VolleyError getError() {
        return error;
    }

    public String getResponseString() {
        return responseString;
    }

    /**
     * Copies all five fields by reference into the target.
     */
    public void cloneTo(ResponseData target) {
        target.data = data;
        target.headers = headers;
        target.statusCode = statusCode;
        target.error = error;
        target.responseString = responseString;
    }
}
