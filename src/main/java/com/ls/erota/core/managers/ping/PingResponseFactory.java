/*
 * Turns a ping status code into a PingResponse whose text is loaded from app string resources
 * through the application context.
 */
package com.ls.erota.core.managers.ping;

import com.ls.erota.ERotaApp;
import com.ls.erota.R;

public class PingResponseFactory {

    public static PingResponse provide(final int code) {
        PingResponse pingResponse = null;
        switch (code) {
            // A code of 0 gives the no-internet text. Every other code, including 200, gives the
            // no-server text, and the show flag is always true.
            case 0: // CONNECTION FAILED.
                pingResponse = new PingResponse(true, getString(R.string.no_internet_connection));
                break;
            default:
                pingResponse = new PingResponse(true, getString(R.string.no_connection_to_server));
                break;
        }
        return pingResponse;
    }

    private static String getString(final int strResId) {
        return ERotaApp.getContext().getString(strResId);
    }
}
