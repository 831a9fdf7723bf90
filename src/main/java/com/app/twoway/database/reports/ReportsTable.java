/*
 * Holds the column names and the CREATE TABLE statement for the local Reports table. It exposes
 * static onCreate and onUpgrade hooks that run that SQL on a given SQLiteDatabase. ReportsApi
 * builds its selections, projections and sort order from these constants, so renaming one changes
 * both the schema and every query built from it. Rows get an autoincrement _id as their local key,
 * while report_id carries a UNIQUE constraint with ON CONFLICT REPLACE.
 */
package com.app.twoway.database.reports;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class ReportsTable {

    // Database table
    public static final String TABLE_REPORTS = "Reports";


    // Table columns
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_USER_ID = "user_id";
    /**
     * ReportsApi filters on this column for get, update and delete. The UNIQUE constraint in
     * DATABASE_CREATE is on this column, not on _id.
     */
    public static final String COLUMN_REPORT_ID = "report_id";
    public static final String COLUMN_ADMIN_ID = "admin_id";
    public static final String COLUMN_AIRLINE_GROUP_ID = "airline_group_id";
    public static final String COLUMN_ADMIN_NOTE = "admin_note";
    public static final String COLUMN_AIRPORT_CODE = "airport_code";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_DESC = "desc";
    public static final String COLUMN_FLIGHT_NO = "flight_no";
    public static final String COLUMN_HINT_DESC = "hint_desc";
    public static final String COLUMN_IS_ANONYMOUS = "is_anonymous";
    public static final String COLUMN_ANONYMOUS_VALUE = "anonymous_value";
    /**
     * Declared text. ReportsApi compares it with a bound string such as "0" or "1".
     */
    public static final String COLUMN_IS_DRAFT = "is_draft";
    public static final String COLUMN_LOCATION = "location";
    public static final String COLUMN_PHOTO1 = "photo_1";
    public static final String COLUMN_PHOTO2 = "photo_2";
    public static final String COLUMN_PHOTO3 = "photo_3";
    public static final String COLUMN_PHOTO4 = "photo_4";
    public static final String COLUMN_PHOTO5 = "photo_5";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_STATUS_CHANGE_TEXT = "status_change_text";
    public static final String COLUMN_TYPE_ID = "type_id";
    /**
     * getAllReports sorts on this column in descending order.
     */
    public static final String COLUMN_UPDATED_ON = "updated_on";
    public static final String COLUMN_CREATED_ON = "created_on";
    public static final String COLUMN_REPORT_TYPE = "report_type";
    public static final String COLUMN_COLOR_NAME = "color";
    public static final String COLUMN_REPORT_IMAGE = "report_image";
    /**
     * Declared text, yet ReportsApi adds it up with SQL sum(). The unread count therefore depends
     * on SQLite reading these values as numbers.
     */
    public static final String COLUMN_FEEDBACK_UNREAD ="report_feedback_unread";
    /**
     * An integer flag. getAllUnsentReport selects the rows where it equals 1.
     */
    public static final String COLUMN_REPORT_SENT_STATUS = "report_sent_status";
    public static final String COLUMN_FEEDBACK_TIMESTAMP ="report_feedback_timestamp";
    public static final String COLUMN_IS_ARCHIVE ="is_archive";
    public static final String COLUMN_HAS_INFO_SCREEN ="has_info_screen";
    /**
     * getAllFavouriteReports selects the rows where this flag equals 1.
     */
    public static final String COLUMN_FAVOURITE_STATUS = "favourite_status";
    public static final String COLUMN_FAVOURITE_TIMESTAMP ="favourite_timestamp";
    /**
     * Rows with 1 here are both read by getAllUnsentFavouriteReports and rewritten by
     * updateAllFavouriteUnsentToSentStatus.
     */
    public static final String COLUMN_FAVOURITE_SENT_STATUS = "favourite_sent_status";

    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_REPORTS
            + "("
            + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_USER_ID + " integer, "
            + COLUMN_REPORT_ID + " integer, "
            + COLUMN_ADMIN_ID + " integer, "
            + COLUMN_AIRLINE_GROUP_ID + " integer, "
            + COLUMN_ADMIN_NOTE + " text, "
            + COLUMN_AIRPORT_CODE + " text, "
            + COLUMN_DATE + " text, "
            + COLUMN_DESC + " text, "
            + COLUMN_FLIGHT_NO + " text, "
            + COLUMN_HINT_DESC + " text, "
            + COLUMN_IS_ANONYMOUS + " text, "
            + COLUMN_ANONYMOUS_VALUE + " integer, "
            + COLUMN_IS_DRAFT + " text, "
            + COLUMN_LOCATION + " text, "
            + COLUMN_PHOTO1 + " text, "
            + COLUMN_PHOTO2 + " text, "
            + COLUMN_PHOTO3 + " text, "
            + COLUMN_PHOTO4 + " text, "
            + COLUMN_PHOTO5 + " text, "
            + COLUMN_STATUS + " text, "
            + COLUMN_STATUS_CHANGE_TEXT + " text, "
            + COLUMN_TYPE_ID + " text, "
            + COLUMN_UPDATED_ON + " text, "
            + COLUMN_CREATED_ON + " text, "
            + COLUMN_REPORT_TYPE + " text, "
            + COLUMN_COLOR_NAME + " text, "
            + COLUMN_REPORT_IMAGE + " text, "
            + COLUMN_FEEDBACK_UNREAD + " text, "
            + COLUMN_REPORT_SENT_STATUS + " integer, "
            + COLUMN_FEEDBACK_TIMESTAMP + " integer, "
            + COLUMN_IS_ARCHIVE + " integer,"
            + COLUMN_HAS_INFO_SCREEN + " integer,"
            + COLUMN_FAVOURITE_STATUS + " integer, "
            + COLUMN_FAVOURITE_TIMESTAMP + " text, "
            + COLUMN_FAVOURITE_SENT_STATUS + " integer, "
            + "UNIQUE (" + COLUMN_REPORT_ID + ") ON CONFLICT REPLACE"
            + ");";

    /**
     * Runs DATABASE_CREATE. Because of ON CONFLICT REPLACE, inserting a row whose report_id
     * already exists deletes the old row and inserts the new one. The replacement gets a fresh
     * _id, and any column left out of the new values falls back to NULL.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * Ignores both version numbers and always drops and recreates the table. Every stored report,
     * draft and status flag is lost on any upgrade.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
                                 int newVersion) {
        Log.w(ReportsTable.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");

        // IF EXISTS keeps the drop from failing when the table was never created. onCreate must
        // follow, because after this line the table is gone.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_REPORTS);
        onCreate(database);

    }


}
