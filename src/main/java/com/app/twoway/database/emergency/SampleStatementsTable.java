/*
 * Defines the SQLite schema for a sample-statements table and the two hooks that build it:
 * onCreate runs the create statement, and onUpgrade drops and rebuilds the table, so all stored
 * rows are lost on any version change.
 */
package com.app.twoway.database.emergency;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class SampleStatementsTable {

    // Database table
    public static final String TABLE_SAMPLE_STATEMENTS = "SampleStatements";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_SAMPLE_STATEMENT_ID = "sample_statement_id";
    public static final String COLUMN_ADMIN_ID = "admin_id";
    public static final String COLUMN_FORM_DETAILS = "form_details";
    public static final String COLUMN_CREATED_ON = "created_on";
    public static final String COLUMN_UPDATED_ON = "updated_on";
    public static final String COLUMN_IS_DELETED = "is_deleted";

    /**
     * Because of ON CONFLICT REPLACE, inserting a row whose sample_statement_id already exists
     * deletes the old row and inserts the new one, giving it a fresh _id instead of failing.
     */
    private static final String DATABASE_CREATE = "create table "
            + TABLE_SAMPLE_STATEMENTS + "(" + COLUMN_ID
            + " integer primary key autoincrement, " + COLUMN_SAMPLE_STATEMENT_ID
            + " integer, " + COLUMN_ADMIN_ID
            + " integer, " + COLUMN_FORM_DETAILS
            + " text, " + COLUMN_CREATED_ON
            + " text, " + COLUMN_UPDATED_ON
            + " text, " + COLUMN_IS_DELETED
            + " integer, UNIQUE (" + COLUMN_SAMPLE_STATEMENT_ID + ") ON CONFLICT REPLACE);";

    // Method to create the table
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    // Method to update the database to a new version
    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
                                 int newVersion) {
        Log.w(SampleStatementsTable.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // IF EXISTS lets this run even when the table was never created; the onCreate call must
        // follow, or later queries would find no table.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_SAMPLE_STATEMENTS);
        onCreate(database);
    }
}
