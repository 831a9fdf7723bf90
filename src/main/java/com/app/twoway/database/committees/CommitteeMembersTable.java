/*
 * Defines the SQLite schema for committee member rows: the column name constants that queries use,
 * the create statement, and create and upgrade hooks that a database helper calls. An upgrade
 * drops the table and builds it again, so every stored member row is lost and has to be loaded
 * again after any version change.
 */
package com.app.twoway.database.committees;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class CommitteeMembersTable {

    public static final String TABLE_COMMITTEE_MEMBERS = "committee_members";

    public static final String COLUMN_ID = "_id";
    /**
     * Distinct from the local autoincrement _id; the UNIQUE clause at the end of the create
     * statement keys rows on this value.
     */
    public static final String COLUMN_COMMITTEE_MEMBER_ID = "committees_member_id"; //ID
    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_ADMIN_ID = "admin_id";
    public static final String COLUMN_COMMITTEE_ID = "committee_id";
    public static final String COLUMN_AIRLINE_GROUP = "airline_group";
    public static final String COLUMN_UPDATED_ON = "updated_on";
    public static final String COLUMN_CREATED_ON = "created_on";
    public static final String COLUMN_DISPLAY_NAME = "display_name";
    /**
     * Stored as text, so sorting on it is lexical: "10" comes before "2".
     */
    public static final String COLUMN_ORDER = "member_order";
    public static final String COLUMN_PHOTO = "photo";
    public static final String COLUMN_POSITION = "position";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_COMMITTEES = "committees";
    public static final String COLUMN_CONTACT_EMAIL_WORK = "contact_email_work";
    public static final String COLUMN_CONTACT_EMAIL_PRIVATE = "contact_email_private";
    public static final String COLUMN_CONTACT_MOBILE_WORK = "contact_mobile_work";
    public static final String COLUMN_CONTACT_MOBILE_PRIVATE = "contact_mobile_private";
    public static final String COLUMN_SENIORITY_NUMBER = "seniority_number";
    public static final String COLUMN_HIRE_DATE = "hire_date";
    public static final String COLUMN_NOTES = "notes";
    public static final String COLUMN_BASE = "base";
    public static final String COLUMN_FLEET_1 = "fleet1";
    public static final String COLUMN_FLEET_2 = "fleet2";
    public static final String COLUMN_RESPONSIBILITY = "responsibility";

    /**
     * ON CONFLICT REPLACE makes an insert whose committees_member_id already exists delete the old
     * row and insert the new one, so repeated inserts act as upserts and the replacement row gets
     * a fresh _id. SQLite treats NULLs as distinct here, so rows with a NULL member id never
     * replace each other.
     */
    private static final String DATABASE_CREATE = "create table "
            + TABLE_COMMITTEE_MEMBERS + "("
            + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_COMMITTEE_MEMBER_ID + " integer, "
            + COLUMN_USER_ID + " text, "
            + COLUMN_ADMIN_ID + " integer, "
            + COLUMN_COMMITTEE_ID + " integer, "
            + COLUMN_AIRLINE_GROUP + " text, "
            + COLUMN_UPDATED_ON + " text, "
            + COLUMN_CREATED_ON + " text, "
            + COLUMN_DISPLAY_NAME + " text, "
            + COLUMN_ORDER + " text, "
            + COLUMN_PHOTO + " text, "
            + COLUMN_POSITION + " text, "
            + COLUMN_TYPE + " text, "
            + COLUMN_COMMITTEES + " text, "
            + COLUMN_CONTACT_EMAIL_WORK + " text, "
            + COLUMN_CONTACT_EMAIL_PRIVATE + " text, "
            + COLUMN_CONTACT_MOBILE_WORK + " text, "
            + COLUMN_CONTACT_MOBILE_PRIVATE + " text, "
            + COLUMN_SENIORITY_NUMBER + " text, "
            + COLUMN_HIRE_DATE + " text, "
            + COLUMN_NOTES + " text, "
            + COLUMN_BASE + " integer, "
            + COLUMN_FLEET_1 + " integer, "
            + COLUMN_FLEET_2 + " integer, "
            + COLUMN_RESPONSIBILITY + " text, "
            + "UNIQUE ("
            + COLUMN_COMMITTEE_MEMBER_ID
            + ") ON CONFLICT REPLACE"
    + ");";

    /**
     * The statement has no IF NOT EXISTS, so it fails if the table is already there; it is meant
     * for a fresh database or right after the drop in onUpgrade.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.w(CommitteeMembersTable.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        // IF EXISTS keeps the drop from failing when the table was never created, so the following
        // onCreate always runs on an empty slot.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_COMMITTEE_MEMBERS);
        onCreate(database);
    }
}
