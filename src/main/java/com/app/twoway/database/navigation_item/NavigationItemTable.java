/*
 * Defines the SQLite table for navigation items and the column names other classes use to read and
 * write it. onCreate runs its DDL, and onUpgrade drops the table and rebuilds it.
 */
package com.app.twoway.database.navigation_item;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class NavigationItemTable  {
	
	public static final String TABLE_NAVIAGTION_ITEM_STRING = "NavigationItemStringTable";
	public static final String COLUMN_EN_KEY = "En_Key";
	public static final String COLUMN_SQ_KEY = "Sq_Key";
	public static final String COLUMN_SL_KEY = "Sl_Key";
	public static final String COLUMN_JSON_KEY = "JsonKey";
	public static final String COLUMN_APP_STATUS = "App_Status";
	
	/**
	 * Every column is text, so numbers such as menu ids are stored as strings and parsed by
	 * readers. The UNIQUE JsonKey constraint with ON CONFLICT REPLACE keeps one row per key.
	 */
	private static final String DATABASE_CREATE = "create table "
			+ TABLE_NAVIAGTION_ITEM_STRING + "(" + COLUMN_JSON_KEY + " text, "
			+ COLUMN_EN_KEY + " text, " + COLUMN_SL_KEY + " text, " + COLUMN_SQ_KEY + " text, "
			+ COLUMN_APP_STATUS + " text, " + "UNIQUE (" + COLUMN_JSON_KEY
			+ ") ON CONFLICT REPLACE);";

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	/**
	 * Any version change deletes every row, whatever the old and new versions are.
	 */
	public static void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		Log.w(NavigationItemTable.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAVIAGTION_ITEM_STRING);
		onCreate(db);
	}


}
