/*
 * Wraps ContentResolver calls on the provider's report-feedback URI, building each selection with
 * "?" placeholders and passing ids and times as decimal strings. A shared instance comes from
 * getInstance, but the constructor is also public, so separate instances can exist. Query methods
 * hand back the raw cursor, and the caller is responsible for closing it. Updates and deletes
 * select rows either by feedback_id or by report_id.
 */
package com.app.twoway.database.reportfeedback;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.twoway.database.contentprovider.TwoWayContentProvider;

public class ReportFeedbackApi {

    private Context mContext;
    /**
     * Created on the first getInstance call and then reused; the context passed to later calls is
     * ignored.
     */
    private static ReportFeedbackApi reportFeedbackApi;

    public static ReportFeedbackApi getInstance(Context context) {
        if (reportFeedbackApi == null) {
            reportFeedbackApi = new ReportFeedbackApi(context);
        }
        return reportFeedbackApi;
    }

    public ReportFeedbackApi(Context context) {
        this.mContext = context;
    }

    /**
     * Matches rows whose created_on is at least the given value and whose display_name is set; no
     * sort order is requested.
     */
    public Cursor getReportFeedbackByTime(long createdOn) {
        Cursor cursor = mContext.getContentResolver().query(
                                                    TwoWayContentProvider.CONTENT_URI_REPORT_FEEDBACK, null,
                                                    ReportFeedBackTable.COLUMN_CREATED_ON + " >= ? AND " +
                                                    ReportFeedBackTable.COLUMN_DISPLAY_NAME + " IS NOT NULL",
                                                    new String[]{String.valueOf(createdOn)}, null, null);
        return cursor;
    }

    /**
     * Orders matches by updated_on descending, newest first.
     */
    public Cursor getReportFeedbackById(int reportId) {
        Cursor cursor = mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_REPORT_FEEDBACK, null,
                                                    ReportFeedBackTable.COLUMN_REPORT_ID + " = ?", new String[]{"" + reportId},
                                                    ReportFeedBackTable.COLUMN_UPDATED_ON + " DESC", null);
        return cursor;
    }

    public void clear() {
        // Passes no selection or arguments, so this call puts no row filter on the delete.
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_REPORT_FEEDBACK, null, null);
    }

    /**
     * Returns the row count that bulkInsert reports.
     */
    public int insertBulkReportFeedback(ContentValues values[]) {
        return mContext.getContentResolver()
                .bulkInsert(TwoWayContentProvider.CONTENT_URI_REPORT_FEEDBACK, values);
    }

    public void deleteFeedback(int feedId) {
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_REPORT_FEEDBACK,
                ReportFeedBackTable.COLUMN_FEEDBACK_ID + " = ?",
                new String[]{"" + feedId});
        // The block is needed because Object.notify throws IllegalMonitorStateException unless the
        // caller holds the object's monitor. The call wakes one thread waiting on the resolver
        // object.
        synchronized (mContext.getContentResolver()) {
            mContext.getContentResolver().notify();
        }
    }

    public void deleteAllFeedbackOfReport(int reportId) {
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_REPORT_FEEDBACK,
                ReportFeedBackTable.COLUMN_REPORT_ID + " = ?",
                new String[]{"" + reportId});
    }

    /**
     * Only the columns present in values are changed on the row whose feedback_id matches.
     */
    public void updateFeedback(int feedId, ContentValues values) {
        mContext.getContentResolver().update(TwoWayContentProvider.CONTENT_URI_REPORT_FEEDBACK,
                values,
                ReportFeedBackTable.COLUMN_FEEDBACK_ID + " = ?",
                new String[]{"" + feedId});
    }

    /**
     * Applies the same values to every row of the report, for example to set a status flag on all
     * of its feedback at once.
     */
    public void updateAllFeedbackOfReport(int reportId, ContentValues values) {
        mContext.getContentResolver().update(TwoWayContentProvider.CONTENT_URI_REPORT_FEEDBACK,
                values,
                ReportFeedBackTable.COLUMN_REPORT_ID + " = ?",
                new String[]{"" + reportId});
    }

    /**
     * No sort order is given; the table's unique feedback_id constraint allows at most one
     * matching row.
     */
    public Cursor getFeedbackById(int id) {
        Cursor cursor = mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_REPORT_FEEDBACK,
                null, ReportFeedBackTable.COLUMN_FEEDBACK_ID + " = ?",
                new String[]{"" + id}, null);
        return cursor;
    }

}
