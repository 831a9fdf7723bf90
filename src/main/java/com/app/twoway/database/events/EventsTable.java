/*
 * Defines the SQLite schema for one events table: public column-name constants that other code can
 * use to build queries, a create statement built from them, and two lifecycle hooks. onCreate runs
 * the create statement. onUpgrade logs a warning, drops the table and calls onCreate, so any
 * version change discards every stored row. Rows are keyed on an autoincrement row id, but the
 * event id also carries a unique constraint that replaces an existing row on conflict.
 */
package com.app.twoway.database.events;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class EventsTable {

    /**
     * Table name used by both the create and the drop statements; the constants below are its
     * column names.
     */
    public static final String TABLE_EVENTS = "Events";

    // Events Table data columns
    public static final String COLUMN_ID = "_id"; // This is database row id
    /**
     * Event identifier; the create statement makes it unique with ON CONFLICT REPLACE, so
     * inserting an event whose id is already stored replaces the old row, which then gets a new
     * row id instead of a second row being added.
     */
    public static final String COLUMN_EVENT_ID = "event_id";
    public static final String COLUMN_TIME_STAMP = "event_time_stamp";
    public static final String COLUMN_ADMIN_ID = "admin_id";
    public static final String COLUMN_SUBJECT = "subject";
    public static final String COLUMN_LOCATION = "location";
    public static final String COLUMN_DATE_TIME = "event_date_time";
    public static final String COLUMN_DESC = "desc";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_IS_EVENT_DELETED = "is_event_deleted";
    public static final String COLUMN_CREATED_ON = "created_on";
    public static final String COLUMN_UPDATED_ON = "updated_on";
    public static final String COLUMN_READ_STATUS = "read_status";
    public static final String COLUMN_VIEWED_STATUS = "view_status";
    public static final String COLUMN_IMAGE = "image";
    public static final String COLUMN_RSVP = "rsvp";
    public static final String COLUMN_RSVP_STATUS = "rsvp_status";
    public static final String COLUMN_DOCUMENT_ATTACHED = "attached_document";
    public static final String COLUMN_RSVP_SUBMIT_STATUS = "rsvp_submit_status";
    public static final String COLUMN_FAVOURITE_STATUS = "favourite_status";
    public static final String COLUMN_EVENT_TYPE = "event_type";
    public static final String COLUMN_EVENT_RECURRING_TYPE = "event_recurring_type";
    public static final String COLUMN_CUSTOM_RECURRING_NUMBER = "custom_recurring_number";
    public static final String COLUMN_CUSTOM_RECURRING_TYPE = "custom_recurring_type";
    /**
     * The timestamp columns here and below are declared text, so each value is stored in whatever
     * string form the writing code supplies.
     */
    public static final String COLUMN_EVENT_EXPIRY_TIMESTAMP = "event_expiry_timestamp";
    public static final String COLUMN_EVENT_RECURRING_START_TIMESTAMP = "event_recurring_start_timestamp";
    public static final String COLUMN_FAVOURITE_TIMESTAMP = "favourite_timestamp";
    public static final String COLUMN_FAVOURITE_SENT_STATUS = "favourite_sent_status";


    // Database creation SQL statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_EVENTS + "("

            + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_EVENT_ID + " integer, "
            + COLUMN_ADMIN_ID + " integer, "
            + COLUMN_SUBJECT + " text, "
            + COLUMN_LOCATION + " text, "
            + COLUMN_DATE_TIME + " text, "
            + COLUMN_DESC + " text, "
            + COLUMN_STATUS + " integer, "
            + COLUMN_IS_EVENT_DELETED + " text, "
            + COLUMN_TIME_STAMP + " text, "
            + COLUMN_CREATED_ON + " text, "
            + COLUMN_UPDATED_ON + " text, "
            + COLUMN_READ_STATUS + " text, "
            + COLUMN_VIEWED_STATUS + " integer, "
            + COLUMN_IMAGE + " text, "
            + COLUMN_RSVP + " text, "
            + COLUMN_RSVP_STATUS + " text, "
            + COLUMN_RSVP_SUBMIT_STATUS + " text, "
            + COLUMN_DOCUMENT_ATTACHED + " text, "
            + COLUMN_EVENT_TYPE + " integer, "
            + COLUMN_EVENT_RECURRING_TYPE + " integer, "
            + COLUMN_CUSTOM_RECURRING_NUMBER + " integer, "
            + COLUMN_CUSTOM_RECURRING_TYPE + " integer, "
            + COLUMN_EVENT_EXPIRY_TIMESTAMP + " text, "
            + COLUMN_EVENT_RECURRING_START_TIMESTAMP + " text, "
            + COLUMN_FAVOURITE_STATUS + " integer, "
            + COLUMN_FAVOURITE_TIMESTAMP + " text, "
            + COLUMN_FAVOURITE_SENT_STATUS + " integer, "
            + "UNIQUE (" + COLUMN_EVENT_ID + ") ON CONFLICT REPLACE"
            + ");";

    /**
     * Runs the create statement as is; it has no IF NOT EXISTS clause, so calling this while the
     * table already exists makes execSQL throw.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * Any change of version, up or down, takes the same path: the table is rebuilt empty, and the
     * old and new numbers are used only in the log line.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
                                 int newVersion) {
        Log.w(EventsTable.class.getName(), "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        // IF EXISTS keeps the drop from failing when the table was never created, and dropping
        // first lets onCreate's plain create statement succeed.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENTS);
        onCreate(database);
    }
}
