package com.ls.erota.core.data.base;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps one VO class to one table. getData, deleteData and saveData run inside a database the
 * caller has already opened (and usually put in a transaction); the *Safe methods open and close it
 * themselves. Saving updates the row whose key columns match and inserts when there is none.
 */
public abstract class AbstractDAO<ClassToSave extends AbstractVO<ClassId>, ClassId> {

    protected abstract String getTableName();

    /**
     * The where clause that finds a row by id, for example "id=?".
     */
    protected abstract String getSearchCondition();

    protected abstract String[] getSearchConditionArguments(ClassId id);

    /**
     * The columns that identify a row on save; putObjectDataForSaving must put each of them.
     */
    protected abstract String[] getKeyColumns();

    /**
     * Values for an insert, key columns included.
     */
    protected abstract void putObjectDataForSaving(ContentValues contentValues, ClassToSave object);

    /**
     * Values for an update of an existing row, without the key columns.
     */
    protected abstract void putObjectDataForUpdate(ContentValues contentValues, ClassToSave object);

    protected abstract ClassToSave getObjectFromCursor(Cursor cursor);

    /**
     * Never null; empty when nothing matches. A null where returns every row.
     */
    public List<ClassToSave> getData(String where, String[] args) {
        List<ClassToSave> result = new ArrayList<>();
        Cursor cursor = DatabaseFacade.instance().select(getTableName(), where, args);
        try {
            while (cursor.moveToNext()) {
                result.add(getObjectFromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * Returns the number of rows deleted. With openDatabase set, the database is opened and closed
     * around the delete; otherwise it must already be open.
     */
    public int deleteData(String where, String[] args, boolean openDatabase) {
        DatabaseFacade db = DatabaseFacade.instance();
        if (openDatabase) {
            db.open();
        }
        try {
            return db.delete(getTableName(), where, args);
        } finally {
            if (openDatabase) {
                db.close();
            }
        }
    }

    /**
     * A null object is skipped.
     */
    public void saveData(ClassToSave object) {
        if (object == null) {
            return;
        }
        ContentValues values = new ContentValues();
        putObjectDataForSaving(values, object);

        String[] keyColumns = getKeyColumns();
        String[] keyValues = new String[keyColumns.length];
        StringBuilder where = new StringBuilder();
        for (int i = 0; i < keyColumns.length; i++) {
            if (i > 0) {
                where.append(" AND ");
            }
            where.append(keyColumns[i]).append("=?");
            keyValues[i] = values.getAsString(keyColumns[i]);
        }

        ContentValues updateValues = new ContentValues();
        putObjectDataForUpdate(updateValues, object);
        DatabaseFacade db = DatabaseFacade.instance();
        if (db.update(getTableName(), where.toString(), keyValues, updateValues) == 0) {
            db.insert(getTableName(), values);
        }
    }

    public void saveData(List<ClassToSave> objects) {
        for (ClassToSave object : objects) {
            saveData(object);
        }
    }

    public List<ClassToSave> getAllSafe() {
        DatabaseFacade db = DatabaseFacade.instance();
        try {
            db.open();
            return getData(null, null);
        } finally {
            db.close();
        }
    }

    public List<ClassToSave> getDataSafe(ClassId id) {
        DatabaseFacade db = DatabaseFacade.instance();
        try {
            db.open();
            return getData(getSearchCondition(), getSearchConditionArguments(id));
        } finally {
            db.close();
        }
    }

    public void saveDataSafe(ClassToSave object) {
        DatabaseFacade db = DatabaseFacade.instance();
        try {
            db.open();
            saveData(object);
        } finally {
            db.close();
        }
    }

    /**
     * Saves the whole list in one transaction, so a failure leaves none of it written.
     */
    public void saveDataSafe(List<ClassToSave> objects) {
        DatabaseFacade db = DatabaseFacade.instance();
        try {
            db.open();
            db.beginTransactions();
            saveData(objects);
            db.setTransactionSuccessful();
        } finally {
            db.endTransactions();
            db.close();
        }
    }

    /**
     * Same as saveDataSafe: saving already updates an existing row.
     */
    public void saveOrUpdateSafe(ClassToSave object) {
        saveDataSafe(object);
    }

    public int deleteDataSafe(ClassId id) {
        return deleteData(getSearchCondition(), getSearchConditionArguments(id), true);
    }

    public int deleteAllSafe() {
        return deleteData(null, null, true);
    }
}
