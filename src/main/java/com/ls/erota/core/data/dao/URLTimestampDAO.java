/*
 * Stores an epoch string per URL ID in the url_timestamps table, keyed by url_id, with TimedDAO
 * adding the timestamp column. getTimestampSafe looks up one ID and returns the first matching
 * row, or null.
 */
package com.ls.erota.core.data.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.erota.core.data.vo.URLTimestampVO;

import java.util.List;

public class URLTimestampDAO extends TimedDAO<URLTimestampVO, String> {

    private static final String EPOCH = "epoch";
    private static final String URL_ID = "url_id";
    private static final String TABLE_NAME = "url_timestamps";


    @Override
    protected URLTimestampVO getTimmedObjectFromCursor(Cursor cursor) {
        URLTimestampVO timestamp = new URLTimestampVO();
        timestamp.setId(cursor.getString(cursor.getColumnIndex(URL_ID)));
        timestamp.setEpoch(cursor.getString(cursor.getColumnIndex(EPOCH)));
        return timestamp;
    }

    /**
     * An update writes only the epoch, so the url_id key of an existing row is never changed.
     */
    @Override
    protected void putTimmedObjectDataForUpdate(ContentValues contentValues, URLTimestampVO vo) {
        contentValues.put(EPOCH, vo.getEpoch());
    }

    @Override
    protected void putTimmedObjectDataForSaving(ContentValues contentValues, URLTimestampVO vo) {
        // The key is written only on save, followed by the same epoch column an update writes.
        contentValues.put(URL_ID, vo.getId());
        putTimmedObjectDataForUpdate(contentValues, vo);
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{URL_ID};
    }

    public URLTimestampVO getTimestampSafe(String id) {
        List<URLTimestampVO> timestamps = getDataSafe(id);
        // Returns null when no row matches. If several rows match, the first row from getDataSafe
        // is returned.
        return timestamps.isEmpty() ? null : timestamps.get(0);
    }

    @Override
    protected String getSearchCondition() {
        return URL_ID + " = ?";
    }

    @Override
    protected String[] getSearchConditionArguments(String id) {
        return new String[]{id};
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }
}
