package com.ls.erota.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CallUtil {
    /**
     * ACTION_DIAL only opens the dialer with the number filled in. phoneNumber must be non-null
     * because trim() is called on it.
     */
    public static void call(Context context, String phoneNumber) {
        // For example, " 0123 456 " becomes "tel:0123 456".
        String uri = "tel:" + phoneNumber.trim();
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
        // If no app handles ACTION_DIAL, nothing happens and no message is shown.
        if (new Intent(intent).resolveActivity(context.getPackageManager()) != null)
            context.startActivity(intent);
    }
}
