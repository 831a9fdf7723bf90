/*
 * Converts feedback model objects to and from rows through ReportFeedbackApi, and keeps in
 * mLastTimeStamp the largest updated_on value it has read or written. Every write path builds its
 * values in getReportFeedbackContentValues, which first loads the stored row with the same
 * feedback id, so a stored read_status of 1 survives the replacing insert or update.
 * insertFeedbacks also places each item into the in-memory feedback list of its report, held by
 * ReportsHelper in the unarchived or archived collection. getInstance returns a shared helper, and
 * resetInstance drops it so the next call starts with a timestamp of 0.
 */
package com.app.twoway.database.reportfeedback;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.app.twoway.data.AppConstant;
import com.app.twoway.database.reports.ReportsHelper;
import com.app.twoway.object.JsonModels;

import java.util.ArrayList;
import java.util.Comparator;

public class ReportFeedbackHelper implements AppConstant {

    private Context mContext;
    private static ReportFeedbackHelper mHelper;

    /**
     * Highest updated_on seen by this instance, from cursor reads and from values built for
     * writing; starts at 0 and is never lowered.
     */
    private int mLastTimeStamp = 0;
    private ReportFeedbackApi reportFeedbackApi;

    public ReportFeedbackHelper(Context context) {
        this.mContext = context;
        // Uses the shared Api instance, which keeps whatever context first created it.
        reportFeedbackApi = ReportFeedbackApi.getInstance(mContext);
    }

    public static ReportFeedbackHelper getInstance(Context context) {
        if (mHelper == null) {
            mHelper = new ReportFeedbackHelper(context);
        }
        return mHelper;
    }

    /**
     * Only the helper is dropped; the Api singleton stays. The next getInstance builds a new
     * helper whose timestamp is back at 0.
     */
    public static void resetInstance() {
        mHelper = null;
    }

    /**
     * Returned as a decimal string, "0" if no row has been read or written yet.
     */
    public String getLastUpdatedTime() {
        return mLastTimeStamp + "";
    }

    public void insertFeedback(ArrayList<JsonModels.UpdatedObject> reports) {
        insertBulkEvents(reports);
    }

    /**
     * Each item is also inserted into its report's in-memory list, at its position among the input's
     * items of that report.
     */
    public void insertFeedbacks(ArrayList<JsonModels.FeedBackObject> reports) {
        if (reports != null && reports.size() > 0) {
            ContentValues[] values = new ContentValues[reports.size()];
            for (int i = 0; i < reports.size(); i++) {
                JsonModels.FeedBackObject avi = reports.get(i);
                values[i] = getReportFeedbackContentValues(avi);
                // Counts the earlier input items that belong to the same report. For report ids
                // [7, 9, 7], the third item gets position 1 and goes into report 7's list right
                // after the first item.
                int position = 0;
                for (int j = 0; j < i; j++)
                    if (reports.get(j).report_id == avi.report_id) position++;
                // The unarchived collection is checked first. A report found in neither collection
                // only gets the database row.
                if (ReportsHelper.getInstance(mContext).getmUnarchiveReports().getByKey(avi.report_id) != null) {
                    ReportsHelper.getInstance(mContext).getmUnarchiveReports().getByKey(avi.report_id).reportFeedback.add(position, avi);
                } else if (ReportsHelper.getInstance(mContext).getmArchiveReports().getByKey(avi.report_id) != null) {
                    ReportsHelper.getInstance(mContext).getmArchiveReports().getByKey(avi.report_id).reportFeedback.add(position, avi);
                }
            }
            // A single bulk insert after the loop. Ids that already exist replace their rows under
            // the table's ON CONFLICT REPLACE rule.
            reportFeedbackApi.insertBulkReportFeedback(values);
        }
    }

    public void deleteFeedback(int feedId) {
        reportFeedbackApi.deleteFeedback(feedId);
    }

    /**
     * The values carry the read_status that getReportFeedbackContentValues preserves, so a stored
     * 1 is kept even when the update is built from a fresh model.
     */
    public void updateFeedback(JsonModels.FeedBackObject feedBackObject) {
        ContentValues values = getReportFeedbackContentValues(feedBackObject);
        reportFeedbackApi.updateFeedback(feedBackObject.id, values);
    }

    /**
     * The first pass sizes the array to the total number of feedback items. Null and empty lists
     * add 0, so an input with no feedback sends an empty array to bulkInsert.
     */
    private void insertBulkEvents(ArrayList<JsonModels.UpdatedObject> eventMainNotes) {
        int count = 0;
        for (int i = 0; i < eventMainNotes.size(); i++) {
            if (eventMainNotes.get(i).reportFeedback != null && eventMainNotes.get(i).reportFeedback.size() > 0) {
                count = count + eventMainNotes.get(i).reportFeedback.size();
            }
        }
        ContentValues[] values = new ContentValues[count];
        int index = 0;
        for (int i = 0; i < eventMainNotes.size(); i++) {
            if (eventMainNotes.get(i).reportFeedback != null) {
                for (int x = 0; x < eventMainNotes.get(i).reportFeedback.size(); x++) {
                    // Prefixes IMAGE_URL to any non-empty image by changing the model in place, so
                    // the same objects passed in again would be prefixed twice.
                    if (!TextUtils.isEmpty(eventMainNotes.get(i).reportFeedback.get(x).image)) {
                        eventMainNotes.get(i).reportFeedback.get(x).image = IMAGE_URL + eventMainNotes.get(i).reportFeedback.get(x).image;
                    }
                    values[index] = getReportFeedbackContentValues(eventMainNotes.get(i).reportFeedback.get(x));
                    index++;
                }
            }
        }
        reportFeedbackApi.insertBulkReportFeedback(values);
    }

    public ArrayList<JsonModels.FeedBackObject> getFeedbacks(int reportId, long lastDate) {
        Cursor cursor;
        // A reportId of -1 selects by time, and lastDate is only used in that case. Any other id
        // returns that report's rows, newest updated_on first.
        if (reportId == -1)
            cursor = reportFeedbackApi.getReportFeedbackByTime(lastDate);
        else
            cursor = reportFeedbackApi.getReportFeedbackById(reportId);

        ArrayList<JsonModels.FeedBackObject> reports = new ArrayList<>();
        if (cursor != null) {
            // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
            // runs and an empty list comes back.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                JsonModels.FeedBackObject feed = getFeedBack(cursor);
                reports.add(feed);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return reports;
    }

    public void markAsRead(JsonModels.UpdatedObject report) {
        if (report != null) {
            ContentValues values = new ContentValues();
            // Stored as the string "1" in every row of the report; getFeedBack reads it back with
            // getInt.
            values.put(ReportFeedBackTable.COLUMN_READ_STATUS, "1");
            reportFeedbackApi.updateAllFeedbackOfReport(report.id, values);
        }

    }

    public void markAsViewed(JsonModels.FeedBackObject feed) {
        if (feed != null) {
            ContentValues values = new ContentValues();
            values.put(ReportFeedBackTable.COLUMN_VIEWED_STATUS, 1);
            reportFeedbackApi.updateFeedback(feed.id, values);
        }
    }

    /**
     * Reads the cursor's current row, so the caller must have positioned it first. updated_on is
     * read as an int and created_on as a long.
     */
    private JsonModels.FeedBackObject getFeedBack(Cursor cursor) {
        JsonModels.FeedBackObject user = new JsonModels.FeedBackObject();
        user.rowId = cursor.getInt(cursor.getColumnIndex(ReportFeedBackTable.COLUMN_ID));
        user.id = cursor.getInt(cursor.getColumnIndex(ReportFeedBackTable.COLUMN_FEEDBACK_ID));
        user.report_id = cursor.getInt(cursor.getColumnIndex(ReportFeedBackTable.COLUMN_REPORT_ID));
        user.status = cursor.getString(cursor.getColumnIndex(ReportFeedBackTable.COLUMN_STATUS));
        user.status_change_text = cursor.getString(cursor.getColumnIndex(ReportFeedBackTable.COLUMN_STATUS_CHANGE_TEXT));
        user.created_on = cursor.getLong(cursor.getColumnIndex(ReportFeedBackTable.COLUMN_CREATED_ON));
        user.updated_on = cursor.getInt(cursor.getColumnIndex(ReportFeedBackTable.COLUMN_UPDATED_ON));
        user.is_deleted = cursor.getInt(cursor.getColumnIndex(ReportFeedBackTable.COLUMN_IS_DELETED));
        user.u_display_name = cursor.getString(cursor.getColumnIndex(ReportFeedBackTable.COLUMN_USER_DISPLAY_NAME));
        user.u_photo = cursor.getString(cursor.getColumnIndex(ReportFeedBackTable.COLUMN_USER_PHOTO));
        user.display_name = cursor.getString(cursor.getColumnIndex(ReportFeedBackTable.COLUMN_DISPLAY_NAME));
        user.photo = cursor.getString(cursor.getColumnIndex(ReportFeedBackTable.COLUMN_PHOTO));
        user.user_id = cursor.getLong(cursor.getColumnIndex(ReportFeedBackTable.COLUMN_USER_ID));
        user.messageStatus = cursor.getString(cursor.getColumnIndex(ReportFeedBackTable.COLUMN_MESSAGE_STATUS));
        user.image = cursor.getString(cursor.getColumnIndex(ReportFeedBackTable.COLUMN_COMMENT_IMAGE));
        user.view_status = cursor.getInt(cursor.getColumnIndex(ReportFeedBackTable.COLUMN_VIEWED_STATUS));
        user.read_status = cursor.getInt(cursor.getColumnIndex(ReportFeedBackTable.COLUMN_READ_STATUS));
        // Reads also raise the shared timestamp, so both getFeedbacks and the lookup done before
        // each write move it forward.
        if (user.updated_on > mLastTimeStamp) {
            mLastTimeStamp = user.updated_on;
        }
        return user;
    }

    public void deleteAllFeedbacksOfReport(int reportId) {
        reportFeedbackApi.deleteAllFeedbackOfReport(reportId);
    }

    private ContentValues getReportFeedbackContentValues(JsonModels.FeedBackObject feedBackObject) {
        // Looks up the stored row before building values. Stored 1 with incoming 0 writes 1,
        // stored 0 with incoming 1 writes 1, so read_status never goes back to 0 through this
        // path.
        JsonModels.FeedBackObject feed = getFeedbackById(feedBackObject.id);
        if (feed != null) {
            if (feed.read_status == 1) {
                feedBackObject.read_status = 1;
            }
        }
        ContentValues values = new ContentValues();

        values.put(ReportFeedBackTable.COLUMN_FEEDBACK_ID, feedBackObject.id);
        values.put(ReportFeedBackTable.COLUMN_REPORT_ID, feedBackObject.report_id);
        values.put(ReportFeedBackTable.COLUMN_STATUS, feedBackObject.status);
        values.put(ReportFeedBackTable.COLUMN_STATUS_CHANGE_TEXT, feedBackObject.status_change_text);
        values.put(ReportFeedBackTable.COLUMN_CREATED_ON, feedBackObject.created_on);
        values.put(ReportFeedBackTable.COLUMN_UPDATED_ON, feedBackObject.updated_on);
        values.put(ReportFeedBackTable.COLUMN_IS_DELETED, feedBackObject.is_deleted);
        values.put(ReportFeedBackTable.COLUMN_USER_DISPLAY_NAME, feedBackObject.u_display_name);
        values.put(ReportFeedBackTable.COLUMN_USER_PHOTO, feedBackObject.u_photo);
        values.put(ReportFeedBackTable.COLUMN_DISPLAY_NAME, feedBackObject.display_name);
        values.put(ReportFeedBackTable.COLUMN_PHOTO, feedBackObject.photo);
        values.put(ReportFeedBackTable.COLUMN_USER_ID, feedBackObject.user_id);
        values.put(ReportFeedBackTable.COLUMN_MESSAGE_STATUS, feedBackObject.messageStatus);
        values.put(ReportFeedBackTable.COLUMN_COMMENT_IMAGE, feedBackObject.image);
        values.put(ReportFeedBackTable.COLUMN_VIEWED_STATUS, feedBackObject.view_status);
        values.put(ReportFeedBackTable.COLUMN_READ_STATUS, feedBackObject.read_status);

        // The timestamp goes up when values are built, even if the insert or update that uses them
        // then fails.
        if (feedBackObject.updated_on > mLastTimeStamp) {
            mLastTimeStamp = feedBackObject.updated_on;
        }
        return values;
    }

    /**
     * Returns the first matching row as a model, or null when the cursor is null or empty; the
     * cursor is closed either way.
     */
    private JsonModels.FeedBackObject getFeedbackById(int id) {
        JsonModels.FeedBackObject feed = null;

        Cursor c = reportFeedbackApi.getFeedbackById(id);
        if (c != null) {
            if (c.moveToFirst()) {
                feed = getFeedBack(c);
            }
            c.close();
        }
        return feed;
    }

    /**
     * Sorts by updated_on in ascending order. It compares the values explicitly instead of
     * subtracting them, so 5 against 3 returns 1 and the item with 3 comes first.
     */
    public static class CompareFeedback implements Comparator<JsonModels.FeedBackObject> {

        @Override
        public int compare(JsonModels.FeedBackObject alert, JsonModels.FeedBackObject alert2) {
            if (alert.updated_on > alert2.updated_on) {
                return 1;
            } else if (alert.updated_on < alert2.updated_on) {
                return -1;
            } else {
                return 0;
            }
        }
    }

}
