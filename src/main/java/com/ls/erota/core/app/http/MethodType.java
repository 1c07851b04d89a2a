package com.ls.erota.core.app.http;

import com.android.volley.Request;

/**
 * HTTP methods of StringRotaRequest, each mapped to its Volley constant.
 */
public enum MethodType {
    GET(Request.Method.GET);

    private final int value;

    MethodType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
