/*
 * Caches a bids response as JSON in a cache file named by the caller, with no timestamp or
 * preferences. The static store and fetch methods wrap a private file step in the DatabaseFacade
 * open, begin-transaction, end-transaction and close sequence. Fetching restores references on the
 * parsed response and reports an empty response as null.
 */
package com.ls.erota.core.data.dao;

import com.ls.erota.ERotaApp;
import com.ls.erota.core.Core;
import com.ls.erota.core.data.base.DatabaseFacade;
import com.ls.erota.core.data.vo.bids.BidsResponseVO;
import com.ls.erota.util.FileUtils;

public class BidsDAO implements ITimedDAO {

    /**
     * Gives true only when serialization and the file write finished and the transaction was
     * marked successful; any exception is printed and gives false, while the finally block still
     * ends the transaction and closes.
     */
    public static boolean storeBidsResponse(BidsResponseVO bidsResponse, String fileName) {
        final DatabaseFacade db = DatabaseFacade.instance();
        boolean result = false;
        try {
            db.open();
            db.beginTransactions();
            doStoreBidsResponse(bidsResponse, fileName);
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
     * No catch block, so a read or parse exception reaches the caller after the database is
     * closed.
     */
    public static BidsResponseVO fetchBidsResponse(String fileName) {
        final DatabaseFacade db = DatabaseFacade.instance();
        BidsResponseVO result = null;
        try {
            db.open();
            db.beginTransactions();
            result = doFetchBidsResponse(fileName);
            db.setTransactionSuccessful();
        } finally {
            db.endTransactions();
            db.close();
        }
        return result;
    }

    /**
     * Store bids response into a cache file. Should be executed within {@link DatabaseFacade#beginTransactions()}
     * block of code
     */
    private static void doStoreBidsResponse(BidsResponseVO bidsResponse, String fileName) {
        // Writes only the cache file; an existing file of the same name is passed to
        // FileUtils.writeToCacheFile with the new JSON.
        FileUtils.writeToCacheFile(fileName, Core.GSON.toJson(bidsResponse), ERotaApp.getContext());
    }

    /**
     * Read bids response from a cache file. Should be executed within {@link DatabaseFacade#beginTransactions()}
     * block of code
     * @return {@link BidsResponseVO} is successful fetch otherwise null
     */
    private static BidsResponseVO doFetchBidsResponse(String fileName) {
        BidsResponseVO result = null;
        String json = FileUtils.readFromCacheFile(fileName, ERotaApp.getContext());
        if (json != null) {
            result = Core.GSON.fromJson(json, BidsResponseVO.class);
            // restoreReferences runs on every parsed response before the emptiness check, so it
            // also runs on responses that are then discarded as empty.
            if ( result != null) {
                result.restoreReferences();
            }
        } else {
            result = null;
        }
        // An empty or missing response yields null, so callers cannot tell the two cases apart.
        if (result != null && !result.isEmpty()){
            return result;
        } else {
            return null;
        }
    }

    /**
     * Returns 0 without touching any cache file.
     */
    @Override public int cleanExpiredDataSafe(long startFrom) {
        return 0;
    }
}
