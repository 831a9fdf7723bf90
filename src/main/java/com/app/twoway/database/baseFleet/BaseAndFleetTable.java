/*
 * Defines the base_fleet table schema shared by base, fleet, rank and group rows. onCreate creates
 * the table, and onUpgrade drops and recreates it.
 */
package com.app.twoway.database.baseFleet;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Base and fleet table
 *
 */
public class BaseAndFleetTable {

    // Database table
    public static final String TABLE_BASE_FLEET = "base_fleet";
    public static final String COLUMN_ID = "_id";

    /**
     * The server id sits in a column literally named id, separate from the local _id key.
     * BaseAndFleetApi.getRow filters on this name.
     */
    public static final String COLUMN_BASE_FLEET_ID = "id";
    public static final String COLUMN_ADMIN_ID = "admin_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_CATEGORY = "category";
    /**
     * These columns are declared text, so SQLite's affinity rules store the helper's numeric
     * values as text.
     */
    public static final String COLUMN_CREATED_ON = "created_on";
    public static final String COLUMN_UPDATED_ON = "updated_on";
    public static final String COLUMN_IS_DELETED = "is_deleted";

    // Base and fleet database creation sql statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_BASE_FLEET + "(" + COLUMN_ID
            + " integer primary key autoincrement, "
            + COLUMN_BASE_FLEET_ID + " integer, " + COLUMN_ADMIN_ID
            + " integer, " + COLUMN_NAME + " text, " + COLUMN_CATEGORY
            + " integer, " + COLUMN_CREATED_ON + " text, "
            + COLUMN_UPDATED_ON + " text, " + COLUMN_IS_DELETED
            + " integer, " + "UNIQUE (" + COLUMN_BASE_FLEET_ID + ", " + COLUMN_CATEGORY
            + ") ON CONFLICT REPLACE);";

    // To create table
    public static void onCreate(SQLiteDatabase database) {
        // UNIQUE(id, category) with ON CONFLICT REPLACE allows one row per id per category. Rank 5
        // and base 5 both stay, while a second base 5 replaces the first.
        database.execSQL(DATABASE_CREATE);
    }

    // To upgrade table
    public static void onUpgrade(SQLiteDatabase db, int oldVersion,
                                 int newVersion) {
        Log.w(BaseAndFleetTable.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // Any version change drops the table and recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BASE_FLEET);
        onCreate(db);
    }
}
