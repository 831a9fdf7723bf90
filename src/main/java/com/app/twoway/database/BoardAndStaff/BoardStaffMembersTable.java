/*
 * Defines the board_staff_members table schema as column-name constants plus the SQL that creates
 * it, with static hooks for creating and upgrading the database. Each row has two keys: an
 * autoincrement _id, and a server id in the column "id" that is UNIQUE with ON CONFLICT REPLACE,
 * so inserting an existing server id replaces that row.
 */
package com.app.twoway.database.BoardAndStaff;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class BoardStaffMembersTable {
    public static final String TABLE_BOARD_STAFF_MEMBERS = "board_staff_members";

    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_CATEGORY = "category";
    public static final String COLUMN_RANKING = "ranking";
    public static final String COLUMN_POSITION = "position";
    public static final String COLUMN_AIRLINE_GROUP_ID = "airline_group_id";
    public static final String COLUMN_EMAIL = "email";
    public static final String COLUMN_PHONE = "phone";
    public static final String COLUMN_MOBILE = "mobile";
    public static final String COLUMN_PHOTO = "photo";
    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_CREATED_ON = "created_on";
    public static final String COLUMN_UPDATED_ON = "updated_on";
    public static final String COLUMN_AIRLINE_GROUP_CODE = "airline_group_code";
    public static final String COLUMN_AIRLINE_GROUP_NAME = "airline_group_name";
    public static final String COLUMN_UNION_TITLE = "union_title";
    public static final String COLUMN_WORK_EMAIL = "work_email";
    public static final String COLUMN_IS_SHOW_EMAIL = "is_show_email";
    public static final String COLUMN_IS_SHOW_WORK_EMAIL = "is_show_work_email";
    public static final String COLUMN_ADMIN_ID = "admin_id";
    /**
     * SQLite's local row key; it is separate from the member's server id.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_IS_DELETED = "is_deleted";
    /**
     * The server id; its UNIQUE constraint makes it the key for every lookup, update and delete in
     * this package.
     */
    public static final String COLUMN_BOARD_STAFF_MEMBER_ID = "id";
    public static final String COLUMN_NOTES = "notes";
    /**
     * With REPLACE, a duplicate id deletes the old row and inserts the new one, so any column not
     * supplied, such as notes, becomes null and _id gets a new value. Category is a text column,
     * so integers written to it are stored as text under SQLite type affinity, and the category
     * filters that bind "1" or "0" as strings match them.
     */
    private static final String DATABASE_CREATE =
            "create table " + TABLE_BOARD_STAFF_MEMBERS + "("
                    + COLUMN_ID + " integer primary key autoincrement, "
                    + COLUMN_BOARD_STAFF_MEMBER_ID + " integer, "
                    + COLUMN_ADMIN_ID + " integer, "
                    + COLUMN_USER_ID + " integer, "
                    + COLUMN_NAME + " text, "
                    + COLUMN_AIRLINE_GROUP_NAME + " text, "
                    + COLUMN_CATEGORY + " text, "
                    + COLUMN_UNION_TITLE + " text,"
                    + COLUMN_RANKING + " integer,"
                    + COLUMN_EMAIL + " text, "
                    + COLUMN_WORK_EMAIL + " text, "
                    + COLUMN_IS_SHOW_EMAIL + " integer,"
                    + COLUMN_IS_SHOW_WORK_EMAIL + " integer,"
                    + COLUMN_MOBILE + " text, "
                    + COLUMN_PHONE + " text, "
                    + COLUMN_PHOTO + " text, "
                    + COLUMN_POSITION + " text, "
                    + COLUMN_AIRLINE_GROUP_ID + " text,"
                    + COLUMN_CREATED_ON + " text, "
                    + COLUMN_UPDATED_ON + " text, "
                    + COLUMN_IS_DELETED + " text, "
                    + COLUMN_AIRLINE_GROUP_CODE + " text, "
                    + COLUMN_NOTES + " text, "
                    + "UNIQUE (" + COLUMN_BOARD_STAFF_MEMBER_ID + ") ON CONFLICT REPLACE);";

    /**
     * Runs the single CREATE TABLE statement on the given database.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * Both version numbers are used only in the log message. The table is dropped and recreated
     * empty, so all rows are lost, including notes saved only on the device.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.w(BoardStaffMembersTable.class.getName(), "Upgrading database from version "
                + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_BOARD_STAFF_MEMBERS);
        onCreate(database);
    }

}
