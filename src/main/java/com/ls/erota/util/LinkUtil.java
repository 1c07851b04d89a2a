/*
 * Opens a URL in whichever app handles viewing it, such as a browser.
 */
package com.ls.erota.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class LinkUtil {
    public static void open(Context context, String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Throws ActivityNotFoundException when no installed app can handle the URL.
        context.startActivity(browserIntent);
    }
}
