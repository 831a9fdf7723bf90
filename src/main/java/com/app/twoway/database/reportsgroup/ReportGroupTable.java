/*
 * Defines the ReportGroup table's column names and CREATE TABLE statement, with static onCreate
 * and onUpgrade hooks that run them on a given SQLiteDatabase. report_group_id is UNIQUE with ON
 * CONFLICT REPLACE. A bulk insert of groups that are already stored therefore replaces those rows
 * instead of failing.
 */
package com.app.twoway.database.reportsgroup;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ReportGroupTable {

    // Database table
    public static final String TABLE_REPORT_GROUP = "ReportGroup";


    // Table columns
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_REPORT_GROUP_ID = "report_group_id";
    public static final String COLUMN_ADMIN_ID = "admin_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_DESC = "desc";
    public static final String COLUMN_CREATED_ON = "created_on";
    public static final String COLUMN_UPDATED_ON = "updated_on";
    public static final String COLUMN_IS_DELETED = "is_deleted";
    /**
     * ReportsGroupHelper writes 1 here when the group has report types and 0 otherwise. Only rows
     * holding 1 are loaded back into memory.
     */
    public static final String COLUMN_HAS_TYPES = "has_types";
    public static final String COLUMN_REPORTGROUP_IMAGE = "report_group_image";


    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_REPORT_GROUP
            + "("
            + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_REPORT_GROUP_ID + " integer, "
            + COLUMN_ADMIN_ID + " integer, "
            + COLUMN_NAME + " text, "
            + COLUMN_DESC + " text, "
            + COLUMN_CREATED_ON + " text, "
            + COLUMN_UPDATED_ON + " text, "
            + COLUMN_IS_DELETED + " integer, "
            + COLUMN_HAS_TYPES + " integer, "
            + COLUMN_REPORTGROUP_IMAGE + " text, "
            + "UNIQUE (" + COLUMN_REPORT_GROUP_ID + ") ON CONFLICT REPLACE"
            + ");";


    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * Like ReportsTable.onUpgrade, this drops the table on any version change and recreates it
     * empty, losing every stored group.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
                                 int newVersion) {
        Log.w(ReportGroupTable.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");

        database.execSQL("DROP TABLE IF EXISTS " + TABLE_REPORT_GROUP);
        onCreate(database);

    }

}
