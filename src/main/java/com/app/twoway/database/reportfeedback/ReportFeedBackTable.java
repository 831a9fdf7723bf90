/*
 * Defines the SQLite schema of the report feedback table and builds or rebuilds it. onCreate runs
 * the single CREATE statement, and onUpgrade drops the table before calling onCreate, so every
 * upgrade discards all stored feedback whatever the two version numbers are. The UNIQUE constraint
 * on feedback_id with ON CONFLICT REPLACE makes a second insert with the same feedback id delete
 * the old row and store the new one under a new _id.
 */
package com.app.twoway.database.reportfeedback;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ReportFeedBackTable {

    // Database table
    public static final String TABLE_REPORT_FEEDBACK = "ReportFeedback";
    /**
     * Autoincrementing row key named "_id", the column name Android cursor adapters look for; it
     * is separate from the feedback id that arrives with the data.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_REPORT_ID = "report_id";
    public static final String COLUMN_FEEDBACK_ID = "feedback_id";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_STATUS_CHANGE_TEXT = "status_change_text";
    public static final String COLUMN_CREATED_ON = "created_on";
    public static final String COLUMN_UPDATED_ON = "updated_on";
    public static final String COLUMN_IS_DELETED = "is_deleted";
    public static final String COLUMN_USER_DISPLAY_NAME = "user_display_name";
    public static final String COLUMN_USER_PHOTO = "user_photo";
    public static final String COLUMN_DISPLAY_NAME = "display_name";
    public static final String COLUMN_PHOTO = "photo";
    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_MESSAGE_STATUS = "message_status";
    public static final String COLUMN_COMMENT_IMAGE = "comment_image";
    /**
     * The constant name and the stored column name differ: the column is "view_status".
     */
    public static final String COLUMN_VIEWED_STATUS = "view_status";
    /**
     * Declared as text, while the helper writes both the string "1" and integer values into it.
     */
    public static final String COLUMN_READ_STATUS = "read_status";

    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table " + TABLE_REPORT_FEEDBACK
        + "("
        + COLUMN_ID + " integer primary key autoincrement, "
        + COLUMN_REPORT_ID + " integer, "
        + COLUMN_FEEDBACK_ID + " integer, "
        + COLUMN_STATUS + " text, "
        + COLUMN_STATUS_CHANGE_TEXT + " text, "
        + COLUMN_CREATED_ON + " text, "
        + COLUMN_UPDATED_ON + " text, "
        + COLUMN_IS_DELETED + " integer, "
        + COLUMN_USER_DISPLAY_NAME + " text, "
        + COLUMN_USER_PHOTO + " text, "
        + COLUMN_DISPLAY_NAME + " text, "
        + COLUMN_PHOTO + " text, "
        + COLUMN_USER_ID + " text, "
        + COLUMN_MESSAGE_STATUS + " text, "
        + COLUMN_COMMENT_IMAGE + " text, "
        + COLUMN_VIEWED_STATUS + " integer, "
        + COLUMN_READ_STATUS + " text, "
        + "UNIQUE (" + COLUMN_FEEDBACK_ID + ") ON CONFLICT REPLACE"
        + ");";

    /**
     * Plain "create table" without IF NOT EXISTS, so it fails if the table is already there.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
        int newVersion) {
        Log.w(ReportFeedBackTable.class.getName(),
            "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        // Dropping first is what lets onCreate succeed, since its CREATE statement has no
        // existence check.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_REPORT_FEEDBACK);
        onCreate(database);
    }
}
