/*
 * Defines the SQLite ReportType table: column name constants that the other classes use to build
 * selections and ContentValues, the CREATE TABLE statement, and create and upgrade hooks that take
 * an open SQLiteDatabase. Each time onUpgrade runs it drops the table and rebuilds it empty, so
 * every stored report type is lost and has to be written again.
 */
package com.app.twoway.database.reportstype;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ReportTypeTable {

    //Table Name
    public static final String TABLE_REPORT_TYPE = "ReportType";

    //Columns
    public static final String COLUMN_ID = "_id";
    /**
     * Holds the report type's own id (ReportType.id in the helper), kept apart from the local
     * autoincrement _id; selections and deletes match on this column, never on _id.
     */
    public static final String COLUMN_REPORT_TYPE_ID = "report_type_id";
    public static final String COLUMN_REPORT_GROUP_ID = "report_group_id";
    public static final String COLUMN_ADMIN_ID = "admin_id";

    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_DESC = "desc";
    public static final String COLUMN_HINT_DESC = "hint_desc";
    public static final String COLUMN_HINT_FLIGHT_NO = "hint_flight_no";
    public static final String COLUMN_HINT_CITY = "hint_city";
    public static final String COLUMN_HINT_AIRPORT_CODE = "hint_airport_code";

    /**
     * These flags are stored as integers; the helper writes and reads them as int values.
     */
    public static final String COLUMN_IS_ANONYMOUS = "is_anonymous";
    public static final String COLUMN_IS_ANONYMOUS_DEFAULT = "is_anonymous_default";
    public static final String COLUMN_CREATED_ON = "created_on";
    public static final String COLUMN_UPDATED_ON = "updated_on";
    public static final String COLUMN_IS_DELETED = "is_deleted";

    public static final String COLUMN_SHOW_POPUP = "show_popup";
    public static final String COLUMN_POPUP_TEXT = "popup_text";

    public static final String COLUMN_HAS_INFO_SCREEN = "has_info_screen";
    public static final String COLUMN_INFO_SCREEN_CONTENT = "info_screen_content";
    public static final String COLUMN_TERMS_CONDITIONS_CONTENT = "terms_conditions_content";
    public static final String COLUMN_INFO_IMAGE = "info_image";

    /**
     * The UNIQUE clause with ON CONFLICT REPLACE makes an insert act as an upsert: inserting
     * report_type_id 7 when a row with 7 already exists deletes the old row and inserts the new
     * one with a fresh _id, so bulk inserts never fail on duplicates and always leave one row per
     * id.
     */
    private static final String DATABASE_CREATE = "create table "
            + TABLE_REPORT_TYPE
            + "("
            + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_REPORT_TYPE_ID + " integer, "
            + COLUMN_ADMIN_ID + " integer, "
            + COLUMN_REPORT_GROUP_ID + " integer, "
            + COLUMN_NAME + " text, "
            + COLUMN_DESC + " text, "
            + COLUMN_HINT_DESC + " text, "
            + COLUMN_HINT_FLIGHT_NO + " text, "
            + COLUMN_HINT_CITY + " text, "
            + COLUMN_HINT_AIRPORT_CODE + " text, "
            + COLUMN_IS_ANONYMOUS + " integer, "
            + COLUMN_IS_ANONYMOUS_DEFAULT + " integer, "
            + COLUMN_CREATED_ON + " text, "
            + COLUMN_UPDATED_ON + " text, "
            + COLUMN_IS_DELETED + " integer, "
            + COLUMN_SHOW_POPUP + " text, "
            + COLUMN_POPUP_TEXT + " text, "
            + COLUMN_HAS_INFO_SCREEN + " integer, "
            + COLUMN_INFO_SCREEN_CONTENT + " text, "
            + COLUMN_TERMS_CONDITIONS_CONTENT + " text, "
            + COLUMN_INFO_IMAGE + " text, "
            + "UNIQUE (" + COLUMN_REPORT_TYPE_ID + ") ON CONFLICT REPLACE"
            + ");";

    /**
     * The statement has no IF NOT EXISTS, so this must run only when the table is absent; execSQL
     * throws if it already exists.
     */
    public static void onCreate(SQLiteDatabase database) {
        String SQL_CREATE_QUERY = DATABASE_CREATE;
        database.execSQL(SQL_CREATE_QUERY);
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
                                 int newVersion) {
        Log.w(ReportTypeTable.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // IF EXISTS lets the drop succeed even when the table was never created; onCreate then
        // rebuilds it empty, and the version numbers are only logged.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_REPORT_TYPE);
        onCreate(database);
    }
}
