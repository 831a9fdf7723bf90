/*
 * Reads and writes survey questions and their options through the content resolver. Questions are
 * queried or deleted by survey_id, options are queried by survey_question_id, and both tables can
 * be bulk inserted or emptied. Ids are bound as string selection arguments built from the int.
 */
package com.app.twoway.database.survey;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.twoway.database.contentprovider.TwoWayContentProvider;

public class SurveyQuestionApi {
    private static SurveyQuestionApi sSurveyQuestionApi;
    private Context mContext;

    /**
     * Caches one instance with the Context from the first call.
     */
    public static SurveyQuestionApi getInstance(Context context) {

        if (sSurveyQuestionApi == null) {
            sSurveyQuestionApi = new SurveyQuestionApi(context);
        }
        return sSurveyQuestionApi;
    }

    public SurveyQuestionApi(Context context) {
        mContext = context;
    }

    /**
     * Get survey questions from the database
     */
    public Cursor getSurveyQuestions(int id) {


        // Returns every question row of one survey; the literal "survey_id" is the same name as
        // SurveyFeedsTable.COLUMN_SURVEY_ID, which deleteSurvey uses.
        return mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_SURVEY_QUESTION,

                null, "survey_id = ?",
                new String[]{"" + id}, null, null);
    }

    /**
     * Get all the options of a question
     */
    public Cursor getAllQuestionOption(int id) {

        // Selects options by question id; for example, id 12 gives argument "12" against
        // survey_question_id.
        return mContext.getContentResolver().query(TwoWayContentProvider
                .CONTENT_URI_SURVEY_QUESTION_OPTION, null, "survey_question_id = ?", new String[]{"" + id},
                null, null);

    }

    /**
     * Delete all rows from the question and option tables
     */
    public void clear() {
        // Empties the questions first and then the options; neither delete is filtered, so the
        // rows of every survey are removed.
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_SURVEY_QUESTION,
                null, null);
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_SURVEY_QUESTION_OPTION,
                null, null);
    }



    /**
     * Insert the json survey questions data in database
     */
    public int insertSurveyQuestions(ContentValues[] contentValuesList) {

        return mContext.getContentResolver().bulkInsert(TwoWayContentProvider.CONTENT_URI_SURVEY_QUESTION, contentValuesList);
    }


    /**
     * Insert the json survey questions options data in database
     */
    public int insertSurveyQuestionOptions(ContentValues[] contentValuesList) {

        return mContext.getContentResolver().bulkInsert(TwoWayContentProvider.CONTENT_URI_SURVEY_QUESTION_OPTION, contentValuesList);
    }


    public void deleteSurvey(int id) {

        // Deletes the questions of one survey only; their options stay in the option table.
        mContext.getContentResolver().delete(
                TwoWayContentProvider.CONTENT_URI_SURVEY_QUESTION, SurveyFeedsTable
                        .COLUMN_SURVEY_ID
                        + "" + " = ?",
                new String[]{
                        "" + id
                });
    }

}
