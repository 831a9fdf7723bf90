/*
 * Defines the SQLite schema for per-destination rating summaries; the caller runs onCreate to
 * build the table and onUpgrade to rebuild it.
 */
package com.app.twoway.database.destination;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DestinationRatingTable {

    public static final String TABLE_DESTINATION_RATING = "DestinationRating";
    public static final String COLUMN_ID = "_id";
    /**
     * Declared UNIQUE with ON CONFLICT REPLACE, so inserting a row for an existing destination_id
     * deletes the old row and inserts the new one under a new _id.
     */
    public static final String COLUMN_DESTINATION_ID = "destination_id";
    public static final String COLUMN_LAST_TIMESTAMP_OWN_RATING = "last_timestamp_own_rating";
    /**
     * Stored as text, so readers must parse it, as DestinationRatingHelper does with
     * Float.parseFloat.
     */
    public static final String COLUMN_AVERAGE_RATING = "average_rating";
    public static final String COLUMN_TOTAL_REVIEW_COUNT = "total_review_count";
    public static final String COLUMN_OWN_RATING = "own_rating";

    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table " +
            TABLE_DESTINATION_RATING +
            "(" + COLUMN_ID + " integer primary key autoincrement, " +
            COLUMN_DESTINATION_ID + " text, " + COLUMN_AVERAGE_RATING + " " + "text, " +
            COLUMN_TOTAL_REVIEW_COUNT + " integer, " + COLUMN_OWN_RATING + " text, " +
            COLUMN_LAST_TIMESTAMP_OWN_RATING + " text, " +
            "UNIQUE (" + COLUMN_DESTINATION_ID + ") ON CONFLICT REPLACE);";

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * Any version change drops the table and recreates it empty, so every stored rating is lost.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(DestinationTable.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DESTINATION_RATING);
        onCreate(db);
    }
}
