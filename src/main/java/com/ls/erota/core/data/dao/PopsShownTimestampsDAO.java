/*
 * Persists pop-shown records through TimedDAO in the PopsTimestamps table, keyed and searched by
 * one string ID column. Only the ID is mapped here, and TimedDAO adds and reads the timestamp
 * column.
 */
package com.ls.erota.core.data.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.erota.core.data.vo.pops.PopShownTimestampVO;

public class PopsShownTimestampsDAO extends TimedDAO<PopShownTimestampVO, String> {

    @Override
    protected PopShownTimestampVO getTimmedObjectFromCursor(Cursor cursor) {
        PopShownTimestampVO vo = new PopShownTimestampVO();
        vo.setId(cursor.getString(cursor.getColumnIndex(Database.PopsTimestamps.ID)));
        return vo;
    }

    /**
     * Empty because the only other column is the timestamp, which TimedDAO writes on every update.
     */
    @Override
    protected void putTimmedObjectDataForUpdate(ContentValues contentValues, PopShownTimestampVO object) {

    }

    @Override
    protected void putTimmedObjectDataForSaving(ContentValues contentValues, PopShownTimestampVO object) {
        contentValues.put(Database.PopsTimestamps.ID, object.getId());
        // Saving writes the ID key first, then reuses the update hook so saved and updated rows
        // carry the same non-key columns.
        putTimmedObjectDataForUpdate(contentValues, object);
    }

    @Override
    protected String getSearchCondition() {
        // The single placeholder is bound to the ID returned by getSearchConditionArguments.
        return Database.PopsTimestamps.ID + "=?";
    }

    @Override
    protected String getTableName() {
        return Database.PopsTimestamps.TABLE_NAME;
    }

    @Override
    protected String[] getKeyColumns() {
        return new String[]{Database.PopsTimestamps.ID};
    }

    @Override
    protected String[] getSearchConditionArguments(String id) {
        return new String[]{id};
    }
}
