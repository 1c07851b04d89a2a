/*
 * Builds server URLs for the rest layer: createMyRotaUrl sets the scheme, the host and two fixed
 * path segments, then addQueryParams appends the entries of the given Params as query parameters.
 */
package com.ls.erota.core.data.rest;

import android.net.Uri;

import com.ls.erota.core.app.http.Params;

import java.util.Map;
import java.util.Set;

final class UrlFactory {

    private static final String BASE_URL = "www.json-generator.com";
    private static final String SCHEME = "https";


    private UrlFactory() {
    }


    static String createMyRotaUrl(Params params) {

        Uri.Builder builder = new Uri.Builder().scheme(SCHEME).authority(BASE_URL).
                appendPath("j").
                appendPath("cuWgZuIfQO");

        addQueryParams(builder, params);

        return builder.build().toString();
    }

    /**
     * A null Params adds nothing, so the URL keeps only its path. Otherwise a map with key day and
     * value mon appends ?day=mon, and Uri.Builder encodes each key and value.
     */
    private static void addQueryParams(Uri.Builder builder, Params parametersForRequest) {

        if (parametersForRequest == null) {
            return;
        }

        Map<String, String> parameters = parametersForRequest.getParams();

        Set<String> keys = parameters.keySet();
        for (String key : keys) {
            builder.appendQueryParameter(key, parameters.get(key));
        }
    }
}
