/*
 * Static helpers shared across the app: two Gson instances, one of which leaves HTML characters
 * unescaped; mapping of HTTP status codes and Volley errors to text for the user; and
 * normalisation of a server address to an https URL.
 */
package com.ls.erota.core;

import android.content.Context;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ls.erota.R;

import java.net.HttpURLConnection;

public class Core {
    public static final Gson GSON = new Gson();
    public static final Gson GSON_WITHOUT_HTML_ESCAPING = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * Only 503 uses a localised resource. The other listed codes return fixed English text, and
     * any other code, for example 418, gives "unknown error with code:418".
     */
    public static String getMessageForErrorCode(int statusCode, Context context) {
        switch (statusCode) {
            case HttpURLConnection.HTTP_BAD_REQUEST:
                return "invalid request";
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                return "unauthorised";
            case HttpURLConnection.HTTP_FORBIDDEN:
                return "forbidden";
            case HttpURLConnection.HTTP_NOT_FOUND:
                return "not found";
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                return "server problem";
            case HttpURLConnection.HTTP_BAD_GATEWAY:
                return "bad gateway";
            case HttpURLConnection.HTTP_UNAVAILABLE:
                return context.getString(R.string.no_connection_to_server);
            default:
                return "unknown error with code:" + statusCode;
        }
    }

    public static String getMessageForError(VolleyError volleyError, Context context) {
        return getMessageForError(volleyError, context, null);
    }

    /**
     * Starts from defaultMessage, or the no-internet string when that is null. An error with no
     * message but with a network response gets the status-code text instead. Otherwise any
     * response code is appended, so default "Failed" with status 500 gives "Failed:500". A null
     * error returns the starting text.
     */
    public static String getMessageForError(VolleyError volleyError, Context context, String defaultMessage) {
        String text = defaultMessage == null ? context.getString(R.string.no_internet_connection) : defaultMessage;
        if (volleyError != null) {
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
