/*
 * Caches an actions response as JSON in a named cache file and keeps the response timestamp from
 * its metadata in SharedPreferences. The public store and fetch methods open the DatabaseFacade,
 * start a transaction, run the private file step, then end the transaction and close in a finally
 * block, although the file steps touch only the cache file and preferences. getActionsTimestamp
 * returns whatever the last store with metadata wrote, and clearData removes it.
 */
package com.ls.erota.core.data.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.ls.erota.ERotaApp;
import com.ls.erota.core.Core;
import com.ls.erota.core.data.base.DatabaseFacade;
import com.ls.erota.core.data.vo.actions.ActionsResponseVO;
import com.ls.erota.core.data.vo.my_rota.MetaVO;
import com.ls.erota.util.FileUtils;

public class ActionsDAO implements ITimedDAO {

    private static final String ACTIONS_PREFS_NAME      = "erota.actions.prefs";
    /**
     * Resolves to "erota.actions.prefs.timestamp", so the key carries the preferences file name as
     * a prefix.
     */
    private static final String ACTIONS_TIMESTAMP       = ACTIONS_PREFS_NAME + ".timestamp";

    /**
     * Built when the DAO is constructed, so ERotaApp.getContext() must already return a context
     * before any ActionsDAO is created.
     */
    private final SharedPreferences prefs = ERotaApp.getContext().getSharedPreferences(ACTIONS_PREFS_NAME, Context.MODE_PRIVATE);

    /**
     * Returns true only if the file write and the timestamp update both finished and the
     * transaction was marked successful; any exception, including one from JSON serialization, is
     * printed and gives false, and the finally block still ends the transaction and closes the
     * database.
     */
    public boolean storeActionsResponse(ActionsResponseVO actionsResponse, String fileName) {
        final DatabaseFacade db = DatabaseFacade.instance();
        boolean result = false;
        try {
            db.open();
            db.beginTransactions();
            // setTransactionSuccessful comes after this call, so an exception here skips it and
            // the transaction ends without being marked successful.
            doStoreActionsResponse(actionsResponse, fileName);
            db.setTransactionSuccessful();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransactions();
            db.close();
        }
        return result;
    }

    /**
     * Has no catch block, so an exception from reading or parsing reaches the caller after the
     * finally block has closed the database; a missing file or an empty response returns null.
     */
    public ActionsResponseVO fetchActionsResponse(String fileName) {
        final DatabaseFacade db = DatabaseFacade.instance();
        ActionsResponseVO result = null;
        try {
            db.open();
            db.beginTransactions();
            result = doFetchActionsResponse(fileName);
            db.setTransactionSuccessful();
        } finally {
            db.endTransactions();
            db.close();
        }
        return result;
    }

    public String getActionsTimestamp(){
        // Null until a store has saved a timestamp, and null again after clearData or after a
        // store whose metadata had no timestamp.
        return getTimestamp();
    }

    /**
     * Store actions response into a cache file. Should be executed within {@link DatabaseFacade#beginTransactions()}
     * block of code
     */
    private void doStoreActionsResponse(ActionsResponseVO actionsResponse, String fileName) {
        // The file is written before the timestamp, so a failed write leaves the previous
        // timestamp in place; a response without metadata leaves the old timestamp unchanged,
        // which may then belong to an earlier response.
        FileUtils.writeToCacheFile(fileName, Core.GSON.toJson(actionsResponse), ERotaApp.getContext());
        final MetaVO metadata = actionsResponse.getMetadata();
        if ( metadata != null ) {
            // store time stamp
            setTimestamp(metadata.getResponseTimestamp());
        }
    }

    /**
     * Read actions response from a cache file. Should be executed within {@link DatabaseFacade#beginTransactions()}
     * block of code
     * @return {@link ActionsResponseVO} is successful fetch otherwise null
     */
    private ActionsResponseVO doFetchActionsResponse(String fileName) {
        ActionsResponseVO result = null;
        String json = FileUtils.readFromCacheFile(fileName, ERotaApp.getContext());
        if (json != null) {
            result = Core.GSON.fromJson(json, ActionsResponseVO.class);
        }
        // Only non-empty responses get their references restored; an empty one is turned into
        // null, so callers see the same result for an empty response as for a missing file.
        if (result != null && !result.isEmpty()){
            result.restoreReferences();
        } else {
            result = null;
        }
        return result;
    }

    private String getTimestamp() {
        return prefs.getString(ACTIONS_TIMESTAMP, null);
    }

    /**
     * A null timestamp removes the key instead of storing null, so getTimestamp falls back to its
     * null default; commit writes synchronously.
     */
    private void setTimestamp(String timestamp) {
        SharedPreferences.Editor editor = prefs.edit();
        if (timestamp != null) {
            editor.putString(ACTIONS_TIMESTAMP, timestamp);
        } else {
            editor.remove(ACTIONS_TIMESTAMP);
        }
        editor.commit();
    }

    public void clearData() {
        // Clears only the timestamp; the cache file written by storeActionsResponse stays on disk.
        setTimestamp(null);
    }

    /**
     * Returns 0 without touching the cache file or preferences.
     */
    @Override public int cleanExpiredDataSafe(long startFrom) {
        return 0;
    }
}
