package com.ls.erota.util;

import android.content.Context;
import android.content.Intent;

public class EmailUtil {
    /**
     * Offers the apps that can send the mail in a chooser, with the address, subject and body
     * filled in.
     */
    public static void send(Context context, String to, String subject, String body) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {to});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(emailIntent, ""));
    }
}
