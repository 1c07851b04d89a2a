/*
 * Carries one HTTP response's headers, decoded body and status code to parseResponseOnBackground;
 * the headers map is stored as passed, not copied.
 */
package com.ls.erota.core.app.http;

import java.util.Map;

public class ResponseResult {
    private final Map<String, String> headers;
    private final String response;
    private final int statusCode;

    public ResponseResult(Map<String, String> headers, String response, int statusCode) {
        this.headers = headers;
        this.response = response;
        this.statusCode = statusCode;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getResponse() {
        return response;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
