/*
 * Base class for table DAOs whose rows carry a "timestamp" column. The final save and update hooks
 * stamp the object with the current time and write that column before calling the subclass hooks.
 * Reading builds the object through the subclass hook and then restores its timestamp from the
 * cursor. cleanExpiredData deletes rows older than a cutoff, and cleanExpiredDataSafe wraps it in
 * DatabaseFacade open and close.
 */
package com.ls.erota.core.data.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.ls.erota.core.data.base.AbstractDAO;
import com.ls.erota.core.data.base.DatabaseFacade;
import com.ls.erota.core.data.vo.TimedVO;

abstract class TimedDAO<ClassToSave extends TimedVO<ClassId>, ClassId> extends AbstractDAO<ClassToSave, ClassId> implements ITimedDAO {

    private static final String TIMESTAMP = "timestamp";

    protected abstract ClassToSave getTimmedObjectFromCursor(Cursor cursor);

    @Override
    protected final void putObjectDataForUpdate(ContentValues contentValues, ClassToSave object) {
        // The caller's object is modified as well, so its timestamp afterwards equals the value
        // written to the row.
        object.setTimestamp(System.currentTimeMillis());

        contentValues.put(TIMESTAMP, object.getTimestamp());
        putTimmedObjectDataForUpdate(contentValues, object);
    }

    @Override
    protected final void putObjectDataForSaving(ContentValues contentValues, ClassToSave object) {

        object.setTimestamp(System.currentTimeMillis());

        contentValues.put(TIMESTAMP, object.getTimestamp());
        putTimmedObjectDataForSaving(contentValues, object);
    }

    protected abstract void putTimmedObjectDataForUpdate(ContentValues contentValues, ClassToSave object);

    protected abstract void putTimmedObjectDataForSaving(ContentValues contentValues, ClassToSave object);

    @Override
    protected final ClassToSave getObjectFromCursor(Cursor cursor) {
        ClassToSave timmedObject = getTimmedObjectFromCursor(cursor);

        // Set after the subclass hook, so subclasses do not map the timestamp column themselves.
        timmedObject.setTimestamp(cursor.getLong(cursor.getColumnIndex(TIMESTAMP)));

        return timmedObject;
    }

    public final int cleanExpiredData(long dateTimestamp) {

        // Uses a strict less-than comparison against System.currentTimeMillis values, so the
        // cutoff is in milliseconds. Example: with a cutoff of 1000, a row stamped 999 is deleted
        // and a row stamped 1000 is kept.
        return deleteData(TIMESTAMP + " < ?", new String[]{Long.toString(dateTimestamp)}, false);
    }


    @Override
    public final int cleanExpiredDataSafe(long dateTimestamp) {

        DatabaseFacade db = DatabaseFacade.instance();

        try {
            db.open();
            // Returns the deleted-row count, and close in finally runs even if the delete throws.
            return cleanExpiredData(dateTimestamp);
        } finally {
            db.close();
        }
    }
}
