/*
 * Wraps the content resolver calls for the reports table behind one shared instance. It turns
 * report ids and status flags into selection strings with bound arguments, and sends every request
 * to TwoWayContentProvider.CONTENT_URI_REPORTS. Query methods return the raw Cursor, which the
 * caller then owns and must close. getUnreadReport is the one query that reads its own cursor and
 * returns a number instead. Writes go through insert, bulkInsert, update and delete on the same
 * URI.
 */
package com.app.twoway.database.reports;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.app.twoway.data.AppConstant;
import com.app.twoway.database.contentprovider.TwoWayContentProvider;

public class ReportsApi implements AppConstant {

    private Context mContext;

    private static ReportsApi reportsApi;

    /**
     * Creates the shared instance lazily. The context from the first call is kept in the static
     * field, and context arguments passed on later calls are ignored.
     */
    public static ReportsApi getInstance(Context context) {
        if (reportsApi == null) {
            reportsApi = new ReportsApi(context);
        }
        return reportsApi;
    }

    public ReportsApi(Context context) {
        this.mContext = context;
    }


    /**
     * Gets the new row's id by parsing the last path segment of the Uri the resolver returns. A
     * null Uri gives 0, and a segment that is not a whole number makes parseInt throw
     * NumberFormatException.
     */
    public int insertReport(ContentValues mNewValues) {
        Uri insertReportUri = mContext.getContentResolver().insert(TwoWayContentProvider.CONTENT_URI_REPORTS, mNewValues);
        return ((insertReportUri != null) ? Integer.parseInt(insertReportUri.getLastPathSegment()) : 0);
    }


    /**
     * Matches on report_id, not on the local _id. Because report_id is UNIQUE in ReportsTable, at
     * most one row matches, and the resolver's deleted-row count is returned.
     */
    public int deleteReport(int report_id) {
        // Define 'where' part of query.
        String selection = ReportsTable.COLUMN_REPORT_ID + " = ? ";

        String[] selectionArgs = new String[]{String.valueOf(report_id)};

        // Call the implementation of delete in the parent class
        return mContext
                .getContentResolver()
                .delete(TwoWayContentProvider.CONTENT_URI_REPORTS,
                        selection, selectionArgs);
    }

    /**
     * A null projection asks for every column. The cursor holds at most one row, since report_id
     * is unique, and it is empty when no report has that id.
     */
    public Cursor getReportById(int report_id) {
        Cursor getReportCursor = null;

        String selection = ReportsTable.COLUMN_REPORT_ID + " = ? ";

        String[] selectionArgs = new String[]{String.valueOf(report_id)};

        getReportCursor = mContext
                .getContentResolver()
                .query(TwoWayContentProvider.CONTENT_URI_REPORTS,
                        null, selection, selectionArgs, null);

        return getReportCursor;
    }

    /**
     * Returns every row with the newest updated_on first. There is no filter, so drafts and sent
     * reports are mixed.
     */
    public Cursor getAllReports() {
        Cursor groupCursor = null;
        groupCursor = mContext
                .getContentResolver()
                .query(TwoWayContentProvider.CONTENT_URI_REPORTS,
                        null, null, null, ReportsTable.COLUMN_UPDATED_ON + " DESC");
        return groupCursor;
    }

    /**
     * Filters only on is_draft. The int is bound as its decimal text, so passing 0 binds "0" and
     * compares it with the text column.
     */
    public Cursor getAllOfflineSubmittedReports(int is_draft) {
        Cursor groupCursor = null;
        String selection = ReportsTable.COLUMN_IS_DRAFT + "=?";
        String[] mReportArgs = {String.valueOf(is_draft)};
        groupCursor = mContext
                .getContentResolver()
                .query(TwoWayContentProvider.CONTENT_URI_REPORTS,
                        null, selection, mReportArgs, null);
        return groupCursor;

    }
    /**
     * A null selection deletes every row in the reports table.
     */
    public void clear() {
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_REPORTS, null, null);
    }

    /**
     * A non-zero _Id limits the update to that report_id. An _Id of 0 means no filter, so the
     * values are written to every row.
     */
    public void updateReport(ContentValues mReportValue, int _Id) {
        if (_Id != 0) {
            String selection = ReportsTable.COLUMN_REPORT_ID + "=?";
            String[] mReportArgs = {String.valueOf(_Id)};
            mContext.getContentResolver().update(TwoWayContentProvider.CONTENT_URI_REPORTS, mReportValue, selection, mReportArgs);
        } else {
            mContext.getContentResolver().update(TwoWayContentProvider.CONTENT_URI_REPORTS, mReportValue, null, null);
        }
    }

    /**
     * Passes the whole array to bulkInsert in one call and returns the row count the resolver
     * reports.
     */
    public int insertBulkReports(ContentValues[] mReportDataValues) {
        return mContext.getContentResolver().bulkInsert(TwoWayContentProvider.CONTENT_URI_REPORTS, mReportDataValues);
    }

    //return the all the count of the unread report feedback
    public int getUnreadReport() {
        // The projection is the single expression sum(report_feedback_unread) over all rows, so
        // the answer sits in column 0 of the first row. A null cursor, or one with no first row,
        // leaves the count at 0.
        int unReadCount = 0;
        Cursor groupCursor = mContext
                .getContentResolver()
                .query(TwoWayContentProvider.CONTENT_URI_REPORTS, new String[]{"sum(" + ReportsTable.COLUMN_FEEDBACK_UNREAD + ")"},
                        null, null, null);

        if (groupCursor != null) {
            if (groupCursor.moveToFirst()) {
                unReadCount = groupCursor.getInt(0);
                groupCursor.close();
            }
        }
        return unReadCount;
    }

    //return the all reports those are not sent to server
    public Cursor getAllUnsentReport() {
        // The bound "1" selects rows whose report_sent_status is 1.
        return mContext
                .getContentResolver()
                .query(TwoWayContentProvider.CONTENT_URI_REPORTS, null,
                        ReportsTable.COLUMN_REPORT_SENT_STATUS + " = ?", new String[]{"1"}, null);
    }

    //return the all reports those have favourite status
    public Cursor getAllFavouriteReports() {
        // Uses the same pattern as the unsent query, here on favourite_status = 1.
        return mContext
                .getContentResolver()
                .query(TwoWayContentProvider.CONTENT_URI_REPORTS,
                        null,
                        ReportsTable.COLUMN_FAVOURITE_STATUS + " = ?", new String[]{"1"}, null);
    }

    //return the all unsent report whose favourite status is not sent to server
    public Cursor getAllUnsentFavouriteReports() {
        // Selects rows whose favourite_sent_status is 1. This is the same set that
        // updateAllFavouriteUnsentToSentStatus rewrites.
        return mContext
                .getContentResolver()
                .query(TwoWayContentProvider.CONTENT_URI_REPORTS,
                        null,
                        ReportsTable.COLUMN_FAVOURITE_SENT_STATUS + " = ?", new String[]{"1"}, null);
    }

    /**
     * Applies the caller's values to every row with favourite_sent_status = 1. The new status
     * value comes entirely from values, not from this method.
     */
    public void updateAllFavouriteUnsentToSentStatus(ContentValues values) {
        String where = ReportsTable.COLUMN_FAVOURITE_SENT_STATUS + "=?";
        String[] whereArgs = {"1"};
        mContext.getContentResolver().update(TwoWayContentProvider.CONTENT_URI_REPORTS, values, where, whereArgs);
    }

}
