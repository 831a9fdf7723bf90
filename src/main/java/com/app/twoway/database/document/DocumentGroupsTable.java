/*
 * Holds the column names and the schema of the DocumentGroups SQLite table. It also has static
 * hooks for a database helper to call when the database is created or changes version. onUpgrade
 * drops the table and rebuilds it through onCreate, so any version change erases every stored
 * group.
 */
package com.app.twoway.database.document;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DocumentGroupsTable {
    public static final String COLUMN_ADMIN_ID = "admin_id";
    public static final String COLUMN_CREATED_ON = "created_on";
    public static final String COLUMN_DOCUMENT_GROUP_ID = "document_group_id";
    /**
     * Local autoincrement key, separate from document_group_id.
     */
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_IMAGE = "image";
    public static final String COLUMN_IS_DELETED = "is_deleted";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_UPDATED_ON = "updated_on";
    /**
     * ON CONFLICT REPLACE means that inserting an existing document_group_id deletes the old row
     * and stores the new one. Repeated bulk inserts therefore overwrite groups instead of
     * duplicating them.
     */
    private static final String DATABASE_CREATE = "create table DocumentGroups(_id integer primary key autoincrement, document_group_id integer, admin_id integer, name text, is_deleted text, updated_on text, created_on text, image text, UNIQUE (document_group_id) ON CONFLICT REPLACE);";
    public static final String TABLE_DOCUMENT_GROUP = "DocumentGroups";

    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * The versions are only logged and no data is migrated.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.w(DocumentGroupsTable.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        database.execSQL("DROP TABLE IF EXISTS DocumentGroups");
        onCreate(database);
    }
}
