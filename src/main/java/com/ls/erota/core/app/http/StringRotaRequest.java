/*
 * Volley string request that reports through an IStringRequestListener instead of Volley's own
 * listeners, which are no-op stubs here. Each parse hook runs first on a Volley worker thread and
 * stores its value in a field; the matching deliver hook later hands that stored value to the
 * listener. A request instance therefore carries state between the two steps.
 */
package com.ls.erota.core.app.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

public class StringRotaRequest<Result, ErrorResult> extends StringRequest {

    private static final Response.Listener stubListener = response -> {};
    private static final Response.ErrorListener stubErrorListener = error -> {};

    private Result result = null;
    private ErrorResult errorResult = null;

    private final IStringRequestListener<Result, ErrorResult> requestListener;

    public StringRotaRequest(MethodType methodType, String url, IStringRequestListener listener) {
        // getValue runs before the superclass constructor, so a null method type fails with
        // IllegalStateException before any request is built.
        super(getValue(methodType), url, stubListener, stubErrorListener);
        this.requestListener = listener;
    }

    private static int getValue(MethodType methodType) {
        if (methodType == null) {
            throw new IllegalStateException("MethodType can't be null");
        }
        return methodType.getValue();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The superclass decodes the body using the charset from the response headers; that
        // decoded string is what the listener parses.
        final Response<String> parsed = super.parseNetworkResponse(response);
        if (requestListener != null) {
            result = requestListener.parseResponseOnBackground(
                    new ResponseResult(response.headers, parsed.result, response.statusCode));
        }
        return parsed;
    }

    @Override
    protected void deliverResponse(String response) {
        super.deliverResponse(response);
        if (requestListener != null) {
            requestListener.onResult(result);
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        if (requestListener != null) {
            errorResult = requestListener.parseErrorResponseOnBackground(volleyError);
        }
        return super.parseNetworkError(volleyError);
    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
        if (requestListener != null) {
            requestListener.onErrorResult(error, errorResult);
        }
    }
}
