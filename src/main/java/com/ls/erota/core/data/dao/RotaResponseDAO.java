/*
 * Caches rota responses as Gson JSON in cache files named by the request ID, with store and fetch
 * each run inside a DatabaseFacade transaction. A fetched object has restoreReferences called on
 * it, and an empty response is reported as null. Expiry cleanup is handed to MetaDAO.
 */
package com.ls.erota.core.data.dao;

import com.ls.erota.ERotaApp;
import com.ls.erota.core.Core;
import com.ls.erota.core.data.base.DatabaseFacade;
import com.ls.erota.core.data.vo.rota.RotaResponseVO;
import com.ls.erota.util.FileUtils;

public class RotaResponseDAO implements ITimedDAO {

    @Override
    public int cleanExpiredDataSafe(long timeStamp) {

        int dataCleared = 0;

        // Cleanup is delegated to MetaDAO with the same cutoff, so the returned count is MetaDAO's
        // count.
        dataCleared += new MetaDAO().cleanExpiredDataSafe(timeStamp);

        return dataCleared;
    }

    public static boolean storeRotaResponse(RotaResponseVO rotaResponse, String requestId) {

        boolean success = false;

        DatabaseFacade database = DatabaseFacade.instance();

        try {
            database.open();
            database.beginTransactions();
            doStoreRotaResponseVO(rotaResponse, requestId);
            database.setTransactionSuccessful();
            success = true;

        } catch (Exception e) {
            // Exceptions are printed, not rethrown, and storeRotaResponse then returns false.
            e.printStackTrace();
            success = false;
        } finally {
            database.endTransactions();
            database.close();
        }

        return success;
    }

    public static RotaResponseVO fetchRotaResponse(String requestId) {

        DatabaseFacade database = DatabaseFacade.instance();
        RotaResponseVO rotaResponseVO = null;

        // Unlike store there is no catch, so exceptions propagate after endTransactions and close
        // have run.
        try {
            database.open();
            database.beginTransactions();
            rotaResponseVO = doFetchRotaResponseVO(requestId);
            database.setTransactionSuccessful();
        } finally {
            database.endTransactions();
            database.close();
        }

        return rotaResponseVO;
    }

    private static RotaResponseVO doFetchRotaResponseVO(String requestId) {

        String json = FileUtils.readFromCacheFile(requestId, ERotaApp.getContext());

        RotaResponseVO rotaResponseVO = json != null ? Core.GSON.fromJson(json, RotaResponseVO.class) : null;

        // Skipped when there was no cache file or the JSON parsed to null.
        if (rotaResponseVO != null) {
            rotaResponseVO.restoreReferences();
        }

        // An empty response is returned as null, so callers treat it the same as a missing cache
        // entry.
        return rotaResponseVO == null || rotaResponseVO.isEmpty() ? null : rotaResponseVO;
    }

    private static void doStoreRotaResponseVO(RotaResponseVO rotaResponseVO, String requestId) {

        FileUtils.writeToCacheFile(requestId,
                                   Core.GSON.toJson(rotaResponseVO), ERotaApp.getContext());
    }
}
