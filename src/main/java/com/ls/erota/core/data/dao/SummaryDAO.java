/*
 * Caches SummaryVO responses as Gson JSON in cache files named by the request ID. Both store and
 * fetch run inside a DatabaseFacade transaction that is always ended and closed. Fetch turns a
 * missing file or an empty summary into null, and nothing is ever cleaned.
 */
package com.ls.erota.core.data.dao;

import com.ls.erota.ERotaApp;
import com.ls.erota.core.Core;
import com.ls.erota.core.data.base.DatabaseFacade;
import com.ls.erota.core.data.vo.summary.SummaryVO;
import com.ls.erota.util.FileUtils;

public class SummaryDAO implements ITimedDAO {

    @Override
    public int cleanExpiredDataSafe(long timeStamp) {

        // Summaries are not removed by expiry cleanup, so this always reports zero.
        return  0;
    }

    public static boolean storeResponse(SummaryVO response, String requestId) {

        boolean success = false;

        DatabaseFacade database = DatabaseFacade.instance();

        try {
            database.open();
            database.beginTransactions();
            doStoreResponse(response, requestId);
            database.setTransactionSuccessful();
            success = true;

        } catch (Exception e) {
            // Exceptions are printed, not rethrown, and storeResponse then returns false.
            e.printStackTrace();
            success = false;
        } finally {
            database.endTransactions();
            database.close();
        }

        return success;
    }

    public static SummaryVO fetchResponse(String requestId) {

        DatabaseFacade database = DatabaseFacade.instance();
        SummaryVO responseVO = null;

        // There is no catch here, so a read or parse exception reaches the caller once the
        // transaction is ended and closed.
        try {
            database.open();
            database.beginTransactions();
            responseVO = doFetchResponse(requestId);
            database.setTransactionSuccessful();
        } finally {
            database.endTransactions();
            database.close();
        }

        return responseVO;
    }

    private static SummaryVO doFetchResponse(String requestId) {

        String responseString = FileUtils.readFromCacheFile(requestId, ERotaApp.getContext());

        SummaryVO responseVO = responseString != null ? Core.GSON.fromJson(responseString, SummaryVO.class) : null;

        // An empty summary counts as absent, so callers only test for null.
        return responseVO == null || responseVO.isEmpty() ? null : responseVO;
    }

    private static void doStoreResponse(SummaryVO responseVO, String requestId) {

        FileUtils.writeToCacheFile(requestId,
                                   Core.GSON.toJson(responseVO), ERotaApp.getContext());
    }
}
