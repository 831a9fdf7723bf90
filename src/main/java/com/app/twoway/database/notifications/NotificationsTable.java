/*
 * Defines the Notifications table schema as public column-name constants, together with its static
 * create step and a destructive upgrade step.
 */
package com.app.twoway.database.notifications;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class NotificationsTable {
    public static final String TABLE_NOTIFICATIONS = "Notifications";
    /**
     * This is an integer primary key, so it is the row key itself and no two rows can share a
     * notification id.
     */
    public static final String COLUMN_NOTIFICATION_ID = "notification_id";
    public static final String COLUMN_CONTENT_ID = "content_id";
    public static final String COLUMN_CONTENT_TYPE = "content_type";
    public static final String COLUMN_CONTENT = "content";
    public static final String COLUMN_IS_READ = "is_read";
    /**
     * The declared type long contains no INT, so SQLite gives these columns numeric affinity;
     * whole-number timestamps are still stored as integers.
     */
    public static final String COLUMN_CREATED_ON = "created_on";
    public static final String COLUMN_SCHEDULED_ON = "scheduled_on";

    // Database creation SQL statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_NOTIFICATIONS + "(" + COLUMN_NOTIFICATION_ID
            + " integer primary key, "
            + COLUMN_CONTENT_ID + " integer, "
            + COLUMN_CONTENT_TYPE + " integer, "
            + COLUMN_CONTENT + " text, "
            + COLUMN_IS_READ + " integer, "
            + COLUMN_CREATED_ON + " long, "
            + COLUMN_SCHEDULED_ON + " long "
            + ");";

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
                                 int newVersion) {
        Log.w(NotificationsTable.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // Drops the table with all stored notifications and recreates it empty; no rows are
        // carried over.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTIFICATIONS);
        onCreate(database);
    }
}
