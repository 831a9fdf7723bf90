/*
 * Defines the SurveyQuestion table that SurveyQuestionHelper fills from question objects and reads
 * back by survey id, one row per question id. Most numeric values, such as sequence, element type
 * and the timestamps, sit in text-declared columns, and the helper reads them back with getInt,
 * getLong or getFloat. onUpgrade drops and recreates the table, so every stored question and saved
 * answer is lost on any version change.
 */
package com.app.twoway.database.survey;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class SurveyQuestionTable {
	// Database table
	public static final String TABLE_SURVEY_QUESTION = "SurveyQuestion";
	//Columns
	public static final String COLUMN_SURVEY_QUESTION_ID = "survey_question_id";
	public static final String COLUMN_SURVEY_ID = "survey_id";
	public static final String COLUMN_SEQUENCE = "sequence";
	/**
	 * The stored column name is "elec_type_id", which differs from the JSON key "ele_type_id";
	 * queries must use this constant.
	 */
	public static final String COLUMN_ELE_TYPE_ID = "elec_type_id";
	public static final String COLUMN_MIN_VALUE = "attr_min_value";
	public static final String COLUMN_MAX_VALUE = "attr_max_value";
	public static final String COLUMN_COMMENT = "comment";
	public static final String COLUMN_CREATED_ON = "created_on";
	public static final String COLUMN_UPDATED_ON = "updated_on";
	public static final String COLUMN_DISPLAY_NAME = "display_name";
	public static final String COLUMN_IS_SAVED = "is_saved";
	public static final String COLUMN_IS_PARTICIPATED = "is_participated";
	public static final String COLUMN_IS_FILLED = "is_filled";
	public static final String COLUMN_RATING = "rating";
	/**
	 * The value is the question's answer, and the column is named "answer" despite the constant's
	 * name.
	 */
	public static final String COLUMN_PROGRESS = "answer";
	public static final String COLUMN_ATTR_ID = "attr_id";
	public static final String COLUMN_IS_REQUIRED = "required";
	
	private static final String DATABASE_CREATE = "create table " + TABLE_SURVEY_QUESTION
			+ "(" + COLUMN_SURVEY_QUESTION_ID + " integer, "
			+ COLUMN_SURVEY_ID + " integer, " 
			+ COLUMN_COMMENT + " text, " 
			+ COLUMN_RATING + " text, "
			+ COLUMN_CREATED_ON + " text, "
			+ COLUMN_UPDATED_ON + " text, "
			+ COLUMN_PROGRESS + " integer, "
			+ COLUMN_IS_SAVED + " text, "
			+ COLUMN_SEQUENCE + " text, "
			+ COLUMN_DISPLAY_NAME + " text, "
			+ COLUMN_ELE_TYPE_ID + " text, "
			+ COLUMN_MIN_VALUE + " text, "
			+ COLUMN_MAX_VALUE + " text, "
			+ COLUMN_ATTR_ID + " text, "
			+ COLUMN_IS_REQUIRED + " text, "
			+ COLUMN_IS_PARTICIPATED + " text, "
			+ COLUMN_IS_FILLED + " text, "
			+ "UNIQUE (" + COLUMN_SURVEY_QUESTION_ID + ") ON CONFLICT REPLACE"
			+ ");";

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}
	
	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(SurveyQuestionTable.class.getName(), "Upgrading database from version "
				+ oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
		// The option table references this one, so SurveyQuestionOptionTable is rebuilt by its own
		// onUpgrade.
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_SURVEY_QUESTION);
		onCreate(database);
	}
}
