/*
 * Defines the report attributes table's name, column names and schema, together with the create
 * and upgrade hooks a database helper calls. Rows get an internal autoincrement _id, while the
 * server's attribute id column is unique with ON CONFLICT REPLACE. Inserting a row whose id
 * already exists therefore deletes the old row and stores the new one, which makes bulk inserts
 * act as updates.
 */
package com.app.twoway.database.reportAttributes;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ReportAttributeTable
{
    // Database table
    public static final String TABLE_REPORT_ATTRIBUTES = "ReportAttributes";

    /**
     * SQLite fills this column; the Helper's ContentValues never set it, and all deletes and
     * queries go through the id column instead.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_REPORT_TYPE_ID = "report_type_id";
    /**
     * Holds the server attribute id; the UNIQUE clause in the schema makes it the replace key, and
     * ReportAttributeApi deletes by it.
     */
    public static final String COLUMN_ATTR_SEQ_ID = "id";
    public static final String COLUMN_ATTR_ID = "attr_id";
    public static final String COLUMN_IS_RANGE = "is_range";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_ELE_TYPE_ID = "elec_type_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_IN_SEARCH = "in_search";
    public static final String COLUMN_DESC = "desc";
    public static final String COLUMN_DISPLAY_NAME = "display_name";
    public static final String COLUMN_SEARCH_DEFAULTS_VALUE = "search_defaults_value";
    public static final String COLUMN_SEQUENCE = "sequence";
    /**
     * Declared text, like updated_on, although the Helper stores and reads both as longs; SQLite's
     * type affinity converts between the two.
     */
    public static final String COLUMN_CREATED_ON = "created_on";
    public static final String COLUMN_UPDATED_ON = "updated_on";
    public static final String COLUMN_DEFAULTS_VALUE = "defaults_value";
    public static final String COLUMN_REQUIRED = "required";
    public static final String COLUMN_SIZE = "size";
    public static final String COLUMN_IS_DELETED = "is_deleted";
    public static final String COLUMN_MIN_VALUE = "min_value";
    public static final String COLUMN_MAX_VALUE = "max_value";
    /**
     * These strings are the column names stored on disk, so changing one requires a database
     * version change that runs onUpgrade.
     */
    public static final String COLUMN_MIN_LABLE = "min_lable";
    public static final String COLUMN_MAX_LABLE = "max_lable";
    // Database creation SQL statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_REPORT_ATTRIBUTES + "(" + COLUMN_ID
            + " integer primary key autoincrement, "
            + COLUMN_REPORT_TYPE_ID + " integer, "
            + COLUMN_ATTR_SEQ_ID + " integer, "
            + COLUMN_ATTR_ID + " integer, "
            + COLUMN_IS_RANGE + " integer, "
            + COLUMN_TYPE + " integer, "
            + COLUMN_ELE_TYPE_ID + " integer, "
            + COLUMN_NAME + " text, "
            + COLUMN_IN_SEARCH + " text, "
            + COLUMN_DESC + " text, "
            + COLUMN_DISPLAY_NAME + " text, "
            + COLUMN_SEARCH_DEFAULTS_VALUE + " text, "
            + COLUMN_DEFAULTS_VALUE + " text, "
            + COLUMN_SEQUENCE + " integer, "
            + COLUMN_CREATED_ON + " text, "
            + COLUMN_UPDATED_ON + " text, "
            + COLUMN_REQUIRED + " integer, "
            + COLUMN_SIZE + " integer, "
            + COLUMN_IS_DELETED  + " integer, "
            + COLUMN_MIN_VALUE + " text, "
            + COLUMN_MAX_VALUE + " text, "
            + COLUMN_MIN_LABLE + " text, "
            + COLUMN_MAX_LABLE + " text, "
            + "UNIQUE (" + COLUMN_ATTR_SEQ_ID + ") ON CONFLICT REPLACE);";

    public static void onCreate(SQLiteDatabase database)
    {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * Drops and recreates the table for any version change, so every stored attribute is lost
     * until it is inserted again.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
            int newVersion)
    {
        Log.w(ReportAttributeTable.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion
                        + ", which will destroy all old data");
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_REPORT_ATTRIBUTES);
        onCreate(database);
    }
}
