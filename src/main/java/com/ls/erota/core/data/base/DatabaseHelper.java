/*
 * Creates and migrates the app's SQLite database. All create and alter SQL comes from string
 * resources, read through the Resources object saved by the constructor. On a fresh install,
 * onCreate builds the full current schema. On an existing database, onUpgrade walks version steps
 * forward from the stored version.
 */
package com.ls.erota.core.data.base;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ls.erota.R;
import com.ls.erota.core.data.dao.Database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    private final static String DATABASE_NAME = "erota_db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, so each raise
     * needs a matching step there.
     */
    private final static int DATABASE_VERSION = 8;

    private final Resources appResources;

    DatabaseHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        appResources = context.getResources();
    }

    /**
     * onCreate runs these statements in list order, and they must yield the whole schema for
     * DATABASE_VERSION, because fresh installs never run onUpgrade. For the same reason,
     * pop_timestamps is created here and also in upgrade step 4.
     */
    private static List<String> getInitDatabaseQueries(final Resources appResources) {
        final List<String> initSqlList = new ArrayList<String>();
        initSqlList.add(appResources.getString(R.string.create_table_urltimestamps));
        initSqlList.add(appResources.getString(R.string.create_table_circles));
        initSqlList.add(appResources.getString(R.string.create_table_markers_items));
        initSqlList.add(appResources.getString(R.string.create_table_menu_items));
        initSqlList.add(appResources.getString(R.string.create_table_navigation_items));
        initSqlList.add(appResources.getString(R.string.create_table_myoncall));
        initSqlList.add(appResources.getString(R.string.create_table_slots));
        initSqlList.add(appResources.getString(R.string.create_table_metadata));
        initSqlList.add(appResources.getString(R.string.create_table_myrota));
        initSqlList.add(appResources.getString(R.string.create_table_items));
        initSqlList.add(appResources.getString(R.string.create_table_oncalls));
        initSqlList.add(appResources.getString(R.string.create_table_locations));
        initSqlList.add(appResources.getString(R.string.create_table_people));
        initSqlList.add(appResources.getString(R.string.create_table_item_details_rota));
        initSqlList.add(appResources.getString(R.string.create_table_item_rota));
        initSqlList.add(appResources.getString(R.string.create_table_leaves));
        initSqlList.add(appResources.getString(R.string.create_table_messages));
        initSqlList.add(appResources.getString(R.string.create_table_pop_timestamps));
        return initSqlList;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        for (final String initSqlQuery : getInitDatabaseQueries(appResources)) {
            db.execSQL(initSqlQuery);
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) { // The next version must always include all elements from the previous versions
        // This local version moves forward after each step, so one call runs every step above the
        // old version. For example, oldVersion 3 runs the <4, <5, <6 and <8 steps in that order.
        int oldVersionStart = oldVersion;

        // This step deletes rows from these four tables but keeps the tables and their columns.
        if (oldVersionStart < 2) {
            db.execSQL("delete from " + Database.NavigationItem.TABLE_NAME);
            db.execSQL("delete from " + Database.MenuItem.TABLE_NAME);
            db.execSQL("delete from " + Database.MarkersItem.TABLE_NAME);
            db.execSQL("delete from " + Database.Circle.TABLE_NAME);
            oldVersionStart = 2;
        }
        if (oldVersionStart < 3) {
            db.execSQL(appResources.getString(R.string.add_combined_leave_cost));
            oldVersionStart = 3;
        }
        if (oldVersionStart < 4) {
            db.execSQL(appResources.getString(R.string.create_table_pop_timestamps));
            oldVersionStart = 4;
        }
        if (oldVersionStart < 5) {
            db.execSQL(appResources.getString(R.string.add_metadata_subheader));
            oldVersionStart = 5;
        }
        if (oldVersionStart < 6) {
            db.execSQL(appResources.getString(R.string.add_extra_fields));
            oldVersionStart = 6;
        }
        // No step exists just for version 7, so databases at version 6 or 7 both get only
        // add_markers here. As the last step, it leaves oldVersionStart unchanged.
        if (oldVersionStart < 8) {
            db.execSQL(appResources.getString(R.string.add_markers));
        }
    }
}
