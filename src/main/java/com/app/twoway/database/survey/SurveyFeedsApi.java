/*
 * Wraps ContentResolver calls on the survey feed content URI: bulk insert, deletion of all rows or
 * of one survey, a row count, and queries for all rows or for one survey id. Every method uses the
 * Context given at construction. Survey id filters bind the int as a string selection argument
 * against the survey_id column.
 */
package com.app.twoway.database.survey;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.twoway.database.contentprovider.TwoWayContentProvider;

public class SurveyFeedsApi {

    private Context mContext;
    private static SurveyFeedsApi sSurveyFeedsApi;


    public SurveyFeedsApi(Context context) {
        mContext = context;
    }

    /**
     * Lazily creates one shared instance and keeps the Context from the first call; later calls
     * return that instance whatever context they pass.
     */
    public static SurveyFeedsApi getInstance(Context context) {

        if (sSurveyFeedsApi == null) {
            sSurveyFeedsApi = new SurveyFeedsApi(context);
        }
        return sSurveyFeedsApi;
    }

    public int insertSurveyQuestions(ContentValues[] contentValuesList) {

        // Returns the count the content provider reports for the bulk insert.
        return mContext.getContentResolver().bulkInsert(TwoWayContentProvider.CONTENT_URI_SURVEY_FEED, contentValuesList);
    }

    public Cursor getSurveyListing(long time) {

        return mContext.getContentResolver().query(
                TwoWayContentProvider.CONTENT_URI_SURVEY_FEED,
                null, null, null, null,null);
    }

    public void clearFeedSurveyTable() {
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_SURVEY_FEED, null, null);
    }

    /**
     * Counts rows by querying every row of the feed and reading the cursor size, then closes the
     * cursor.
     */
    public int getRowCount() {
        int count = 0;
        Cursor cursor = mContext.getContentResolver().query(
                TwoWayContentProvider.CONTENT_URI_SURVEY_FEED,
                null, null, null,null);
        count = cursor.getCount();
        cursor.close();
        return count;
    }

    public void deleteSurvey(int id) {

        // Removes the feed row whose survey_id equals id; for example, id 7 gives selection
        // "survey_id = ?" with argument "7".
        mContext.getContentResolver().delete(
                TwoWayContentProvider.CONTENT_URI_SURVEY_FEED, SurveyFeedsTable
                        .COLUMN_SURVEY_ID
                        + "" + " = ?",
                new String[]{
                        "" + id
                });
    }

    public Cursor getSurveyById(int id) {

        return mContext.getContentResolver().query(
                TwoWayContentProvider.CONTENT_URI_SURVEY_FEED,
                null, SurveyFeedsTable
                        .COLUMN_SURVEY_ID
                        + "" + " = ?", new String[]{"" + id},null);
    }

    public void updateSurvey(ContentValues contentValues, int id) {
        mContext.getContentResolver().update(TwoWayContentProvider.CONTENT_URI_SURVEY_FEED,
                contentValues,
                SurveyFeedsTable
                        .COLUMN_SURVEY_ID
                        + "=?",
                new String[]{"" + id});
    }
}
