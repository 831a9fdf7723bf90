/*
 * Declares the JournalGroups table, which is keyed locally by an autoincrement _id and kept to one
 * row per journal_group_id through a REPLACE conflict rule. The static onCreate runs the DDL, and
 * onUpgrade drops the table and recreates it empty whatever the versions.
 */
package com.app.twoway.database.Journals;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class JournalGroupsTable {

    /**
     * _id is a local autoincrement key; journal_group_id is the group's own id and is the column
     * that queries and updates match on.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_JOURNAL_GROUP_ID = "journal_group_id";
    public static final String COLUMN_ADMIN_ID = "admin_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_IS_DELETED = "is_deleted";
    public static final String COLUMN_UPDATED_ON = "updated_on";
    public static final String COLUMN_CREATED_ON = "created_on";
    public static final String COLUMN_IMAGE = "image";
    /**
     * has_more_journal is stored as an integer flag.
     */
    public static final String COLUMN_HAS_MORE_ITEM = "has_more_journal";

    public static final String TABLE_JOURNAL_GROUP = "JournalGroups";

    /**
     * Because of UNIQUE(journal_group_id) ON CONFLICT REPLACE, inserting a row whose
     * journal_group_id already exists deletes the old row first. For example, inserting group 5
     * named "A" and then group 5 named "B" leaves one row named "B" with a new _id. SQLite lets
     * rows whose journal_group_id is NULL coexist, since NULLs never conflict.
     */
    private static final String DATABASE_CREATE =
            "create table "
                    + TABLE_JOURNAL_GROUP
                    + "("
                    + COLUMN_ID
                    + " integer primary key autoincrement, "
                    + COLUMN_JOURNAL_GROUP_ID
                    + " integer, "
                    + COLUMN_ADMIN_ID
                    + " integer, "
                    + COLUMN_NAME
                    + " text, "
                    + COLUMN_IS_DELETED
                    + " text, "
                    + COLUMN_UPDATED_ON
                    + " text, "
                    + COLUMN_CREATED_ON
                    + " text, "
                    + COLUMN_IMAGE
                    + " text, "
                    + COLUMN_HAS_MORE_ITEM
                    + " integer, " + "UNIQUE ("
                    + COLUMN_JOURNAL_GROUP_ID
                    + ") " + "ON CONFLICT REPLACE" + ");";

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * Any version change drops the table and rebuilds it empty; the versions are used only in the
     * log.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion,
                                 int newVersion) {
        Log.w(JournalGroupsTable.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + JournalGroupsTable.TABLE_JOURNAL_GROUP);
        onCreate(db);
    }

}
