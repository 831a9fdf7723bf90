package com.app.twoway.database.document;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.app.twoway.database.about.BrandingGuidelinesTable;

public class DocumentTable {

	public static final String TABLE_DOCUMENT = "DocumentTable";

	public static final String COLUMN_ID = "id";
    public static final String COLUMN_ADMIN_ID = "admin_id";
	public static final String COLUMN_NAME = "name";
	public static final String DATE = "date";
	public static final String DESCRIPTION = "description";
	public static final String COLUMN_FILE = "file";
	public static final String THUMBNAIL = "thumbnail";
	public static final String FILE_SIZE = "file_size";
	public static final String UPDATED_ON = "updated_on";
	public static final String IS_DOWNLOADED = "is_downloaded";
	public static final String DOWNLOAD_ID = "download_id";
	public static final String NOTES = "document_notes";
	public static final String COLUMN_DOCUMENT_GROUP_ID = "document_group_id";
    public static final String COLUMN_GROUP_NAME = "groupName";
    public static final String COLUMN_TIME_STAMP = "time_stamp";
    public static final String COLUMN_READ_STATUS = "read_status";

	/**
	 * Database creation SQL statement
	 */
	private static final String DATABASE_CREATE = "create table " + TABLE_DOCUMENT
			+ "(" + COLUMN_ID + " text primary key, "+COLUMN_ADMIN_ID+" text, "+ COLUMN_NAME
			+ " text, " + DATE + " text, " + DESCRIPTION
			+ " text, " + COLUMN_FILE + " text, " + THUMBNAIL
			+ " text, " + FILE_SIZE + " text, " + UPDATED_ON
			+ " integer, " + IS_DOWNLOADED + " integer, " + DOWNLOAD_ID
			+ " integer, " + NOTES + " text, " + COLUMN_DOCUMENT_GROUP_ID
			+ " integer, " + COLUMN_GROUP_NAME + " text, "
            + COLUMN_TIME_STAMP + " text, "
            + COLUMN_READ_STATUS + " integer, "
            +"UNIQUE (" + COLUMN_ID
			+ ") ON CONFLICT REPLACE);";

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	/**
	 * Any version change drops the table and its data; download flags and notes are lost and
	 * refilled only by the next sync.
	 */
	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(BrandingGuidelinesTable.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_DOCUMENT);
		onCreate(database);
	}
}
