/*
 * Caches the home screen data as JSON in one fixed cache file and copies its metadata into
 * HomeMetadataDAO. Store and fetch wrap their file steps in the DatabaseFacade open, transaction
 * and close sequence. When no cache file exists, fetch rebuilds a HomeVO from the stored metadata
 * and filter preferences, returning null if that rebuild is empty.
 */
package com.ls.erota.core.data.dao;

import com.ls.erota.ERotaApp;
import com.ls.erota.core.Core;
import com.ls.erota.core.data.base.DatabaseFacade;
import com.ls.erota.core.data.vo.home.HomeVO;
import com.ls.erota.util.FileUtils;

public class HomeDAO implements ITimedDAO {
    /**
     * Used as the cache file name for both writing and reading, so each store replaces the single
     * cached home.
     */
    private static final String HOME_ID = "home_parent";


    /**
     * Returns true only if the file write and the metadata save both finished; any exception is
     * printed and gives false.
     */
    public static boolean storeHome(HomeVO home){
        final DatabaseFacade db = DatabaseFacade.instance();
        boolean result = false;
        try {
            db.open();
            db.beginTransactions();
            doStoreHome(home);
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

    public static HomeVO fetchHome(){
        final DatabaseFacade db = DatabaseFacade.instance();
        HomeVO result = null;
        try {
            db.open();
            db.beginTransactions();
            result = doFetchHome();
            db.setTransactionSuccessful();
        } finally {
            db.endTransactions();
            db.close();
        }
        return result;
    }

    private static void doStoreHome(HomeVO home) {

        FileUtils.writeToCacheFile(HOME_ID, Core.GSON.toJson(home), ERotaApp.getContext());
        // Runs after the file write, so if it throws, the file is already updated while storeHome
        // reports false.
        HomeMetadataDAO.INSTANCE.saveMetadata(home.getMetadata());
    }

    private static HomeVO doFetchHome() {
        String json = FileUtils.readFromCacheFile(HOME_ID, ERotaApp.getContext());
        // A missing file leads to the legacy rebuild; an existing file is parsed without an
        // emptiness check.
        return json != null ? Core.GSON.fromJson(json, HomeVO.class) : doFetchHomeLegacy();
    }

    private static HomeVO doFetchHomeLegacy() {
        HomeVO home = new HomeVO();
        home.setMetadata(HomeMetadataDAO.INSTANCE.getMetadata());
        home.setFilters(new FilterDAO().readFilters());
        // Metadata always comes back non-null from HomeMetadataDAO, so whether null is returned
        // depends on HomeVO.isEmpty.
        return home.isEmpty() ? null : home;
    }

    @Override public int cleanExpiredDataSafe(long startFrom) {
        return 0;
    }

}
