package com.ls.erota.core.data.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The one entry point to the local database. open and close are counted: the first open takes
 * the writable database and the last close closes it, so threads sharing the facade keep it open
 * for each other. Every other method needs the database open.
 */
public class DatabaseFacade {

    private static DatabaseFacade instance;

    private final DatabaseHelper helper;
    private SQLiteDatabase database;
    private int openCount;

    private DatabaseFacade(Context context) {
        helper = new DatabaseHelper(context);
    }

    /**
     * Creates the facade on the first call; later calls return it whatever context they pass.
     */
    public static synchronized DatabaseFacade instance(Context context) {
        if (instance == null) {
            instance = new DatabaseFacade(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Null until instance(Context) has run.
     */
    public static synchronized DatabaseFacade instance() {
        return instance;
    }

    public synchronized void open() {
        if (openCount == 0) {
            database = helper.getWritableDatabase();
        }
        openCount++;
    }

    /**
     * A close without a matching open, such as after a failed open, does nothing.
     */
    public synchronized void close() {
        if (openCount > 0 && --openCount == 0) {
            helper.close();
            database = null;
        }
    }

    public void beginTransactions() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    /**
     * Commits when the transaction was marked successful, rolls back otherwise. Does nothing when
     * this thread holds no transaction, so it is safe in a finally block after a failed begin.
     */
    public void endTransactions() {
        if (database != null && database.inTransaction()) {
            database.endTransaction();
        }
    }

    /**
     * Runs raw SQL; args fill its "?" placeholders and may be null.
     */
    public Cursor query(String sql, String[] args) {
        return database.rawQuery(sql, args);
    }

    /**
     * All columns of the table rows matching where; a null where selects every row.
     */
    public Cursor select(String table, String where, String[] whereArgs) {
        return database.query(table, null, where, whereArgs, null, null, null);
    }

    /**
     * Returns the number of rows updated.
     */
    public int update(String table, String where, String[] whereArgs, ContentValues values) {
        return database.update(table, values, where, whereArgs);
    }

    /**
     * Throws on a failed insert, so the caller's transaction is not marked successful.
     */
    public long insert(String table, ContentValues values) {
        return database.insertOrThrow(table, null, values);
    }

    /**
     * Returns the number of rows deleted; a null where deletes every row.
     */
    public int delete(String table, String where, String[] whereArgs) {
        return database.delete(table, where, whereArgs);
    }
}
