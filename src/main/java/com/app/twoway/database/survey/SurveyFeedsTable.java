/*
 * Holds the survey feed table name, its column names and the CREATE TABLE statement, with static
 * hooks that create the table and rebuild it on a version change. The helper and API classes use
 * these column constants in selections, content values and cursor lookups.
 */
package com.app.twoway.database.survey;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class SurveyFeedsTable {


    public static final String TABLE_SURVEY_FEEDS = "SurveyFeeds";


    /**
     * survey_id is the key the API classes filter on to update, delete or look up a single survey.
     */
    public static final String COLUMN_SURVEY_ID = "survey_id";
    public static final String COLUMN_SURVEY_COUNT = "survey_count";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_CREATED_ON = "created_on";
    public static final String COLUMN_UPDATED_ON = "updated_on";
    public static final String COLUMN_IMAGE = "image";
    public static final String COLUMN_STATUS= "status";
    public static final String COLUMN_IS_COMPLETED = "is_completed";
    public static final String COLUMN_IS_STARTED = "is_started";
    public static final String COLUMN_SHOW_RESULTS = "show_result";
    public static final String COLUMN_TOTAL_QUESTIONS = "total_question";
    public static final String COLUMN_IS_EXPIRED = "is_expired";
    public static final String COLUMN_TOTAL_PARTICIPANT = "total_participants";
    public static final String COLUMN_EXPIRY = "expiry";
    public static final String COLUMN_VIEWED_STATUS = "view_status";



    /**
     * UNIQUE on survey_id with ON CONFLICT REPLACE makes an insert whose survey_id already exists
     * replace that row instead of failing, so each survey id has at most one row.
     */
    private static final String DATABASE_CREATE = "create table "
            + TABLE_SURVEY_FEEDS
            +
            "("
            + COLUMN_SURVEY_COUNT + " integer" + ", "
            + COLUMN_SURVEY_ID + " integer" + ", "
            + COLUMN_DESCRIPTION + " text" + ", "
            + COLUMN_NAME + " text" + ", "
            + COLUMN_CREATED_ON + " text" + ", "
            + COLUMN_UPDATED_ON + " text" + ", "
            + COLUMN_IMAGE + " integer" + ", "
            + COLUMN_STATUS + " text" + ", "
            + COLUMN_IS_COMPLETED + " text" + ", "
            + COLUMN_IS_STARTED + " text" + ", "
            + COLUMN_SHOW_RESULTS + " text" + ", "
            + COLUMN_TOTAL_QUESTIONS + " text" + ", "
            + COLUMN_IS_EXPIRED + " text" + ", "
            + COLUMN_TOTAL_PARTICIPANT + " text" + ", "
            + COLUMN_EXPIRY + " text"+ ", "
            + COLUMN_VIEWED_STATUS + " integer"
            + ", UNIQUE (" + COLUMN_SURVEY_ID + ") ON CONFLICT REPLACE);";

    /**
     * Runs the statement as is, so it fails if the table already exists.
     */
    public static void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    /**
     * Any version change drops the table and creates it empty, losing all feed rows; the feed is
     * refilled only by a later insert.
     */
    public static void onUpgrade(SQLiteDatabase database, int oldVersion,
                                 int newVersion) {
        Log.w(SurveyQuestionTable.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion + ", which will destroy all old data");
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_SURVEY_FEEDS);
        onCreate(database);
    }
}
