/*
 * Keeps URL timestamps in a lazily created single instance, mirroring the timestamp DAO in a map
 * keyed by id that is fully loaded at construction. Lookups fill the map from the DAO on a miss.
 * Removal, expiry and dropping the cache also delete the cache file for each affected id.
 */
package com.ls.erota.core.managers;

import android.content.Context;

import com.ls.erota.core.data.dao.URLTimestampDAO;
import com.ls.erota.core.data.vo.URLTimestampVO;
import com.ls.erota.util.FileUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class URLTimestampManager {

    private static URLTimestampManager instance;

    private final URLTimestampDAO dao;

    private Map<String, URLTimestampVO> timestamps;
    

    /**
     * Synchronized so two threads calling this at once cannot create separate instances.
     */
    public static synchronized URLTimestampManager getInstance() {
        if(instance == null) {
            instance = new URLTimestampManager();
        }

        return instance;
    }

    private URLTimestampManager() {
        dao = new URLTimestampDAO();
        timestamps = new HashMap<String, URLTimestampVO>();

        final List<URLTimestampVO> result = dao.getAllSafe();

        for (URLTimestampVO currentTimestamp : result) {
            timestamps.put(currentTimestamp.getId(), currentTimestamp);
        }
    }

    public URLTimestampVO getTimestamp(String url) {
    	URLTimestampVO result = timestamps.get(url);

        if(result == null) {
            result = dao.getTimestampSafe(url);

            // The DAO result is stored even when null, so the map can hold null values; later
            // calls for that url still reach the DAO because get returns null either way.
            timestamps.put(url, result);
        }

        return result;
    }

    public void removeTimestamp(String id, Context context) {
        timestamps.remove(id);
        dao.deleteDataSafe(id);

        FileUtils.deleteCacheFile(id, context);
    }

    public void saveTimestamp(URLTimestampVO data) {
        timestamps.put(data.getId(), data);
        dao.saveOrUpdateSafe(data);
    }

    public void clearExpiredRecords(long timestamp, Context context) {
        List<String> deletedKeys = new LinkedList<String>();

        for(URLTimestampVO tstamp : timestamps.values()) {
            // The null check skips those null entries; only entries strictly older than the cutoff
            // go, so a cutoff of 1000 removes 999 and keeps 1000.
            if(tstamp != null && tstamp.getTimestamp() < timestamp) {
                deletedKeys.add(tstamp.getId());
            }
        }

        // Keys are collected first and removed afterwards, because removing from a HashMap while
        // iterating its values would throw ConcurrentModificationException.
        for(String currentKey : deletedKeys) {
            timestamps.remove(currentKey);

            FileUtils.deleteCacheFile(currentKey, context);
        }

        dao.cleanExpiredDataSafe(timestamp);
    }

    public void dropCache(Context context) {
        dao.deleteAllSafe();

        // Files are deleted for every key in the map, including keys whose value is null.
        for(String currentKey : timestamps.keySet()) {
            FileUtils.deleteCacheFile(currentKey, context);
        }

        timestamps = new HashMap<String, URLTimestampVO>();
    }
}
