package com.app.twoway.database.destination;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Holds one row per area. Rows are keyed by the server's area_id, and the local _id exists only as
 * the row key.
 */
public class AreaTable {
    public static final String TABLE_AREA = "Area";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_AREA_ID = "area_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_IMAGE_NAME = "area_image";
    public static final String COLUMN_UPDATED_ON = "updated_on";

    /**
     * With UNIQUE area_id and ON CONFLICT REPLACE, inserting an area_id that already exists
     * deletes the old row and inserts the new one, which gives it a new _id. Bulk re-syncs
     * therefore need no separate update step.
     */
    private static final String DATABASE_CREATE = "create table " + TABLE_AREA + "(" + COLUMN_ID
            + " integer primary key autoincrement, "+ COLUMN_AREA_ID +" integer, "
            + COLUMN_NAME + " text, "
            + COLUMN_IMAGE_NAME + " text, "
            + COLUMN_UPDATED_ON + " text, "
            + "UNIQUE (" + COLUMN_AREA_ID + ") ON CONFLICT REPLACE);";

    public AreaTable() {
    }

    /**
     * <p>Creates the Area table.</p>
     *
     * @param database The database within which to create the table.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * <p>Upgrades the Area table.</p>
     *
     * @param database The database within which the table exists.
     * @param oldVersion The old version of the database.
     * @param newVersion The new version of the database
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // No per-version migration is done. Any version change drops the table, so all area rows
        // are lost until they are synced again.
        Log.w(AreaTable.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_AREA);
        onCreate(database);
    }
}
