/*
 * Converts survey objects to and from rows of the survey feed table, using SurveyFeedsApi for all
 * provider access except clear. insertSurveyData replaces the whole table with only the surveys
 * that are neither expired nor completed, so row counts and listings read afterwards cover just
 * those surveys. Reads turn each cursor row back into a JsonModels.SurveyObj through
 * getSurveyList, and the update helpers set the viewed and started flags by survey id. The row
 * count also feeds the label of the survey entry in the navigation drawer, and an in-memory flag
 * records whether the survey data was updated.
 */
package com.app.twoway.database.survey;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.twoway.data.AppConstant;
import com.app.twoway.data.NavigationItemsHelper;
import com.app.twoway.database.contentprovider.TwoWayContentProvider;
import com.app.twoway.object.JsonModels;
import com.app.twoway.object.NavigationDrawerItems;
import com.app.twoway.util.NavigationMenuUtils;

import java.util.ArrayList;

public class SurveyFeedsHelper implements AppConstant {


    private Context mContext;
    /**
     * Shared instance created by getInstance and dropped by resetInstance, so the next getInstance
     * builds a fresh helper with the update flag back to false.
     */
    private static SurveyFeedsHelper mHelper;
    private SurveyFeedsApi mSurveyFeedsApi;
    /**
     * Held only in memory on this instance and never written to the table.
     */
    private boolean isMoreRowAdded;


    public SurveyFeedsHelper(Context context) {
        mContext = context;
        mSurveyFeedsApi = new SurveyFeedsApi(mContext);
    }

    /**
     * Keeps the Context from the first call until resetInstance is called.
     */
    public static SurveyFeedsHelper getInstance(Context context) {

        if (mHelper == null) {
            mHelper = new SurveyFeedsHelper(context);
        }
        return mHelper;
    }

    public void clear() {
        // Deletes every feed row directly through the resolver rather than through SurveyFeedsApi.
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_SURVEY_FEED,
                null, null);

    }

    public static void resetInstance() {
        mHelper = null;
    }


    /*
     * Insert the json survey data in database
     */
    public int insertSurveyData(ArrayList<JsonModels.SurveyObj> list) {
        // Stays 0 when list is null, and in that case the table is left untouched.
        int response = 0;

        if (list != null) {
            int size = 0;

            // The first pass counts the surveys to keep so the array can be sized exactly; for 5
            // surveys with one expired and one completed, size is 3.
            for (int i = 0; i < list.size(); i++) {
                JsonModels.SurveyObj surveyObj = list.get(i);
                if (surveyObj.isExpired)
                    continue;
                if(surveyObj.is_completed==1)
                    continue;

                size++;
            }

            // delete whole table
            mSurveyFeedsApi.clearFeedSurveyTable();

            // The table was emptied just above, so surveys missing from list, or now expired or
            // completed, lose their rows; the array has exactly the size counted in the first
            // pass.
            ContentValues[] contentValuesList = new ContentValues[size];
            int i = 0;
            for (int j = 0; j < list.size(); j++) {
                JsonModels.SurveyObj surveyObj = list.get(j);

                // Must skip exactly the same surveys as the counting loop; otherwise i would run
                // past the end of the array or leave null slots.
                if(surveyObj.is_completed==1)
                    continue;
                if (surveyObj.isExpired)
                    continue;

                ContentValues contentValues = getFeedsSurveyContentValues
                        (surveyObj);
                contentValuesList[i] = contentValues;

                i++;

            }
            response = mSurveyFeedsApi.insertSurveyQuestions
                    (contentValuesList);
        }


        // Collapses the provider's inserted count to 1 for any positive count and 0 otherwise; for
        // example, 3 inserted rows give 1.
        if (response > 0) {
            return 1;
        } else {
            return 0;
        }
    }


    /*
    * Get the content values for survey table
    */
    private ContentValues getFeedsSurveyContentValues(JsonModels.SurveyObj
                                                              data) {

        // Maps every field, including is_completed and isExpired, although insertSurveyData passes
        // only surveys with neither set.
        ContentValues contentValues = new ContentValues();


        contentValues.put(SurveyFeedsTable.COLUMN_SURVEY_ID, data.id);
        contentValues.put(SurveyFeedsTable.COLUMN_IMAGE, data.image);
        contentValues.put(SurveyFeedsTable.COLUMN_NAME, data.name);
        contentValues.put(SurveyFeedsTable.COLUMN_EXPIRY, data.expiry_date);
        contentValues.put(SurveyFeedsTable.COLUMN_STATUS, data.status);

        contentValues.put(SurveyFeedsTable.COLUMN_DESCRIPTION, data.description);
        contentValues.put(SurveyFeedsTable.COLUMN_CREATED_ON, data.created_on);
        contentValues.put(SurveyFeedsTable.COLUMN_UPDATED_ON, data.updated_on);
        contentValues.put(SurveyFeedsTable.COLUMN_IS_COMPLETED, data.is_completed);
        contentValues.put(SurveyFeedsTable.COLUMN_IS_STARTED, data.is_started);
        contentValues.put(SurveyFeedsTable.COLUMN_SHOW_RESULTS, data
                .show_results);
        contentValues.put(SurveyFeedsTable.COLUMN_TOTAL_QUESTIONS, data
                .total_questions);
        // A boolean goes in here, and getSurveyList reads this column back as an int and treats
        // only 1 as true.
        contentValues.put(SurveyFeedsTable.COLUMN_IS_EXPIRED, data.isExpired);
        contentValues.put(SurveyFeedsTable.COLUMN_TOTAL_PARTICIPANT, data
                .total_participant);
        contentValues.put(SurveyFeedsTable.COLUMN_VIEWED_STATUS, data.view_status);


        return contentValues;
    }

    public ArrayList getSurveys(long time) {
        ArrayList list = new ArrayList();
        Cursor cursor = mSurveyFeedsApi.getSurveyListing(time);

        if (cursor != null) {
            // On an empty cursor moveToFirst leaves the cursor after the last row, so the loop
            // never runs and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                JsonModels.SurveyObj obj = getSurveyList(cursor);
                list.add(obj);
                cursor.moveToNext();
            }
            cursor.close();
        }

        return list;

    }

    /**
     * Sets view_status to 1 for the row with obj.id; a null obj does nothing.
     */
    public void markAsViewed(JsonModels.SurveyObj obj) {
        if (obj != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(SurveyFeedsTable.COLUMN_VIEWED_STATUS, 1);
            mSurveyFeedsApi.updateSurvey(contentValues, obj.id);
        }
    }

    public void markAsStarted(JsonModels.SurveyObj obj) {
        // Checks the object's in-memory is_started, so an already-started object causes no update
        // call even if its row says otherwise.
        if (obj != null && obj.is_started == 0) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(SurveyFeedsTable.COLUMN_IS_STARTED, 1);
            mSurveyFeedsApi.updateSurvey(contentValues, obj.id);
        }
    }


    /**
     * Builds one SurveyObj from the cursor's current row, looking each column up by name, so the
     * query must include all of these columns; the cursor is not moved.
     */
    private JsonModels.SurveyObj getSurveyList(Cursor cursor) {
        JsonModels.SurveyObj data = new JsonModels.SurveyObj();

        data.id = cursor.getInt(cursor
                .getColumnIndex
                        (SurveyFeedsTable.COLUMN_SURVEY_ID));
        data.image = cursor.getString(cursor
                .getColumnIndex
                        (SurveyFeedsTable.COLUMN_IMAGE));
        data.name = cursor.getString(cursor
                .getColumnIndex
                        (SurveyFeedsTable.COLUMN_NAME));
        data.expiry_date = cursor.getInt
                (cursor.getColumnIndex(SurveyFeedsTable
                        .COLUMN_EXPIRY));
        data.status = cursor.getInt
                (cursor.getColumnIndex(SurveyFeedsTable
                        .COLUMN_STATUS));
        data.description = cursor.getString(cursor
                .getColumnIndex
                        (SurveyFeedsTable.COLUMN_DESCRIPTION));
        data.created_on = cursor.getInt
                (cursor.getColumnIndex(SurveyFeedsTable
                        .COLUMN_CREATED_ON));
        data.updated_on = cursor.getInt
                (cursor.getColumnIndex(SurveyFeedsTable
                        .COLUMN_UPDATED_ON));
        data.is_completed = cursor.getInt
                (cursor.getColumnIndex(SurveyFeedsTable
                        .COLUMN_IS_COMPLETED));
        data.is_started = cursor.getInt
                (cursor.getColumnIndex(SurveyFeedsTable
                        .COLUMN_IS_STARTED));
        data.show_results = cursor.getInt
                (cursor.getColumnIndex(SurveyFeedsTable
                        .COLUMN_SHOW_RESULTS));
        data.total_questions = cursor.getInt
                (cursor.getColumnIndex(SurveyFeedsTable
                        .COLUMN_TOTAL_QUESTIONS));
        int isExpired = cursor.getInt
                (cursor.getColumnIndex(SurveyFeedsTable
                        .COLUMN_IS_EXPIRED));

        // Only the value 1 means expired; 0 or any other value reads as false.
        if (isExpired == 1) {
            data.isExpired = true;
        } else {
            data.isExpired = false;
        }

        data.total_participant = cursor.getInt
                (cursor.getColumnIndex(SurveyFeedsTable
                        .COLUMN_TOTAL_PARTICIPANT));

        data.view_status = cursor.getInt
                (cursor.getColumnIndex(SurveyFeedsTable
                        .COLUMN_VIEWED_STATUS));


        return data;
    }

    /**
     * FRAGMENT_SURVEY is the survey item's index in the drawer list; the
     * bounds check keeps the lookup inside the list.
     */
    public void setSurveyUnattendedCount() {

        if (NavigationMenuUtils.FRAGMENT_SURVEY < NavigationItemsHelper.getInstance().getList().size()
                && NavigationMenuUtils.FRAGMENT_SURVEY >= 0) {
            try {
                NavigationDrawerItems navigationDrawerItems = NavigationItemsHelper.getInstance()
                        .getList
                                ().get(NavigationMenuUtils.FRAGMENT_SURVEY);
                // The count covers every feed row, and after insertSurveyData those rows are the
                // surveys that are neither expired nor completed.
                int count = getSurveyUnattendedCount();
                navigationDrawerItems.setLabel(count);
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    public int getSurveyUnattendedCount() {
        int count = 0;
        count = mSurveyFeedsApi.getRowCount();

        return count;
    }

    public void deleteSurvey(int id) {
        mSurveyFeedsApi.deleteSurvey(id);
    }

    public JsonModels.SurveyObj getSurveyById(int id) {
        Cursor cursor = mSurveyFeedsApi.getSurveyById(id);

        if (cursor != null) {
            // survey_id is unique in the table, so at most one row matches; when none does, null
            // is returned.
            if (cursor.moveToFirst()) {
                JsonModels.SurveyObj obj = getSurveyList(cursor);
                cursor.close();

                return obj;
            }
        }

        return null;
    }

    /**
     * Collects the survey_id of every feed row in cursor order; for example, rows 4, 9 and 2 give
     * [4, 9, 2].
     */
    public ArrayList<Integer> getSurveyIdList(long time) {

        ArrayList<JsonModels.SurveyObj> list = new ArrayList();
        ArrayList<Integer> surveyIdList = new ArrayList<>();

        Cursor cursor = mSurveyFeedsApi.getSurveyListing(time);

        if (cursor != null) {
            cursor.moveToFirst();
            int size = 0;
            while (!cursor.isAfterLast()) {
                JsonModels.SurveyObj obj = getSurveyList(cursor);
                list.add(obj);
                // list.get(size) is the object added on the line above, since size counts the rows
                // added so far.
                surveyIdList.add(list.get(size).id);
                size++;
                cursor.moveToNext();
            }
            cursor.close();
        }

        return surveyIdList;
    }

    /**
     * Only stores the flag; within this class, only isSurveyUpdated reads it.
     */
    public void setSurveyUpdate(boolean isUpdated) {
        isMoreRowAdded = isUpdated;
    }

    public boolean isSurveyUpdated() {
        return isMoreRowAdded;
    }
}
