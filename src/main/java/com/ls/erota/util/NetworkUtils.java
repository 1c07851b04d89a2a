/*
 * Answers whether the device has a connected active network, using ConnectivityManager. Two
 * variants show a long toast through ToastManager when it does not: one returns the result for
 * actions that need the network, and one shows a different message for content refresh.
 */
package com.ls.erota.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ls.erota.R;

/**
 * Contains network utility methods.
 */
public final class NetworkUtils {

    private NetworkUtils() {

    }

    /**
     * Checks connection.
     * 
     * @param context
     *            Application context.
     * @return {@code true} if connection is ON
     */
    public static boolean isOn(final Context context) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // With no active network, such as in airplane mode, getActiveNetworkInfo returns null,
        // which counts as offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static boolean checkNetworkShowToast(final Context context) {
        boolean isOn = isOn(context);
        if (!isOn) {
            ToastManager.message(context,
                    context.getResources().getString(R.string.no_internet_connection));
        }
        return isOn;
    }

    public static void onRefreshContentToast(final Context context) {
        if (!isOn(context)) {
            ToastManager.message(context,
                    context.getResources().getString(R.string.no_network_error_data_update));
        }
    }

}
