/*
 * Defines the SQLite schema for destinations: one row per destination_id, holding airport, hotel,
 * transport, map and expiry fields plus the area it belongs to. onCreate runs the create statement
 * and onUpgrade drops and rebuilds the table. The column names are the same strings
 * DestinationHelper writes and reads.
 */
package com.app.twoway.database.destination;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DestinationTable {

    public static final String TABLE_DESTINATION = "Destination";
    public static final String COLUMN_ID = "_id";
    /**
     * Declared UNIQUE with ON CONFLICT REPLACE, so inserting an existing destination_id removes
     * the old row first; a destination sent again replaces its earlier copy and gets a new _id.
     */
    public static final String COLUMN_DESTINATION_ID = "destination_id";
    /**
     * Holds the model's airline_group_id; it is declared integer, but SQLite's type affinity keeps
     * any non-numeric text as text.
     */
    public static final String COLUMN_AIRPORT_ID = "airport_id";
    public static final String COLUMN_AREA_ID = "area_id";
    /**
     * Holds the display order as a JSON array string, or an empty string when the destination has
     * none.
     */
    public static final String COLUMN_SEQUENCE = "display_seq";
    public static final String COLUMN_DESTINATION_CONTACT_ID = "destination_contact_id";
    public static final String COLUMN_AIRPORT_CODE = "airport_code";
    public static final String COLUMN_AIRPORT_IMAGE_1 = "airport_image_1";
    public static final String COLUMN_AIRPORT_IMAGE_2 = "airport_image_2";
    public static final String COLUMN_AIRPORT_INFO = "airport_info";
    public static final String COLUMN_AIRPORT_NAME = "airport_name";
    public static final String COLUMN_AIRPORT_CITY = "airport_city";
    public static final String COLUMN_HOTEL_ADDRESS = "hotel_address";
    public static final String COLUMN_HOTEL_IMAGE_1 = "hotel_image_1";
    public static final String COLUMN_HOTEL_IMAGE_2 = "hotel_image_2";
    public static final String COLUMN_HOTEL_INFO = "hotel_info";
    public static final String COLUMN_TEMP_INFO = "temp_info";
    public static final String COLUMN_HOTEL_NAME = "hotel_name";
    public static final String COLUMN_ROUTING_INFO = "routing_info";
    public static final String COLUMN_SPECIAL_OFFER = "special_offer";
    public static final String COLUMN_TRANSPORT_IMAGE_1 = "transport_image_1";
    public static final String COLUMN_TRANSPORT_IMAGE_2 = "transport_image_2";
    public static final String COLUMN_TRANSPORT_INFO = "transport_info";
    public static final String COLUMN_TRANSPORT_NAME = "transport_name";
    /**
     * Declared text although DestinationHelper writes and reads it as a long; with text affinity
     * the number is stored as its text and getLong converts it back.
     */
    public static final String COLUMN_UPDATED_ON = "updated_on";
    public static final String COLUMN_LATITUDE = "latitude";
    public static final String COLUMN_LONGITUDE = "longitude";
    public static final String COLUMN_EXPIRY_DATE = "expiry_date";

    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table " +
            TABLE_DESTINATION +
            "(" + COLUMN_ID + " integer primary key autoincrement, " + COLUMN_DESTINATION_ID +
            " integer, " + COLUMN_AIRPORT_ID + " integer, " + COLUMN_AREA_ID + " integer, " +
            COLUMN_DESTINATION_CONTACT_ID + " integer, " + COLUMN_AIRPORT_CODE + " text, " +
            COLUMN_AIRPORT_IMAGE_1 + " text, " + COLUMN_AIRPORT_IMAGE_2 + " text, " +
            COLUMN_AIRPORT_INFO + " text, " + COLUMN_AIRPORT_NAME + " text, " +
            COLUMN_AIRPORT_CITY + " text, " + COLUMN_HOTEL_ADDRESS + " text, " +
            COLUMN_HOTEL_IMAGE_1 + " text, " + COLUMN_HOTEL_IMAGE_2 + " text, " +
            COLUMN_HOTEL_INFO + " text, " + COLUMN_TEMP_INFO + " text, " +
            COLUMN_HOTEL_NAME + " text, " + COLUMN_ROUTING_INFO + " text, " +
            COLUMN_SPECIAL_OFFER + " text, " + COLUMN_TRANSPORT_IMAGE_1 + " text, " +
            COLUMN_TRANSPORT_IMAGE_2 + " text, " + COLUMN_TRANSPORT_INFO + " text, " +
            COLUMN_TRANSPORT_NAME + " text, " + COLUMN_UPDATED_ON + " text, " +
            COLUMN_SEQUENCE + " text, " + COLUMN_LATITUDE + " text, " +
            COLUMN_LONGITUDE + " text, " + COLUMN_EXPIRY_DATE + " text, UNIQUE (" +
            COLUMN_DESTINATION_ID + ") ON CONFLICT REPLACE);";

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * Any version change drops the table and recreates it empty, so every stored destination is
     * lost.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(DestinationTable.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DESTINATION);
        onCreate(db);
    }
}
