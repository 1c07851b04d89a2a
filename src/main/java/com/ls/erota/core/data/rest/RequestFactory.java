/*
 * Turns a RequestDataWrapper into a Volley request. createRequest checks the wrapper and its
 * command, picks a builder by command, then gives the built request the same retry policy before
 * returning it. For MyRota the builder makes a GET StringRotaRequest whose URL comes from
 * UrlFactory, with the wrapper's params added as query values, and whose results go to the
 * wrapper's listener.
 */
package com.ls.erota.core.data.rest;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.ls.erota.core.app.http.IStringRequestListener;
import com.ls.erota.core.app.http.MethodType;
import com.ls.erota.core.app.http.Params;
import com.ls.erota.core.app.http.StringRotaRequest;

public final class RequestFactory {
    /**
     * Five seconds, the timeout for each attempt passed to DefaultRetryPolicy.
     */
    private static final int INITIAL_TIMEOUT_MS = 5 * 1000;

    private RequestFactory() {
    }

    /**
     * Method for creating new request on server
     *
     * @param data {@link RequestDataWrapper} should contains all needed data
     * @return Request
     */
    public static Request createRequest(RequestDataWrapper data) {

        if (data == null) {
            throw new IllegalArgumentException(RequestDataWrapper.class.getSimpleName() + " can't be null");
        }

        ERotaRestCommand eRotaRestCommand = data.getERotaRestCommand();
        if (eRotaRestCommand == null) {
            throw new IllegalArgumentException(ERotaRestCommand.class.getSimpleName() + " can't be null");
        }

        Request<?> request;
        switch (eRotaRestCommand) {

            case MyRota:
                request = createMyRotaRequest(data.getParams(), data.getRequestListener());
                break;

            // Any command without a case above fails here instead of producing a request.
            default:
                throw new IllegalArgumentException("RequestMethod is not defined");
        }

        // single attempt with a fixed timeout, no retries
        request.setRetryPolicy(new DefaultRetryPolicy(INITIAL_TIMEOUT_MS, 0, 0.0F));

        return request;

    }


    private static Request createMyRotaRequest(Params params, IStringRequestListener requestListener) {
        return new StringRotaRequest<>(MethodType.GET, UrlFactory.createMyRotaUrl(params), requestListener);
    }


}
