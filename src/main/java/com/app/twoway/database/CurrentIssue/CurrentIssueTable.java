/*
 * Holds the column names and the create statement for the current-issue table; CurrentIssueHelper
 * uses these constants as ContentValues keys and cursor column names. onCreate runs the create
 * statement, and onUpgrade drops the table and recreates it, so every stored issue is lost on any
 * version change, whatever the old and new numbers are.
 */
package com.app.twoway.database.CurrentIssue;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class CurrentIssueTable {

    public static final String TABLE_CURRENT_ISSUE = "CurrentIssueTable";
    public static final String ACTION_BAR_TEXT = "action_bar_text";
    public static final String DESCRIPTION = "description";
    public static final String ID = "id";
    public static final String ISSUE_DATA = "issue_data";
    public static final String NID = "nid";
    public static final String NTYPE = "ntype";
    public static final String STATUS = "status";
    public static final String TITLE = "title";

    /**
     * No primary key or unique constraint is declared, so several rows may share an id.
     */
    private static final String DATABASE_CREATE = "create table " + TABLE_CURRENT_ISSUE
            + "("
            + ACTION_BAR_TEXT + " text, "
            + DESCRIPTION + " text, "
            + ID + " integer, "
            + ISSUE_DATA + " integer, "
            + NID + " integer, "
            + NTYPE + " integer, "
            + STATUS + " integer, "
            + TITLE + " text "
            + ");";

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(CurrentIssueTable.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CURRENT_ISSUE);
        onCreate(db);
    }
}
