package com.app.twoway.database.destination;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Holds contact entries linked to a destination through destination_id. No foreign key is
 * declared, so deleting a destination leaves its contacts in place.
 */
public class DestinationContactsTable {
    public static final String TABLE_DESTINATION_CONTACTS = "DestinationContacts";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CONTACT_ID = "contact_id";
    public static final String COLUMN_DESTINATION_ID = "destination_id";
    public static final String COLUMN_CONTACT_TITLE = "contact_title";
    public static final String COLUMN_CONTACT_TYPE = "contact_type";
    public static final String COLUMN_CONTACT_VALUE = "contact_value";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_UPDATED_ON = "updated_on";

    /**
     * contact_id and destination_id are stored as text. Comparisons against the int arguments in
     * DestinationApi still match because bound string arguments are compared as text.
     */
    private static final String DATABASE_CREATE = "create table " + TABLE_DESTINATION_CONTACTS + "("
            + COLUMN_ID
            + " integer primary key autoincrement, "
            + COLUMN_CONTACT_ID + " text, "
            + COLUMN_DESTINATION_ID + " text, "
            + COLUMN_CONTACT_TITLE + " text, "
            + COLUMN_CONTACT_TYPE + " text, "
            + COLUMN_CONTACT_VALUE + " text, "
            + COLUMN_TYPE + " text, "
            + COLUMN_UPDATED_ON + " text, "
            + "UNIQUE (" + COLUMN_CONTACT_ID + ") ON CONFLICT REPLACE);";

    public DestinationContactsTable() {
    }

    /**
     * <p>Creates the Destination Contacts table.</p>
     *
     * @param database The database within which to create the table.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * <p>Upgrades the Destination Contacts table.</p>
     *
     * @param database The database within which the table exists.
     * @param oldVersion The old version of the database.
     * @param newVersion The new version of the database
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Any version change drops the table, so every stored contact is lost until the next sync.
        Log.w(DestinationContactsTable.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_DESTINATION_CONTACTS);
        onCreate(database);
    }
}
