/*
 * Declares the columns and CREATE statement of the local label_details table, with static hooks to
 * create it and to drop and recreate it on upgrade. onUpgrade ignores the version numbers, so any
 * upgrade empties the table.
 */
package com.app.twoway.database.CurrentIssue;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class LabelDetailsTable {

    public static final String ID = "id";
    public static final String ADMIN_ID = "admin_id";
    public static final String CREATED_ON = "created_on";
    public static final String IS_DELETED = "is_deleted";
    public static final String LABLE_NAME = "lable_name";
    public static final String LABLE_COLOR = "lable_color";
    public static final String LABLE_COLOR_CODE = "lable_color_code";
    public static final String UPDATED_ON = "updated_on";
    public static final String LABEL_DETAILS_TABLE = "label_details";

    /**
     * There is no primary key or UNIQUE constraint, so repeated inserts of one label id add
     * duplicate rows, which is why LabelDetailsAPI.clear is needed before a fresh load. Note that
     * is_deleted is declared text here, while IssueDataTable declares its own is_deleted as
     * integer.
     */
    private static final String DATABASE_CREATE = "create table " + LABEL_DETAILS_TABLE + "("
            + ADMIN_ID + " integer, "
            + CREATED_ON + " text, "
            + ID + " integer, "
            + IS_DELETED + " text, "
            + LABLE_NAME + " text, "
            + LABLE_COLOR + " text, "
            + LABLE_COLOR_CODE + " text, "
            + UPDATED_ON + " text "+");";

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * Drops the table and rebuilds it empty for any version change; the versions appear only in
     * the log text.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion,
                                 int newVersion) {
        Log.w(CurrentIssueTable.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + LabelDetailsTable.LABEL_DETAILS_TABLE);
        onCreate(db);
    }
}
