/*
 * Checks connectivity by sending a HEAD request to a fixed public URL through BaseRequest and
 * handing back only the status code.
 */
package com.ls.erota.core.managers.ping;

import com.android.volley.RequestQueue;
import com.ls.erota.core.requestlib.httpbase.BaseRequest;
import com.ls.erota.core.requestlib.httpbase.ResponseData;

public class PingRequest {
    private static final String PING_URL = "https://www.google.com";

    /**
     * PingResponseFactory treats 0 as a failed connection and any other code as no connection to
     * the server.
     */
    public int ping(final RequestQueue requestQueue) {
        final BaseRequest pingRequest = BaseRequest.newBaseRequest(BaseRequest.RequestMethod.HEAD, PING_URL, BaseRequest.RequestFormat.JSON, null);
        final ResponseData responseHttp = pingRequest.performRequest(true, requestQueue);
        return responseHttp.getStatusCode();
    }
}
