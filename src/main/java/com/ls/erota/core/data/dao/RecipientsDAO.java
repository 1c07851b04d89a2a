/*
 * Caches a RecipientsJ as Gson JSON in a cache file named by the request ID. Store and fetch open
 * and close the shared DatabaseFacade around the file work, with store also running it inside a
 * transaction.
 */
package com.ls.erota.core.data.dao;

import com.ls.erota.ERotaApp;
import com.ls.erota.core.Core;
import com.ls.erota.core.data.base.DatabaseFacade;
import com.ls.erota.core.json.message.RecipientsJ;
import com.ls.erota.util.FileUtils;

public class RecipientsDAO implements ITimedDAO {

    @Override
    public int cleanExpiredDataSafe(long timeStamp) {

        // Recipients are never removed by expiry cleanup, so this always reports zero.
        return 0;
    }

    public static boolean store(RecipientsJ jsonModel, String requestId) {

        boolean success = false;

        DatabaseFacade database = DatabaseFacade.instance();

        try {
            database.open();
            database.beginTransactions();
            doStore(jsonModel, requestId);
            database.setTransactionSuccessful();
            success = true;

        } catch (Exception e) {
            // Exceptions are printed, not rethrown, and store then returns false.
            e.printStackTrace();
            success = false;
        } finally {
            database.endTransactions();
            database.close();
        }

        return success;
    }

    public static RecipientsJ fetch(String requestId) {

        DatabaseFacade database = DatabaseFacade.instance();

        try {
            database.open();
            return doFetch(requestId);
        } finally {
            // Closes on every path, while exceptions from reading or parsing still reach the
            // caller.
            database.close();
        }
    }

    private static void doStore(RecipientsJ jsonModel, String requestId) {

        FileUtils.writeToCacheFile(requestId,
                                   Core.GSON.toJson(jsonModel), ERotaApp.getContext());
    }

    private static RecipientsJ doFetch(String requestId) {

        String contents = FileUtils.readFromCacheFile(requestId, ERotaApp.getContext());

        // Returns null when the request ID has no cached contents.
        return contents == null ? null : Core.GSON.fromJson(contents, RecipientsJ.class);
    }

}
