/*
 * Defines the SQLite schema for the event checklist table as column constants and a create
 * statement; onCreate runs that statement, and onUpgrade drops the table and recreates it.
 */
package com.app.twoway.database.emergency;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class EventChecklistTable {

	public static final String TABLE_EVENT_CHECK_LIST = "EventChecklist";
	public static final String COLUMN_ID = "_id";
	/**
	 * event_id is UNIQUE with ON CONFLICT REPLACE, so a bulk insert of an item that already exists
	 * replaces the old row and gives it a new _id.
	 */
	public static final String COLUMN_EVENT_ID = "event_id";
	public static final String COLUMN_ADMIN_ID = "admin_id";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_MESSAGE = "message";
	public static final String COLUMN_DESC = "desc";
	public static final String COLUMN_CREATED_ON = "created_on";
	public static final String COLUMN_UPDATED_ON = "updated_on";
	public static final String COLUMN_IS_DELETED = "is_deleted";
	/**
	 * The helper writes 1 or 0 here and reads back only 1 as checked.
	 */
	public static final String COLUMN_IS_CHECKED = "is_checked";

	// Database creation sql statement
	private static final String DATABASE_CREATE = "create table "
			+ TABLE_EVENT_CHECK_LIST + "(" + COLUMN_ID
			+ " integer primary key autoincrement, " + COLUMN_EVENT_ID
			+ " integer, " + COLUMN_ADMIN_ID + " integer, " + COLUMN_TITLE
			+ " text, " + COLUMN_MESSAGE + " text, " + COLUMN_DESC
			+ " text, " + COLUMN_CREATED_ON + " text, " + COLUMN_UPDATED_ON
			+ " text, " + COLUMN_IS_DELETED + " integer, " + COLUMN_IS_CHECKED + " integer," 
			+ " UNIQUE ("
			+ COLUMN_EVENT_ID + ") ON CONFLICT REPLACE);";

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	/**
	 * Both version numbers are only logged; the table is dropped and recreated, and every stored
	 * item, including its checked state, is lost.
	 */
	public static void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {

		Log.w(EventChecklistTable.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");

		db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENT_CHECK_LIST);
		onCreate(db);

	}

}
