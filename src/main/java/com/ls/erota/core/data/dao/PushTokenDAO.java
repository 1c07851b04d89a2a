/*
 * Remembers, for one user at a time, whether the push token was submitted and whether the primer
 * was shown, plus a stored UUID, all in the private "push.token.storage" preferences. Each flag is
 * stored together with a single email, so marking a flag for one user replaces the record for the
 * previous user. The check methods return true only when the flag is set and the stored email
 * matches, ignoring case.
 */
package com.ls.erota.core.data.dao;

import android.content.Context;
import android.content.SharedPreferences;

public class PushTokenDAO {
    private static final String PUSH_TOKEN_PRIMER_SHOWN_VALUE = "push.token.primer.shown.value";
    private static final String PUSH_TOKEN_PRIMER_SHOWN_USER = "push.token.primer.shown.user";
    private static final String PUSH_TOKEN_SUBMITTED_VALUE = "push.token.submitted.value";
    private static final String PUSH_TOKEN_SUBMITTED_USER = "push.token.submitted.user";
    private static final String PUSH_TOKEN_UUID_VALUE = "push.token.UUID";

    private final SharedPreferences mPrefs;

    public PushTokenDAO(Context context) {
        mPrefs = context.getSharedPreferences("push.token.storage", Context.MODE_PRIVATE);
    }

    public void markTokenSubmitted(boolean tokenSubmitted, String userEmail) {
        // The flag and email go into one editor. apply persists them asynchronously, but reads
        // made afterwards already see them in memory.
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(PUSH_TOKEN_SUBMITTED_VALUE, tokenSubmitted);
        editor.putString(PUSH_TOKEN_SUBMITTED_USER, userEmail);
        editor.apply();
    }

    public boolean isTokenSubmitted(String userEmail) {

        // The flag is checked before the email, so markTokenSubmitted(false, email) makes this
        // false even for the same user.
        if (! mPrefs.getBoolean(PUSH_TOKEN_SUBMITTED_VALUE, false)) {
            return false;
        }

        String emailSubmittedToken = mPrefs.getString(PUSH_TOKEN_SUBMITTED_USER, null);

        // Example: after markTokenSubmitted(true, "Ann@x"), isTokenSubmitted("ann@x") returns
        // true. A null argument gives false, because equalsIgnoreCase(null) is false.
        return emailSubmittedToken != null && emailSubmittedToken.equalsIgnoreCase(userEmail);
    }

    public void markPrimerShown(boolean shown, String emailShownToUser) {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(PUSH_TOKEN_PRIMER_SHOWN_VALUE, shown);
        editor.putString(PUSH_TOKEN_PRIMER_SHOWN_USER, emailShownToUser);
        editor.apply();
    }

    public boolean isPrimerShown(String userEmail) {

        if (! mPrefs.getBoolean(PUSH_TOKEN_PRIMER_SHOWN_VALUE, false)) {
            return false;
        }

        String emailShownPrimer = mPrefs.getString(PUSH_TOKEN_PRIMER_SHOWN_USER, null);

        // The comparison runs the other way round from isTokenSubmitted, so a null userEmail is
        // rejected explicitly and a null stored email gives false through equalsIgnoreCase.
        return userEmail != null && userEmail.equalsIgnoreCase(emailShownPrimer);
    }

    public void storeUUID(String uuid) {

        mPrefs.edit().putString(PUSH_TOKEN_UUID_VALUE, uuid).apply();
    }

    public String getUUID() {

        // Returns null until storeUUID has been called.
        return mPrefs.getString(PUSH_TOKEN_UUID_VALUE, null);
    }
}
