package com.ls.erota.core;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ls.erota.R;

public class Core {
    public static final Gson GSON = new Gson();
    public static final Gson GSON_HTML_ESCAPED = new GsonBuilder().disableHtmlEscaping().create();

    public static String getMessageForErrorCode(int statusCode, Context context) {
        switch (statusCode) {
            case 400:
                return "invalid request";
            case 401:
                return "unauthorised";
            case 403:
                return "forbidden";
            case 404:
                return "not found";
            case 500:
                return "server problem";
            case 502:
                return "bad gateway";
            case 503:
                return context.getString(R.string.no_connection_to_server);
            // Any code not listed, including 0 or 2xx, gives the generic text, e.g. "unknown error
            // with code:418".
            default:
                return "unknown error with code:" + statusCode;
        }
    }

    public static String getMessageForError(VolleyError volleyError, Context context) {
        return getMessageForError(volleyError, context, null);
    }

    public static String getMessageForError(VolleyError volleyError, Context context, String defaultMessage) {
        // defaultMessage only replaces the no-connection fallback. A null volleyError returns this
        // text unchanged.
        String text = defaultMessage == null ? context.getString(R.string.no_internet_connection) : defaultMessage;
        if (volleyError != null) {
            // Status-code text is used only when the error has no message. Otherwise the status is
            // appended, so "Failed" with a 500 response gives "Failed:500". The error's own
            // message is never shown.
            if ((volleyError.getMessage() == null) && (volleyError.networkResponse != null)) {
                text = getMessageForErrorCode(volleyError.networkResponse.statusCode, context);
            } else {
                if (volleyError.networkResponse != null) {
                    text += ":" + volleyError.networkResponse.statusCode;
                }
            }
        }
        return text;
    }

    public static String prepareServerURL(String inputServer) {
        String outputServer = inputServer;
        if (outputServer.endsWith("/")) {
            outputServer = outputServer.substring(0, outputServer.length() - 1);
        }
        if (outputServer.startsWith("http://")) {
            outputServer = outputServer.substring("http://".length());
        }
        if (!outputServer.startsWith("https://")) {
            outputServer = "https://" + outputServer;
        }
        return outputServer;
    }
}
