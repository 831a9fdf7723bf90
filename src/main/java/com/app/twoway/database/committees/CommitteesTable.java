/*
 * Defines the SQLite committees table: its name, the column names that CommitteesHelper uses as
 * ContentValues and cursor keys, and its create statement. It also defines the upgrade step, which
 * drops and recreates the table.
 */
package com.app.twoway.database.committees;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class CommitteesTable {

    public static final String TABLE_COMMITTEES = "committees";

    /**
     * Local autoincrement row id, separate from the committee id.
     */
    public static final String COLUMN_ID = "_id";
    /**
     * Declared UNIQUE with ON CONFLICT REPLACE, so inserting a committee whose id already exists
     * replaces the old row instead of adding a second one.
     */
    public static final String COLUMN_COMMITTEE_ID = "committee_id";
    public static final String COLUMN_ADMIN_ID = "admin_id";
    public static final String COLUMN_AIRLINE_GROUP_ID = "airline_group_id";
    public static final String COLUMN_AIRLINE_GROUP_NAME = "airline_group_name";
    public static final String COLUMN_UPDATED_ON = "updated_on";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_EMAIL = "email";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_IMAGE = "image";


    // Database creation SQL statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_COMMITTEES
            + "("
            + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_COMMITTEE_ID + " integer, "
            + COLUMN_ADMIN_ID + " integer, "
            + COLUMN_AIRLINE_GROUP_NAME + " text, "
            + COLUMN_AIRLINE_GROUP_ID + " text, "
            + COLUMN_UPDATED_ON + " text, "
            + COLUMN_NAME + " text, "
            + COLUMN_DESCRIPTION + " text, "
            + COLUMN_EMAIL + " text, "
            + COLUMN_TYPE + " text, "
            + COLUMN_IMAGE + " text"
            + ", UNIQUE (" + COLUMN_COMMITTEE_ID + ") ON CONFLICT REPLACE"
            + ");";

    /**
     * Runs the create statement once against the given database.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * Every version change, in either direction, discards all stored committees. For example,
     * going from 1 to 2 leaves an empty table.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
                                 int newVersion) {
        Log.w(CommitteesTable.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // IF EXISTS lets the drop succeed even when the table was never created.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_COMMITTEES);
        onCreate(database);
    }
}
