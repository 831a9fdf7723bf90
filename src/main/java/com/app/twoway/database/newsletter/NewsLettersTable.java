/*
 * Defines the SQLite schema for the NewsLetters table as column-name constants plus one CREATE
 * TABLE statement. It exposes static create and upgrade steps that run against a database handed
 * in by the caller. The constants are public so other code can name columns in queries and content
 * values without repeating the string literals. Upgrading never migrates rows: it drops the table
 * and rebuilds it empty.
 */
package com.app.twoway.database.newsletter;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class NewsLettersTable {

    public static final String TABLE_NEWSLETTERS = "NewsLetters";
    /**
     * _id is the local autoincrement key, while id holds the newsletter's own identifier and is
     * the column the UNIQUE constraint applies to.
     */
    public static final String COLUMN_ID = "_id";
    /**
     * Uniqueness is enforced on this column with ON CONFLICT REPLACE, so inserting a row whose id
     * already exists deletes the old row and inserts the new one, which also receives a fresh _id.
     */
    public static final String COLUMN_NEWS_LETTERS_ID = "id";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_DESC = "desc";
    public static final String COLUMN_IS_ISSUE_HIGHLIGHTS = "is_issue_highlighted";
    public static final String COLUMN_ISSUE_HIGHLIGHTS = "issue_highlights";
    public static final String COLUMN_TIME_STAMP = "dateTimeStamp";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_UPDATED_ON = "updated_on";
    public static final String COLUMN_CREATED_ON = "created_on";
    public static final String COLUMN_READ_STATUS = "read_status";
    public static final String COLUMN_VIEWED_STATUS = "view_status";
    public static final String COLUMN_IMAGE = "image";
    public static final String COLUMN_IS_ARCHIVE = "is_archive";
    public static final String COLUMN_DESC_WITHOUT_HTML_TAG = "description_without_html_tag";
    public static final String COLUMN_LABLE = "lable";
    public static final String COLUMN_LABLE_ID = "lable_id";
    public static final String COLUMN_COLOR_CODE = "color_code";
    public static final String COLUMN_DOCUMENT_ATTACHED = "attached_document";
    public static final String COLUMN_FAVOURITE_STATUS = "favourite_status";
    public static final String COLUMN_FAVOURITE_TIMESTAMP = "favourite_timestamp";
    public static final String COLUMN_FAVOURITE_SENT_STATUS = "favourite_sent_status";

    // Database creation SQL statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_NEWSLETTERS + "(" + COLUMN_ID
            + " integer primary key autoincrement, "
            + COLUMN_NEWS_LETTERS_ID + " integer, "
            + COLUMN_DATE + " text, "
            + COLUMN_DESC + " text, "
            + COLUMN_IS_ISSUE_HIGHLIGHTS + " text, "
            + COLUMN_ISSUE_HIGHLIGHTS + " text, "
            + COLUMN_TIME_STAMP + " text, "
            + COLUMN_TITLE + " text, "
            + COLUMN_UPDATED_ON + " text, "
            + COLUMN_CREATED_ON + " text,"
            + COLUMN_READ_STATUS + " text, "
            + COLUMN_VIEWED_STATUS + " integer, "
            + COLUMN_IMAGE + " text,"
            + COLUMN_IS_ARCHIVE + " integer,"
            + COLUMN_DESC_WITHOUT_HTML_TAG + " text,"
            + COLUMN_LABLE + " text,"
            + COLUMN_LABLE_ID + " integer,"
            + COLUMN_COLOR_CODE + " text,"
            + COLUMN_DOCUMENT_ATTACHED + " text,"
            + COLUMN_FAVOURITE_STATUS + " integer, "
            + COLUMN_FAVOURITE_TIMESTAMP + " text,"
            + COLUMN_FAVOURITE_SENT_STATUS + " integer," +
            " UNIQUE (" + COLUMN_NEWS_LETTERS_ID + ") ON CONFLICT REPLACE"
            + ");";

    /**
     * Runs a plain create table statement, so calling it when the table already exists makes
     * execSQL throw an SQLException.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
                                 int newVersion) {
        Log.w(NewsLettersTable.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // IF EXISTS keeps the upgrade from failing when the table was never created. The following
        // onCreate leaves an empty table with the current schema, so every stored newsletter is
        // lost, including its read, archive and favourite flags.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWSLETTERS);
        onCreate(database);
    }
}
