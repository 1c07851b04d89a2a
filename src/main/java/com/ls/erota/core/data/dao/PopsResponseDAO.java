/*
 * Caches a pops response in two places. The whole object is written to a cache file as Gson JSON.
 * Its delay and seen-expiry values are also copied into a private SharedPreferences file, so they
 * can be read without parsing the JSON. storePops writes both copies, fetchPops reads the file
 * back, and the two getters read the preference values.
 */
package com.ls.erota.core.data.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.ls.erota.ERotaApp;
import com.ls.erota.core.Core;
import com.ls.erota.core.json.pops.PopsResponseJ;
import com.ls.erota.util.FileUtils;
import com.ls.erota.util.L;

public class PopsResponseDAO implements ITimedDAO {

    private static final String POPS_DELAY_KEY = "cached.pops.response.preferences.delay";
    private static final String POPS_SEEN_EXPIRY_KEY = "cached.pops.response.preferences.seen.expiry";
    private static final String PREFERENCES_FILE_NAME = "cached.pops.response.preferences";
    private static final String CACHE_FILE_NAME = "cached.pops.response";

    private final SharedPreferences prefs;

    public PopsResponseDAO(Context context) {
        prefs = context.getSharedPreferences(PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public int cleanExpiredDataSafe(long timeStamp) {
        return 0; // Safe to return, not trying to clean them
    }

    public boolean storePops(PopsResponseJ popsResponse) {

        FileUtils.writeToCacheFile(CACHE_FILE_NAME,
                                   Core.GSON.toJson(popsResponse), ERotaApp.getContext());

        SharedPreferences.Editor editor = prefs.edit();

        Long popsDelay = popsResponse.getPopDelaySeconds();
        // A null value writes nothing and removes nothing, so any previously stored delay stays in
        // place.
        if (popsDelay != null) {
            editor.putLong(POPS_DELAY_KEY, popsDelay);
        } else {
            L.e("Pops delay unspecified");
        }

        Long popsSeenExpiry = popsResponse.getPopSeenExpirySeconds();
        if (popsSeenExpiry != null) {
            editor.putLong(POPS_SEEN_EXPIRY_KEY, popsSeenExpiry);
        } else {
            L.e("Pops seen expiry unspecified");
        }

        // commit writes synchronously, so a getter called right after storePops sees the new
        // values.
        editor.commit();

        return true;
    }

    public long getPopSeenExpirySeconds() {
        // Long.MAX_VALUE is returned when no expiry has ever been stored.
        return prefs.getLong(POPS_SEEN_EXPIRY_KEY, Long.MAX_VALUE);
    }

    public long getPopDelaySeconds() {
        return prefs.getLong(POPS_DELAY_KEY, Long.MAX_VALUE);
    }

    public PopsResponseJ fetchPops() {

        String contents = FileUtils.readFromCacheFile(CACHE_FILE_NAME, ERotaApp.getContext());

        // Returns null when the cache file has no contents.
        return contents != null
               ? Core.GSON.fromJson(contents, PopsResponseJ.class)
               : null;
    }
}
