package com.ls.erota.core.requestlib.httpbase;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;

/**
 * A string request whose answer, successful or not, is collected in a ResponseData: status,
 * headers, body text and the body parsed with SharedGson into the response class.
 */
public class BaseRequest extends StringRequest {

    private static final String ACCEPT = "Accept";
    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * HTTP methods, each mapped to its Volley constant.
     */
    public enum RequestMethod {
        GET(Request.Method.GET),
        POST(Request.Method.POST),
        HEAD(Request.Method.HEAD);

        private final int method;

        RequestMethod(int method) {
            this.method = method;
        }
    }

    /**
     * Response formats; the format sets the Accept header.
     */
    public enum RequestFormat {
        JSON("application/json"),
        XML("application/xml");

        private final String contentType;

        RequestFormat(String contentType) {
            this.contentType = contentType;
        }
    }

    private final RequestFormat format;
    /**
     * A Class or a Type to parse the body into; null leaves the body unparsed.
     */
    private final Object responseClassSpecifier;
    private final Map<String, String> requestHeaders = new HashMap<>();
    private final Map<String, String> getParameters = new TreeMap<>();
    private final Map<String, String> postParameters = new TreeMap<>();
    private final ResponseData result = new ResponseData();
    private Priority priority = Priority.NORMAL;
    private Response.Listener<ResponseData> responseListener;
    private volatile RequestFuture<ResponseData> future;

    public static BaseRequest newBaseRequest(RequestMethod method, String url, RequestFormat format, Object responseClassSpecifier) {
        return new BaseRequest(method, url, format, responseClassSpecifier);
    }

    private BaseRequest(RequestMethod method, String url, RequestFormat format, Object responseClassSpecifier) {
        super(method.method, url, null, null);
        this.format = format;
        this.responseClassSpecifier = responseClassSpecifier;
    }

    /**
     * Adds the request to the queue. A synchronous call blocks until the request is answered,
     * fails or is cancelled and returns its ResponseData, never null; the answer is taken on the
     * network thread, so the main looper need not run. An asynchronous call returns null and hands
     * the ResponseData to the response listener on the main thread.
     */
    public ResponseData performRequest(boolean synchronous, RequestQueue queue) {
        if (!synchronous) {
            queue.add(this);
            return null;
        }
        future = RequestFuture.newFuture();
        future.setRequest(this);
        queue.add(this);
        try {
            return future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            // Not thrown: the future is only ever completed through onResponse.
        }
        return result;
    }

    /**
     * Receives the ResponseData of an asynchronous request, on success and on error alike.
     */
    public void setResponseListener(Response.Listener<ResponseData> responseListener) {
        this.responseListener = responseListener;
    }

    /**
     * A null value removes the key.
     */
    public void addGetParameter(String key, String value) {
        if (value == null) {
            getParameters.remove(key);
        } else {
            getParameters.put(key, value);
        }
    }

    /**
     * A null value removes the key.
     */
    public void addPostParameter(String key, String value) {
        if (value == null) {
            postParameters.remove(key);
        } else {
            postParameters.put(key, value);
        }
    }

    public Map<String, String> getPostParameters() {
        return postParameters;
    }

    public void addRequestHeaders(Map<String, String> headers) {
        requestHeaders.putAll(headers);
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    /**
     * The URL with the GET parameters appended as a query string.
     */
    @Override
    public String getUrl() {
        String url = super.getUrl();
        if (getParameters.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> entry : getParameters.entrySet()) {
            builder.append(separator).append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            separator = '&';
        }
        return builder.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>(requestHeaders);
        headers.put(ACCEPT, format.contentType);
        return headers;
    }

    /**
     * Sent as an urlencoded form.
     */
    @Override
    protected Map<String, String> getParams() {
        return postParameters;
    }

    /**
     * A 304 arrives with null data when no cache is configured.
     */
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        readResponse(response);
        completeFuture();
        return Response.success(result.responseString, null);
    }

    /**
     * The error body is parsed as well, so callers can read the server's message.
     */
    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        if (volleyError.networkResponse != null) {
            readResponse(volleyError.networkResponse);
        }
        result.error = volleyError;
        completeFuture();
        return volleyError;
    }

    @Override
    protected void deliverResponse(String response) {
        if (responseListener != null) {
            responseListener.onResponse(result);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        result.error = error;
        completeFuture();
        if (responseListener != null) {
            responseListener.onResponse(result);
        }
    }

    /**
     * Volley drops a cancelled request silently, so a synchronous caller is released here with
     * status 0 and no error.
     */
    @Override
    public void cancel() {
        super.cancel();
        completeFuture();
    }

    private void readResponse(NetworkResponse response) {
        result.statusCode = response.statusCode;
        result.headers = response.headers;
        if (response.data != null) {
            try {
                result.responseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, DEFAULT_CHARSET));
            } catch (UnsupportedEncodingException e) {
                result.responseString = new String(response.data);
            }
        }
        if (responseClassSpecifier != null && result.responseString != null) {
            try {
                result.data = SharedGson.getGson().fromJson(result.responseString, (Type) responseClassSpecifier);
            } catch (JsonParseException e) {
                // Not the expected JSON, e.g. an HTML error page: data stays null.
                result.data = null;
            }
        }
    }

    private void completeFuture() {
        if (future != null) {
            future.onResponse(result);
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, DEFAULT_CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
