/*
 * Defines the SurveyQuestionOption table, which keeps one row per answer option with its question
 * id, value and checked flag. Its question id column references SurveyQuestionTable with a
 * cascading delete, and an upgrade drops and recreates the table, losing every stored option.
 */
package com.app.twoway.database.survey;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class SurveyQuestionOptionTable {
	// Database table
	public static final String TABLE_SURVEY_QUESTION_OPTION = "SurveyQuestionOption";
	//Columns
	public static final String COLUMN_SURVEY_QUESTION_OPTION_ID = "question_option_id";
	public static final String COLUMN_SURVEY_QUESTION_ID = "survey_question_id";
	public static final String COLUMN_VALUE = "value";
	/**
	 * The helper writes 1 or 0 here even though the column is declared as text.
	 */
	public static final String COLUMN_IS_CHECKED = "isChecked";
	
	/**
	 * A second row with an option id already present replaces the older one, so each option id
	 * keeps one row across all questions. The cascade takes effect only while SQLite foreign key
	 * enforcement is on.
	 */
	private static final String DATABASE_CREATE = "create table " + TABLE_SURVEY_QUESTION_OPTION
			+ "(" + COLUMN_SURVEY_QUESTION_ID + " integer, "
			+ COLUMN_SURVEY_QUESTION_OPTION_ID + " integer, " 
			+ COLUMN_VALUE + " text, " 
			+ COLUMN_IS_CHECKED + " text, "
			+ "FOREIGN KEY ("+COLUMN_SURVEY_QUESTION_ID+") REFERENCES "
			+ SurveyQuestionTable.TABLE_SURVEY_QUESTION +"("+SurveyQuestionTable.COLUMN_SURVEY_QUESTION_ID+") "
			+ "ON DELETE CASCADE,"
			+ " UNIQUE (" + COLUMN_SURVEY_QUESTION_OPTION_ID + ") ON CONFLICT REPLACE);";

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}
	
	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(SurveyQuestionOptionTable.class.getName(), "Upgrading database from version "
				+ oldVersion + " to " + newVersion
				+ ", which will destroy all old data");
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_SURVEY_QUESTION_OPTION);
		onCreate(database);
	}
}
