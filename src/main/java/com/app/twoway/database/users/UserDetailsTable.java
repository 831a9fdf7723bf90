/*
 * Defines the SQLite schema for a per-user profile table: public column-name constants that
 * callers use to build queries, a create statement built from them, and two static hooks for a
 * database helper's create and upgrade callbacks. The upgrade hook drops and rebuilds the table,
 * so stored rows do not survive a schema version change.
 */
package com.app.twoway.database.users;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class UserDetailsTable {

	// Database table
	public static final String TABLE_USER_DETAILS = "userdetails";
	/**
	 * Named _id because Android's CursorAdapter family expects that column; it autoincrements, so
	 * SQLite assigns it and it is separate from COLUMN_USER_ID.
	 */
	public static final String COLUMN_ID = "_id";
	/**
	 * The table's UNIQUE ... ON CONFLICT REPLACE clause on this column means inserting an existing
	 * user_id deletes the old row and inserts the new one with a fresh _id, so an insert acts as
	 * an upsert; rows with a null user_id are not deduplicated, since SQLite treats nulls as
	 * distinct under a unique constraint.
	 */
	public static final String COLUMN_USER_ID = "user_id";
	public static final String COLUMN_USER_NAME = "username";
	public static final String COLUMN_CONTACT_EMAIL_PRIVATE = "contact_email_private";
	public static final String COLUMN_CONTACT_EMAIL_WORK = "contact_email_work";
	public static final String COLUMN_DISPLAY_NAME = "display_name";
	public static final String COLUMN_FIRST_NAME = "first_name";
	public static final String COLUMN_LAST_NAME = "last_name";
	public static final String COLUMN_CODE = "code";
	public static final String COLUMN_DOB = "dob";
	public static final String COLUMN_HIRE_DATE = "hire_date";
	public static final String COLUMN_AIRLINE_GROUP_ID = "airline_group_id";
	public static final String COLUMN_POSITION = "position";
	public static final String COLUMN_SENIORITY_NUMBER = "seniority_number";
	public static final String COLUMN_PHOTO = "photo";
	public static final String COLUMN_CONTACT_MOBILE_WORK = "contact_mobile_work";
	public static final String COLUMN_CONTACT_MOBILE_PRIVATE = "contact_mobile_private";
	/**
	 * The create statement places this column after updated_on, not in declaration order, so code
	 * reading a cursor by position must not assume the order of these constants.
	 */
	public static final String COLUMN_AIRLINE_GROUP_CODE = "airline_group_code";
	public static final String COLUMN_UPDATED_ON = "updated_on";
	public static final String COLUMN_UNION_TITLE = "union_title";
	public static final String COLUMN_COMMITTEES = "committees";
	/**
	 * Declared integer because SQLite has no boolean type; the meaning of the stored value for
	 * this and the other is_ and _enable flag columns is set by the code that writes it.
	 */
	public static final String COLUMN_IS_URI = "is_uri";
	public static final String COLUMN_IS_SAVED_OFFLINE = "is_saved_offline";
	public static final String COLUMN_NOTES = "notes";
	public static final String COLUMN_AIRLINE_GROUP_NAME = "airline_group_name";
	/**
	 * The constant names keep this spelling, but the stored column names are street_1 and
	 * street_2.
	 */
	public static final String COLUMN_ADDRESS_STRRET1 = "street_1";
	public static final String COLUMN_ADDRESS_STRRET2 = "street_2";
	public static final String COLUMN_ADDRESS_STATE = "state";
	public static final String COLUMN_ADDRESS_ZIP = "zip";
	public static final String COLUMN_ADDRESS_CITY = "city";
	public static final String COLUMN_ADDRESS_COUNTRY = "country";
	/**
	 * Base and both fleet columns are declared integer, unlike the text address columns, so
	 * SQLite's integer affinity turns numeric-looking text written to them into integers.
	 */
	public static final String COLUMN_BASE = "base";
	public static final String COLUMN_FLEET_1 = "fleet1";
	public static final String COLUMN_FLEET_2 = "fleet2";
	public static final String COLUMN_IS_PHOTO_EDITABLE = "is_photo_editable";
	public static final String COLUMN_IS_CODE_EDITABLE = "is_code_editable";
	public static final String COLUMN_IS_DOB_EDITABLE = "is_dob_editable";
	/**
	 * Refer to this column only through the constant: the stored name is not the constant name
	 * lower-cased, and changing the string would not rename the column in a table that already
	 * exists.
	 */
	public static final String COLUMN_IS_SENIORITY_EDITABLE = "is_senioriy_editable";
	public static final String COLUMN_IS_EMAIL_WORK_EDITABLE = "is_email_work_editable";
	public static final String COLUMN_IS_EMAIL_PRIVATE_EDITABLE = "is_email_private_editable";
	public static final String COLUMN_IS_MOBILE_WORK_EDITABLE = "is_mobile_work_editable";
	public static final String COLUMN_IS_MOBILE_PRIVATE_EDITABLE = "is_mobile_private_editable";
	public static final String COLUMN_IS_PASSWORD_EDITABLE = "is_password_editable";
	public static final String COLUMN_IS_DISPLAY_NAME_EDITABLE = "is_display_name_editable";
	public static final String COLUMN_IS_RANK_EDITABLE = "is_rank_editable";
	public static final String COLUMN_IS_HIRE_DATE_EDITABLE = "is_hire_date_editable";
	public static final String COLUMN_IS_STREET1_EDITABLE = "is_street1_editable";
	public static final String COLUMN_IS_STREET2_EDITABLE = "is_street2_editable";
	public static final String COLUMN_IS_STATE_EDITABLE = "is_state_editable";
	public static final String COLUMN_IS_ZIP_EDITABLE = "is_zip_editable";
	public static final String COLUMN_IS_CITY_EDITABLE = "is_city_editable";
	public static final String COLUMN_IS_COUNTRY_EDITABLE = "is_country_editable";
	public static final String COLUMN_IS_FLEET1_EDITABLE = "is_fleet1_editable";
	public static final String COLUMN_IS_FLEET2_EDITABLE = "is_fleet2_editable";
	public static final String COLUMN_IS_BASE_EDITABLE = "is_base_editable";
	public static final String COLUMN_EMAIL_WORK_EYE_ENABLE = "email_work_eye_enable";
	public static final String COLUMN_EMAIL_PRIVATE_EYE_ENABLE = "email_private_eye_enable";
	public static final String COLUMN_MOBILE_WORK_EYE_ENABLE = "mobile_work_eye_enable";
	public static final String COLUMN_MOBILE_PRIVATE_EYE_ENABLE = "mobile_private_eye_enable";
	public static final String COLUMN_USER_CAN_HIDE_CONTACT = "user_can_hide_contact";
	/**
	 * The stored name image_del does not follow the constant name, so look it up here when reading
	 * raw SQL.
	 */
	public static final String COLUMN_DELETE_IMAGE = "image_del";

	// Database creation sql statement
	private static final String DATABASE_CREATE = "create table "
								+ TABLE_USER_DETAILS
								+ "("
								+ COLUMN_ID + " integer primary key autoincrement, "
								+ COLUMN_USER_ID + " integer, "
								+ COLUMN_USER_NAME + " text, "
								+ COLUMN_CONTACT_EMAIL_PRIVATE + " text, "
								+ COLUMN_CONTACT_EMAIL_WORK + " text, "
								+ COLUMN_DISPLAY_NAME + " text, "
								+ COLUMN_FIRST_NAME + " text, "
								+ COLUMN_LAST_NAME + " text, "
								+ COLUMN_CODE + " text, "
								+ COLUMN_DOB + " text, "
								+ COLUMN_HIRE_DATE + " text, "
								+ COLUMN_AIRLINE_GROUP_ID + " text, "
								+ COLUMN_POSITION + " text, "
								+ COLUMN_SENIORITY_NUMBER + " text, "
								+ COLUMN_PHOTO + " text, "
								+ COLUMN_CONTACT_MOBILE_WORK + " text, "
								+ COLUMN_CONTACT_MOBILE_PRIVATE + " text, "
								+ COLUMN_UPDATED_ON + " text, "
								+ COLUMN_AIRLINE_GROUP_CODE + " text, "
								+ COLUMN_UNION_TITLE + " text, "
								+ COLUMN_COMMITTEES + " text, "
								+ COLUMN_IS_URI + " integer, "
								+ COLUMN_IS_SAVED_OFFLINE + " integer, "
								+ COLUMN_NOTES + " text, "
								+ COLUMN_AIRLINE_GROUP_NAME + " text, "
								+ COLUMN_ADDRESS_STRRET1 + " text, "
								+ COLUMN_ADDRESS_STRRET2 + " text, "
								+ COLUMN_ADDRESS_STATE + " text, "
								+ COLUMN_ADDRESS_ZIP + " text, "
								+ COLUMN_ADDRESS_CITY + " text, "
								+ COLUMN_ADDRESS_COUNTRY + " text, "
								+ COLUMN_BASE + " integer, "
								+ COLUMN_FLEET_1 + " integer, "
								+ COLUMN_FLEET_2 + " integer, "
								+ COLUMN_IS_PHOTO_EDITABLE + " integer, "
								+ COLUMN_IS_CODE_EDITABLE + " integer, "
								+ COLUMN_IS_DOB_EDITABLE + " integer, "
								+ COLUMN_IS_SENIORITY_EDITABLE + " integer, "
								+ COLUMN_IS_EMAIL_WORK_EDITABLE + " integer, "
								+ COLUMN_IS_EMAIL_PRIVATE_EDITABLE + " integer, "
								+ COLUMN_IS_MOBILE_WORK_EDITABLE + " integer, "
								+ COLUMN_IS_MOBILE_PRIVATE_EDITABLE + " integer, "
								+ COLUMN_IS_PASSWORD_EDITABLE + " integer, "
								+ COLUMN_IS_DISPLAY_NAME_EDITABLE + " integer, "
								+ COLUMN_IS_RANK_EDITABLE + " integer, "
								+ COLUMN_IS_HIRE_DATE_EDITABLE + " integer, "
								+ COLUMN_IS_STREET1_EDITABLE + " integer, "
								+ COLUMN_IS_STREET2_EDITABLE + " integer, "
								+ COLUMN_IS_STATE_EDITABLE + " integer, "
								+ COLUMN_IS_ZIP_EDITABLE + " integer, "
								+ COLUMN_IS_CITY_EDITABLE + " integer, "
								+ COLUMN_IS_COUNTRY_EDITABLE + " integer, "
								+ COLUMN_IS_BASE_EDITABLE + " integer, "
								+ COLUMN_IS_FLEET1_EDITABLE + " integer, "
								+ COLUMN_IS_FLEET2_EDITABLE + " integer, "
								+ COLUMN_EMAIL_WORK_EYE_ENABLE + " integer, "
								+ COLUMN_EMAIL_PRIVATE_EYE_ENABLE + " integer, "
								+ COLUMN_MOBILE_WORK_EYE_ENABLE + " integer, "
								+ COLUMN_MOBILE_PRIVATE_EYE_ENABLE + " integer, "
								+ COLUMN_USER_CAN_HIDE_CONTACT + " integer, "
								+ COLUMN_DELETE_IMAGE + " integer, "
								+ "UNIQUE ("+COLUMN_USER_ID+") ON CONFLICT REPLACE"
								+ ");";

	  /**
	   * Runs the create statement with no IF NOT EXISTS, so SQLite raises an error if the table
	   * already exists. Call it only for a fresh database or after the table has been dropped, as
	   * onUpgrade does.
	   */
	  public static void onCreate(SQLiteDatabase database) {
	    database.execSQL(DATABASE_CREATE);
	  }

	  /**
	   * Uses the version numbers only for logging: any upgrade, whether from 1 to 4 or from 3 to
	   * 4, drops the table and recreates it empty, so every stored profile row is lost.
	   */
	  public static void onUpgrade(SQLiteDatabase database, int oldVersion,
	      int newVersion) {
	    Log.w(UserDetailsTable.class.getName(), "Upgrading database from version " 
	    			+ oldVersion + " to " + newVersion + ", which will destroy all old data");
	    // IF EXISTS keeps the drop from failing when the table was never created, so the following
	    // onCreate always starts with no table.
	    database.execSQL("DROP TABLE IF EXISTS " + TABLE_USER_DETAILS);
	    // Reuses the same create statement, so a column added to DATABASE_CREATE reaches existing
	    // installs only through this drop-and-recreate path.
	    onCreate(database);
	  }
}
