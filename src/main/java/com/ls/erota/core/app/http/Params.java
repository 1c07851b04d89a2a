/*
 * Collects request parameters through chained putParameter calls; getParams returns a copy, so
 * later puts do not change it.
 */
package com.ls.erota.core.app.http;

import java.util.HashMap;
import java.util.Map;

public class Params {
    private final Map<String, String> params = new HashMap<>();

    public Params putParameter(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Map<String, String> getParams() {
        return new HashMap<>(params);
    }
}
