package com.ls.erota.ui.activity.settings;

public class ServerUrlTransformer {
    private static final String WORLD_WIDE_WEB = "www.";
    private static final String HTTPS = "https://";
    private static final String HTTP = "http://";

    public static String transform(final String serverUrl) {

        if (serverUrl.isEmpty()) {
            return serverUrl;
        }
        String adjustedString = serverUrl;

        if (adjustedString.startsWith(HTTPS)) {
            adjustedString = adjustedString.substring(HTTPS.length());
        }

        if (adjustedString.startsWith(HTTP)) {
            adjustedString = adjustedString.substring(HTTP.length());
        }

        if (adjustedString.startsWith(WORLD_WIDE_WEB)) {
            adjustedString = adjustedString.substring(WORLD_WIDE_WEB.length());
        }

        return adjustedString;
    }

}
