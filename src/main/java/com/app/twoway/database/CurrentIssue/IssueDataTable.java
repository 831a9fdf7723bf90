/*
 * Defines the column names and the CREATE statement for a local SQLite table of issue and event
 * records, plus static hooks that build the table and rebuild it on a schema upgrade. Other code
 * can use the public name constants to refer to the same columns the DDL creates. onCreate runs
 * the DDL once, and onUpgrade drops the table and calls onCreate, so every stored row is lost on
 * any version change.
 */
package com.app.twoway.database.CurrentIssue;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class IssueDataTable {

    /**
     * Public so that queries and ContentValues elsewhere can use exactly the names that
     * DATABASE_CREATE declares; renaming one here changes the schema too.
     */
    public static final String CREATED_ON = "created_on";
    public static final String DATE = "date";
    public static final String DATE_TIME_STAMP = "dateTimeStamp";
    public static final String DESCRIPTION = "description";
    public static final String DOCUMENTS = "documents";
    public static final String EVENT_TIME_STAMP = "eventTimestamp";
    public static final String EVENT_DATE_TIME = "event_datetime";
    public static final String GROUP_NAME = "group_name";
    public static final String ID = "id";
    public static final String IMAGE = "image";
    public static final String IS_ARCHIEVE = "isArchive";
    public static final String IS_CHECKED = "isChecked";
    public static final String IS_PAST = "isPast";
    public static final String ISSUE_HIGHLIGHTS = "issue_highlights";
    public static final String IS_DELETED = "is_deleted";
    public static final String JOURNAL_GROUP_ID = "journal_group_id";
    public static final String JOURNAL_NAME = "journal_name";
    public static final String LABEL_DETAILS = "label_details";
    public static final String LABEL_ID = "label_id";
    public static final String LOCATION = "location";
    public static final String READ_STATUS = "read_status";
    public static final String REPORT_ID = "report_id";
    /**
     * ROWID ("_rowId") and ROW_ID ("row_id") are two separate columns, so choose the constant that
     * matches the column you mean.
     */
    public static final String ROWID = "_rowId";
    public static final String ROW_ID = "row_id";
    public static final String RSVP = "rsvp";
    public static final String RSVP_STATUS = "rsvp_status";
    public static final String SUBJECT = "subject";
    public static final String TITLE = "title";
    public static final String UPDATED_ON = "updated_on";
    public static final String USER_ID = "user_id";
    public static final String CURRENT_ISSUE_ID = "current_issue_id";
    public static final String ADMIN_ID = "admin_id";

    /**
     * The columns from here to COLUMN_EVENT_RECURRING_START_TIMESTAMP describe event recurrence;
     * the DDL stores the type and number fields as integers and both timestamps as text.
     */
    public static final String COLUMN_EVENT_TYPE = "event_type";
    public static final String COLUMN_EVENT_RECURRING_TYPE = "event_recurring_type";
    public static final String COLUMN_CUSTOM_RECURRING_NUMBER = "custom_recurring_number";
    public static final String COLUMN_CUSTOM_RECURRING_TYPE = "custom_recurring_type";
    public static final String COLUMN_EVENT_EXPIRY_TIMESTAMP = "event_expiry_timestamp";
    public static final String COLUMN_EVENT_RECURRING_START_TIMESTAMP = "event_recurring_start_timestamp";


    public static final String ISSUE_DATA_TABLE = "IssueDataTable";

    /**
     * The table has no primary key and no UNIQUE constraint, so inserting the same id twice gives
     * two rows. Under SQLite type affinity, the "boolean" columns get NUMERIC affinity. USER_ID is
     * the last column and has no trailing comma, so a column added after it needs a comma before
     * it.
     */
    private static final String DATABASE_CREATE = "create table " + ISSUE_DATA_TABLE + "("
            + CURRENT_ISSUE_ID + " integer, "
            + ADMIN_ID + " integer, "
            + CREATED_ON + " text, "
            + DATE + " text, "
            + DATE_TIME_STAMP + " text, "
            + DESCRIPTION + " text, "
            + DOCUMENTS + " text, "
            + EVENT_TIME_STAMP + " text, "
            + EVENT_DATE_TIME + " text, "
            + GROUP_NAME + " text, "
            + ID + " integer, "
            + IMAGE + " text, "
            + IS_ARCHIEVE + " boolean, "
            + IS_CHECKED + " boolean, "
            + IS_PAST + " boolean, "
            + ISSUE_HIGHLIGHTS + " text, "
            + IS_DELETED + " integer, "
            + JOURNAL_GROUP_ID + " integer, "
            + JOURNAL_NAME + " text, "
            + LABEL_DETAILS + " integer, "
            + LABEL_ID + " integer, "
            + LOCATION + " text, "
            + READ_STATUS + " integer, "
            + REPORT_ID + " integer, "
            + ROWID + " integer,"
            + ROW_ID + " integer, "
            + RSVP + " integer, "
            + RSVP_STATUS + " text, "
            + SUBJECT + " text, "
            + TITLE + " text, "
            + UPDATED_ON + " text, "
            + COLUMN_EVENT_TYPE + " integer, "
            + COLUMN_EVENT_RECURRING_TYPE + " integer, "
            + COLUMN_CUSTOM_RECURRING_NUMBER + " integer, "
            + COLUMN_CUSTOM_RECURRING_TYPE + " integer, "
            + COLUMN_EVENT_EXPIRY_TIMESTAMP + " text, "
            + COLUMN_EVENT_RECURRING_START_TIMESTAMP + " text, "
            + USER_ID + " integer "
            + ");";

    /**
     * execSQL throws SQLException if the table already exists, so run this only on a fresh
     * database or after the drop in onUpgrade.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * The version numbers are used only in the log message; any upgrade, whatever the versions,
     * rebuilds the table empty.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion,
                                 int newVersion) {
        Log.w(CurrentIssueTable.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // IF EXISTS lets the drop succeed even when the table was never created.
        db.execSQL("DROP TABLE IF EXISTS " + IssueDataTable.ISSUE_DATA_TABLE);
        // The table is recreated at once, so it exists again when the upgrade finishes, but it has
        // no rows.
        onCreate(db);
    }
}
