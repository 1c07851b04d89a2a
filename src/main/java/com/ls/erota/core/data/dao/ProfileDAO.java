/*
 * Caches profile responses as Gson JSON in a cache file named by the profile endpoint string. The
 * static store and fetch methods open and close the shared DatabaseFacade around the file work,
 * and store also wraps it in a transaction. cleanExpiredDataSafe removes nothing.
 */
package com.ls.erota.core.data.dao;

import com.ls.erota.ERotaApp;
import com.ls.erota.core.Core;
import com.ls.erota.core.data.base.DatabaseFacade;
import com.ls.erota.core.json.profile.ProfileResponseJ;
import com.ls.erota.util.FileUtils;

public class ProfileDAO implements ITimedDAO {

    @Override
    public int cleanExpiredDataSafe(long timeStamp) {
        return 0; // Safe to return, not trying to clean them
    }

    public static boolean storeProfileResponse(ProfileResponseJ jsonModel, String profileEndPoint) {

        boolean success = false;

        DatabaseFacade database = DatabaseFacade.instance();

        try {
            database.open();
            database.beginTransactions();
            doStoreProfileResponse(jsonModel, profileEndPoint);
            database.setTransactionSuccessful();
            success = true;

        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        } finally {
            // Runs on both success and failure, so the transaction ends and the database closes
            // either way.
            database.endTransactions();
            database.close();
        }

        return success;
    }

    public static ProfileResponseJ fetchProfileResponse(String profileEndPoint) {

        DatabaseFacade database = DatabaseFacade.instance();

        // There is no catch, so a read or parse exception reaches the caller after close runs.
        try {
            database.open();
            return doFetchProfileResponse(profileEndPoint);
        } finally {
            database.close();
        }
    }

    private static void doStoreProfileResponse(ProfileResponseJ jsonModel, String profileEndPoint) {

        // The endpoint string is passed directly as the cache file name.
        FileUtils.writeToCacheFile(profileEndPoint,
                                   Core.GSON.toJson(jsonModel), ERotaApp.getContext());
    }

    private static ProfileResponseJ doFetchProfileResponse(String profileEndPoint) {

        String contents = FileUtils.readFromCacheFile(profileEndPoint, ERotaApp.getContext());

        // Returns null when no cached contents exist for this endpoint.
        return contents != null
               ? Core.GSON.fromJson(contents, ProfileResponseJ.class)
               : null;
    }

}
