/*
 * Lazily created singleton that keeps the open bids count in private shared preferences, so the
 * value persists across app restarts.
 */
package com.ls.erota.core.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.ls.erota.ERotaApp;

@SuppressWarnings("UnusedReturnValue")
public class BidsCountManager {

    private static final String PREFS_FILE_NAME = "bids_count_pref";

    private static final String BIDS_COUNT = "bids_count";

    private static BidsCountManager instance;

    /**
     * Synchronized, so concurrent first calls create only one instance, built from ERotaApp's
     * context.
     */
    public static synchronized BidsCountManager getInstance() {
        if (instance == null) {
            instance = new BidsCountManager(ERotaApp.getContext());
        }
        return instance;
    }

    private final SharedPreferences prefs;

    private BidsCountManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    public void setOpenBidsCount(int count){
        // apply() writes to disk asynchronously, but a read right afterwards already sees the new
        // value in memory.
        prefs.edit().putInt(BIDS_COUNT, count).apply();
    }
    public int getOpenBidsCount(){
        // Returns 0 when no count has been stored.
        return prefs.getInt(BIDS_COUNT, 0);
    }

}
