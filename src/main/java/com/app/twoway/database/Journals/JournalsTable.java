/*
 * Declares the Journals table, keyed locally by an autoincrement _id and kept to one row per
 * journal_id through a REPLACE conflict rule, plus read, view, archive and favourite state
 * columns. onCreate runs the DDL, and onUpgrade drops the table and recreates it empty whatever
 * the versions.
 */
package com.app.twoway.database.Journals;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class JournalsTable {

    /**
     * _id is the local autoincrement key; journal_id is the id that JournalsApi matches on when it
     * deletes, updates and looks up rows.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_JOURNAL_ID = "journal_id";
    public static final String COLUMN_JOURNAL_GROUP_ID = "journal_group_id";
    public static final String COLUMN_ADMIN_ID = "admin_id";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_DESC = "desc";
    /**
     * A separate column holding a form of the description without HTML tags, stored next to desc.
     */
    public static final String COLUMN_DESC_WITHOUT_HTML_TAG = "description_without_html_tag";
    public static final String COLUMN_IS_JOURNALS_DELETED = "is_journal_deleted";
    /**
     * read_status is declared text, so the unread queries in JournalsApi match the text "0".
     */
    public static final String COLUMN_READ_STATUS = "read_status";
    public static final String COLUMN_VIEWED_STATUS = "view_status";
    public static final String COLUMN_TIME_STAMP = "time_stamp";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_UPDATED_ON = "updated_on";
    public static final String COLUMN_CREATED_ON = "created_on";
    public static final String COLUMN_IMAGE = "image";
    public static final String COLUMN_GROUP_NAME = "groupName";
    public static final String COLUMN_IS_ARCHIVE = "is_archive";
    public static final String COLUMN_DOCUMENT_ATTACHED = "attached_document";
    /**
     * favourite_status, favourite_timestamp and favourite_sent_status hold the favourite flag,
     * when it was set, and the send flag that JournalsApi queries and updates.
     */
    public static final String COLUMN_FAVOURITE_STATUS = "favourite_status";
    public static final String COLUMN_FAVOURITE_TIMESTAMP = "favourite_timestamp";
    public static final String COLUMN_FAVOURITE_SENT_STATUS = "favourite_sent_status";

    public static final String TABLE_JOURNALS = "Journals";

    /**
     * UNIQUE(journal_id) ON CONFLICT REPLACE means a bulk insert of journal 42 while 42 is already
     * stored deletes the old row and inserts the new one with a new _id, so any local-only column
     * values on the old row, such as read_status, are replaced by whatever the new row carries.
     * Rows whose journal_id is NULL never conflict.
     */
    private static final String DATABASE_CREATE =
            "create table "
                    + TABLE_JOURNALS
                    + "("
                    + COLUMN_ID
                    + " integer primary key autoincrement, "
                    + COLUMN_JOURNAL_ID
                    + " integer, "
                    + COLUMN_JOURNAL_GROUP_ID
                    + " integer, "
                    + COLUMN_ADMIN_ID
                    + " integer, "
                    + COLUMN_DATE
                    + " text, "
                    + COLUMN_DESC
                    + " text, "
                    + COLUMN_IS_JOURNALS_DELETED
                    + " text, "
                    + COLUMN_READ_STATUS
                    + " text, "
                    + COLUMN_VIEWED_STATUS
                    + " integer, "
                    + COLUMN_TIME_STAMP + " text, "
                    + COLUMN_TITLE + " text, "
                    + COLUMN_STATUS + " text, "
                    + COLUMN_UPDATED_ON + " text, "
                    + COLUMN_CREATED_ON + " text, "
                    + COLUMN_IMAGE + " text, "
                    + COLUMN_GROUP_NAME + " text, "
                    + COLUMN_IS_ARCHIVE + " integer, "
                    + COLUMN_DESC_WITHOUT_HTML_TAG + " text,"
                    + COLUMN_DOCUMENT_ATTACHED + " text, "
                    + COLUMN_FAVOURITE_STATUS + " integer, "
                    + COLUMN_FAVOURITE_TIMESTAMP + " text, "
                    + COLUMN_FAVOURITE_SENT_STATUS + " integer, "
                    + "UNIQUE (" + COLUMN_JOURNAL_ID + ") " + "ON CONFLICT REPLACE" + ");";

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * Any version change drops Journals and rebuilds it empty; the versions appear only in the log
     * message.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion,
                                 int newVersion) {
        Log.w(JournalsTable.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + JournalsTable.TABLE_JOURNALS);
        onCreate(db);
    }

}
