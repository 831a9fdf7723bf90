/*
 * Keeps reports from a local database in two in-memory maps keyed by report id, split by their
 * archive flag, and keeps the maps and the database in step as server sync batches, archive
 * toggles and favourite changes arrive. insertBulkReports writes server updates and deletions to
 * the database and to the feedback and report-data helpers, then refreshes the drawer's unread
 * label. getDataFromDatabase rebuilds both maps from a cursor; loadData runs it on a background
 * task when the unarchived map is empty. Reports flagged as submitted offline are re-sent one at a
 * time: sendOfflineSubmittedReportToServer takes a snapshot and starts at position 0, and each
 * completed add-report request advances the position and sends the next. mLastTimeStamp holds the
 * highest updated_on seen on any of these paths.
 */
package com.app.twoway.database.reports;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.app.twoway.data.AppConstant;
import com.app.twoway.data.AppPreference;
import com.app.twoway.data.NavigationItemsHelper;
import com.app.twoway.database.reportdata.ReportDataHelper;
import com.app.twoway.database.reportfeedback.ReportFeedbackHelper;
import com.app.twoway.fragments.ReportsFragment;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.ErrorJsonModel;
import com.app.twoway.object.JsonModels;
import com.app.twoway.object.ReportsJsonModel;
import com.app.twoway.util.NavigationMenuUtils;
import com.app.twoway.util.SortedListHashMap;
import com.app.twoway.util.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportsHelper implements AppConstant, AppRequest {
    /**
     * Single shared instance, built lazily by getInstance; resetInstance drops it so the next
     * getInstance call builds a fresh one with empty maps.
     */
    private static ReportsHelper mHelper;
    /**
     * Holds reports whose isArchive flag is false; updateItem moves an entry between this map and
     * mArchiveReports when its flag flips.
     */
    public SortedListHashMap<Integer, JsonModels.UpdatedObject> mUnarchiveReports; // key= reportId, value=report object
    public SortedListHashMap<Integer, JsonModels.UpdatedObject> mArchiveReports; // key= reportId, value=report object
    /**
     * Highest updated_on seen in server batches and database reads. It is only ever raised, never
     * lowered or reset, and getLastUpdatedTime reports it.
     */
    private long mLastTimeStamp = 0;
    private ReportsApi reportsApi;
    private Context mContext;
    private ReportFeedbackHelper reportFeedbackHelper;
    /**
     * Snapshot taken by sendOfflineSubmittedReportToServer. It is walked one entry per completed
     * upload, using mUnsubmittedReportPosition as the cursor.
     */
    private ArrayList<JsonModels.UpdatedObject> mOfflineSubmittedReportList;
    /**
     * Index of the report being uploaded. It is set to 0 when a batch starts and incremented in
     * onRequestCompleted after each reply.
     */
    private int mUnsubmittedReportPosition;
    private ReportDataHelper mReportDataHelper;
    /**
     * Told "report" when loadData finds cached data or when the background load finishes. It may
     * be null.
     */
    private OnDataLoadListener mLoadListener;
    /**
     * Told after each offline upload reply and refreshed at the end of a batch. Every use checks
     * it for null.
     */
    private ReportsFragment mReportsFragment;

    /**
     * Both maps are given CompareReport, which orders reports with the newest updated_on first.
     * The feedback and report-data helpers are shared instances fetched once here.
     */
    public ReportsHelper(Context context) {
        mContext = context;
        reportsApi = ReportsApi.getInstance(context);
        mUnarchiveReports = new SortedListHashMap<Integer, JsonModels.UpdatedObject>(new CompareReport());
        mArchiveReports = new SortedListHashMap<Integer, JsonModels.UpdatedObject>(new CompareReport());
        reportFeedbackHelper = ReportFeedbackHelper.getInstance(mContext);
        mReportDataHelper = ReportDataHelper.getInstance(mContext);

    }

    /**
     * Not synchronized. Only the context from the first call is kept; contexts passed later are
     * ignored until resetInstance clears the instance.
     */
    public static ReportsHelper getInstance(Context context) {
        if (mHelper == null)
            mHelper = new ReportsHelper(context);
        return mHelper;
    }

    public void setmReportsFragment(ReportsFragment mReportsFragment) {
        this.mReportsFragment = mReportsFragment;
    }

    public static void resetInstance() {
        mHelper = null;
    }

    public SortedListHashMap<Integer, JsonModels.UpdatedObject> getmUnarchiveReports() {
        return mUnarchiveReports;
    }

    public SortedListHashMap<Integer, JsonModels.UpdatedObject> getmArchiveReports() {
        return mArchiveReports;
    }

    /**
     * Decimal text of mLastTimeStamp. For example, 1500000000 gives "1500000000", and "0" is
     * returned before any report has been seen.
     */
    public String getLastUpdatedTime() {
        return "" + mLastTimeStamp;
    }

    /**
     * Returns at once. The database insert runs on an AsyncTask, and neither in-memory map is
     * touched here.
     */
    public void insertReport(JsonModels.UpdatedObject report) {
        new insertDataTask(report).execute();
    }

    /**
     * Synchronized with getDataFromDatabase, so a server batch and a database reload don't
     * interleave their edits to the maps and mLastTimeStamp. The result is 1 only when the
     * deletions removed at least one row. Updates alone give 0: three updates with no deletions
     * return 0, while any deletion that reportsApi counts returns 1.
     */
    public synchronized int insertBulkReports(JsonModels.ReportRequest handler) {
        int ret = 0;
        if (handler != null) {
            if (handler.updated != null && handler.updated.size() > 0) {
                int count = handler.updated.size();
                ContentValues[] contentValues = new ContentValues[count];
                for (int i = 0; i < count; i++) {
                    // A report already in the archive map keeps its archived state. The incoming
                    // copy's isArchive is forced true before its content values are built, so the
                    // stored is_archive stays 1.
                    if (mArchiveReports.containsKey(handler.updated.get(i).id))
                        handler.updated.get(i).isArchive = true;
                    contentValues[i] = getReportContentValues(handler.updated.get(i));
                    // Sends the report to whichever map already holds its id. New ids go to the
                    // unarchived map.
                    if (mArchiveReports.containsKey(handler.updated.get(i).id))
                        mArchiveReports.add(handler.updated.get(i).id, handler.updated.get(i));
                    else
                        mUnarchiveReports.add(handler.updated.get(i).id, handler.updated.get(i));
                    // Keeps the running maximum. With a previous value of 120 and a batch of 100,
                    // 250 and 180, mLastTimeStamp ends at 250.
                    long timeStamp = handler.updated.get(i).updated_on;
                    if (timeStamp > mLastTimeStamp)
                        mLastTimeStamp = timeStamp;
                }
                // One bulk write for the whole batch, made after the loop has updated the maps.
                reportsApi.insertBulkReports(contentValues);
                // The whole updated list is handed to the feedback and report-data helpers, which
                // store each report's related records.
                ReportFeedbackHelper.getInstance(mContext).insertFeedback(handler.updated);
                ReportDataHelper.getInstance(mContext).insertReportData(handler.updated);
                // The label is refreshed only after the writes, because getUnreadCount reads from
                // the database rather than from the maps.
                setReportUnreadCount();
            }

            // Deletions run after the updates, so an id in both lists ends up deleted.
            if (handler.deleted != null && handler.deleted.size() > 0)
                ret = deleteReports(handler.deleted);
        }

        return ret > 0 ? 1 : 0;
    }

    /**
     * Returns 1 if any deleteReport call returned a positive count, else 0. Feedback and map
     * entries are removed for every id, whether or not a database row existed.
     */
    private int deleteReports(ArrayList<Integer> reportIds) {
        int ret = 0;
        for (int i = 0; i < reportIds.size(); i++) {
            ret += reportsApi.deleteReport(reportIds.get(i));
            reportFeedbackHelper.deleteAllFeedbacksOfReport(reportIds.get(i));
            if (mArchiveReports.containsKey(reportIds.get(i)))
                mArchiveReports.removeKey(reportIds.get(i));
            else
                mUnarchiveReports.removeKey(reportIds.get(i));
        }
        setReportUnreadCount();
        return ret > 0 ? 1 : 0;
    }

    /**
     * Maps report fields to column names. offlineReport is stored in the is_draft column, and
     * isArchive is stored as 1 or 0.
     */
    private ContentValues getReportContentValues(JsonModels.UpdatedObject report) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("report_id", report.id);
        contentValues.put("user_id", report.user_id);
        contentValues.put("type_id", report.report_type_id);
        contentValues.put("admin_id", report.admin_id);
        contentValues.put("airline_group_id", report.airline_group_id);
        contentValues.put("date", report.received_date);
        contentValues.put("location", report.location);
        contentValues.put("flight_no", report.flight_number);
        contentValues.put("airport_code", report.code);
        contentValues.put("created_on", report.created_on);
        contentValues.put("updated_on", report.updated_on);
        contentValues.put("status", report.status);
        contentValues.put("status_change_text", report.status_change_text);
        contentValues.put("desc", report.description);
        contentValues.put("is_anonymous", report.is_anonymous);
        contentValues.put("is_draft", report.offlineReport);
        contentValues.put("anonymous_value", report.anonymous_value);
        contentValues.put("report_type", report.report_type);
        contentValues.put("color", report.color);
        contentValues.put("color", report.color);
        contentValues.put("report_feedback_unread", report.reportFeedbackCount);
        contentValues.put("is_archive", report.isArchive ? 1 : 0);
        contentValues.put("has_info_screen", report.has_info_screen);
        contentValues.put("favourite_status", report.isFavourite);
        contentValues.put("favourite_timestamp", report.favouriteSortTimestamp);
        contentValues.put("favourite_sent_status", report.favouriteSentStatus);
        return contentValues;
    }

    /**
     * Rebuilds both maps from scratch and loads each report's feedback and report data through the
     * helpers. A null cursor returns early and leaves the maps as they were. mLastTimeStamp is not
     * reset, only raised.
     */
    public synchronized void getDataFromDatabase() {
        Cursor cursor = reportsApi.getAllReports();
        if (cursor == null)
            return;

        // On an empty cursor, moveToFirst leaves isAfterLast true. The loop is then skipped and
        // both maps end up cleared and empty.
        cursor.moveToFirst();
        mUnarchiveReports.clear();
        mArchiveReports.clear();

        while (!cursor.isAfterLast()) {
            JsonModels.UpdatedObject report = new JsonModels.UpdatedObject();
            report.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
            report.id = cursor.getInt(cursor.getColumnIndex("report_id"));
            report.user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
            report.report_type_id = cursor.getInt(cursor.getColumnIndex("type_id"));
            report.admin_id = cursor.getInt(cursor.getColumnIndex("admin_id"));
            report.airline_group_id = cursor.getString(cursor.getColumnIndex("airline_group_id"));

            report.has_info_screen = cursor.getInt(cursor.getColumnIndex("has_info_screen"));

            report.isFavourite = cursor.getInt(cursor.getColumnIndex("favourite_status"));
            report.favouriteSortTimestamp = cursor.getLong(cursor.getColumnIndex("favourite_timestamp"));
            report.favouriteSentStatus = cursor.getInt(cursor.getColumnIndex("favourite_sent_status"));

            report.received_date = cursor.getString(cursor.getColumnIndex("date"));
            report.location = cursor.getString(cursor.getColumnIndex("location"));
            report.flight_number = (cursor.getString(cursor.getColumnIndex("flight_no")));
            report.code = (cursor.getString(cursor.getColumnIndex("airport_code")));
            report.updated_on = (cursor.getLong(cursor.getColumnIndex("updated_on")));
            report.created_on = (cursor.getLong(cursor.getColumnIndex("created_on")));
            report.status = (cursor.getString(cursor.getColumnIndex("status")));
            report.status_change_text = (cursor.getString(cursor.getColumnIndex("status_change_text")));
            report.description = cursor.getString(cursor.getColumnIndex("desc"));
            report.is_anonymous = (cursor.getInt(cursor.getColumnIndex("is_anonymous")));

            report.offlineReport = (cursor.getInt(cursor.getColumnIndex("is_draft")));
            // Only a stored 1 reads as archived; any other value counts as unarchived.
            report.isArchive = (cursor.getInt(cursor.getColumnIndex("is_archive")) == 1 ? true : false);
            report.anonymous_value = (cursor.getInt(cursor.getColumnIndex("anonymous_value")));
            report.report_type = (cursor.getString(cursor.getColumnIndex("report_type")));
            report.color = cursor.getString(cursor.getColumnIndex("color"));
            report.reportFeedbackCount = (cursor.getInt(cursor.getColumnIndex("report_feedback_unread")));
            report.reportFeedback = reportFeedbackHelper.getFeedbacks(report.id, 0);
            report.reportData = mReportDataHelper.getReportData(report.id);
            // getReportImage takes no report id and is called right after getReportData for this
            // report. getReport uses the same pairing, so keep the two calls together.
            report.image = mReportDataHelper.getReportImage();

            long timeStamp = report.updated_on;
            if (timeStamp > mLastTimeStamp)
                mLastTimeStamp = timeStamp;
            // The stored flag chooses the map, so each loaded report goes into exactly one of the
            // two.
            if (report.isArchive)
                mArchiveReports.add(report.id, report);
            else
                mUnarchiveReports.add(report.id, report);
            cursor.moveToNext();
        }
        cursor.close();
        // The label is refreshed after the cursor is closed and both maps are complete.
        setReportUnreadCount();
    }

    /**
     * True when the id query returns at least one row. A null cursor counts as absent, and the
     * cursor is closed on both paths.
     */
    public boolean isReportExist(int reportId) {
        Cursor cursor = reportsApi.getReportById(reportId);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return true;
        }
        if (cursor != null)
            cursor.close();

        return false;
    }

    /**
     * Builds full report objects through getReport, feedback and report data included, in the
     * order the query returns them. The list is empty, not null, when the cursor is null or has no
     * rows.
     */
    public ArrayList<JsonModels.UpdatedObject> getFavouriteReports() {
        Cursor cursor = reportsApi.getAllFavouriteReports(); // get all favourite reports
        ArrayList<JsonModels.UpdatedObject> favouriteList = new ArrayList<JsonModels.UpdatedObject>();
        if (cursor != null) {
            cursor.moveToFirst();
            JsonModels.UpdatedObject report;
            while (!cursor.isAfterLast()) {
                report = getReport(cursor);
                favouriteList.add(report);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return favouriteList;
    }

    /**
     * Same construction as getFavouriteReports over the unsent-favourite query. The result is
     * empty rather than null when nothing matches.
     */
    public ArrayList<JsonModels.UpdatedObject> getUnsentFavouriteReports() {
        Cursor cursor = reportsApi.getAllUnsentFavouriteReports(); // get all unsent-favourite reports
        ArrayList<JsonModels.UpdatedObject> unsentFavouriteList = new ArrayList<JsonModels.UpdatedObject>();
        if (cursor != null) {
            cursor.moveToFirst();
            JsonModels.UpdatedObject report;
            while (!cursor.isAfterLast()) {
                report = getReport(cursor);
                unsentFavouriteList.add(report);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return unsentFavouriteList;
    }

    /**
     * Reads only the cursor's current row; the caller moves the cursor. The column mapping mirrors
     * getDataFromDatabase, so a column added to one should be added to the other. As a side effect
     * it raises mLastTimeStamp.
     */
    private JsonModels.UpdatedObject getReport(Cursor cursor) {
        JsonModels.UpdatedObject report = new JsonModels.UpdatedObject();

        // report-table object info
        report.rowId = cursor.getInt(cursor.getColumnIndex("_id"));
        report.id = cursor.getInt(cursor.getColumnIndex("report_id"));
        report.user_id = cursor.getInt(cursor.getColumnIndex("user_id"));
        report.report_type_id = cursor.getInt(cursor.getColumnIndex("type_id"));
        report.admin_id = cursor.getInt(cursor.getColumnIndex("admin_id"));
        report.airline_group_id = cursor.getString(cursor.getColumnIndex("airline_group_id"));

        report.has_info_screen = cursor.getInt(cursor.getColumnIndex("has_info_screen"));

        report.isFavourite = cursor.getInt(cursor.getColumnIndex("favourite_status"));
        report.favouriteSortTimestamp = cursor.getLong(cursor.getColumnIndex("favourite_timestamp"));
        report.favouriteSentStatus = cursor.getInt(cursor.getColumnIndex("favourite_sent_status"));

        report.received_date = cursor.getString(cursor.getColumnIndex("date"));
        report.location = cursor.getString(cursor.getColumnIndex("location"));
        report.flight_number = (cursor.getString(cursor.getColumnIndex("flight_no")));
        report.code = (cursor.getString(cursor.getColumnIndex("airport_code")));
        report.updated_on = (cursor.getLong(cursor.getColumnIndex("updated_on")));
        report.created_on = (cursor.getLong(cursor.getColumnIndex("created_on")));
        report.status = (cursor.getString(cursor.getColumnIndex("status")));
        report.status_change_text = (cursor.getString(cursor.getColumnIndex("status_change_text")));
        report.description = cursor.getString(cursor.getColumnIndex("desc"));
        report.is_anonymous = (cursor.getInt(cursor.getColumnIndex("is_anonymous")));

        report.offlineReport = (cursor.getInt(cursor.getColumnIndex("is_draft")));
        report.isArchive = (cursor.getInt(cursor.getColumnIndex("is_archive")) == 1 ? true : false);
        report.anonymous_value = (cursor.getInt(cursor.getColumnIndex("anonymous_value")));
        report.report_type = (cursor.getString(cursor.getColumnIndex("report_type")));
        report.color = cursor.getString(cursor.getColumnIndex("color"));
        report.reportFeedbackCount = (cursor.getInt(cursor.getColumnIndex("report_feedback_unread")));

        // other related objects
        report.reportFeedback = reportFeedbackHelper.getFeedbacks(report.id, 0);
        report.reportData = mReportDataHelper.getReportData(report.id);
        report.image = mReportDataHelper.getReportImage();

        long timeStamp = report.updated_on;
        if (timeStamp > mLastTimeStamp)
            mLastTimeStamp = timeStamp;

        return report;
    }

    /**
     * Synchronous insert that returns whatever reportsApi.insertReport returns. It is called from
     * insertDataTask's background thread.
     */
    private int insertReportInDb(JsonModels.UpdatedObject report) {
        return reportsApi.insertReport(getReportContentValues(report));
    }

    /**
     * When id is 0 the unread counter is left out of the update. The sent status and the timestamp
     * are written either way.
     */
    public void updateFeedback(int id, int status, int timeStamp) {

        ContentValues values = new ContentValues();
        if (id != 0)
            values.put("report_feedback_unread", 0);
        values.put("report_sent_status", status);
        values.put("report_feedback_timestamp", timeStamp);
        reportsApi.updateReport(values, id);
    }

    /**
     * Removes the database row and its feedback only. Unlike deleteReports, it leaves the
     * in-memory maps untouched.
     */
    public void deleteReport(int id) {
        reportsApi.deleteReport(id);
        reportFeedbackHelper.deleteAllFeedbacksOfReport(id);
    }

    /**
     * Queried from the database on each call, not counted from the maps.
     */
    public int getUnreadCount() {
        return reportsApi.getUnreadReport();
    }

    public void setReportUnreadCount() {
        // FRAGMENT_REPORT is the report entry's index in the drawer list. The bounds check
        // skips the label update when the list is shorter than that.
        if (NavigationMenuUtils.FRAGMENT_REPORT < NavigationItemsHelper.getInstance().getList().size() && NavigationMenuUtils.FRAGMENT_REPORT >= 0)
            try {
                // A failed label update is logged and swallowed, so callers such as
                // insertBulkReports and getDataFromDatabase carry on.
                NavigationItemsHelper.getInstance().getList().get(NavigationMenuUtils.FRAGMENT_REPORT).setLabel(
                        getUnreadCount());
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
    }

    /**
     * Builds light objects carrying only the id, feedback timestamp and sent status, in a map
     * given a null comparator. A null cursor yields an empty map.
     */
    public SortedListHashMap<Integer, JsonModels.UpdatedObject> getAllUnsentReport() {
        Cursor cursor = reportsApi.getAllUnsentReport();
        SortedListHashMap<Integer, JsonModels.UpdatedObject> all = new SortedListHashMap<Integer, JsonModels.UpdatedObject>(null);
        if (cursor != null) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                JsonModels.UpdatedObject report = new JsonModels.UpdatedObject();
                report.id = cursor.getInt(cursor.getColumnIndex("report_id"));
                report.feedbackTimeStamp = cursor.getInt(cursor.getColumnIndex("report_feedback_timestamp"));
                report.sentStatus = cursor.getInt(cursor.getColumnIndex("report_sent_status"));

                all.add(report.id, report);
                cursor.moveToNext();
            }
            cursor.close();
        }

        return all;
    }

    /**
     * Toggles a report's archive state. The inverted flag is written to the database first, then
     * the in-memory flag flips and the report moves maps. A report with isArchive false gets
     * is_archive=1 written, becomes archived and moves to mArchiveReports. An id in neither map
     * does nothing.
     */
    public void updateItem(int reportId) {
        JsonModels.UpdatedObject report = mUnarchiveReports.getByKey(reportId);
        if (report == null)
            report = mArchiveReports.getByKey(reportId);

        if (report != null) {
            ContentValues values = new ContentValues();
            values.put("is_archive", report.isArchive ? 0 : 1);
            reportsApi.updateReport(values, report.id);

            report.isArchive = !report.isArchive;

            if (!report.isArchive) {
                mUnarchiveReports.add(reportId, report);
                mArchiveReports.removeKey(reportId);
            } else {
                mArchiveReports.add(reportId, report);
                mUnarchiveReports.removeKey(reportId);
            }

        }
    }

    /**
     * Database only: the in-memory objects and favourite_sent_status are left unchanged.
     */
    public void updateFavouriteData(int reportId, int favouriteStatus, long favouriteTimestamp) {
        ContentValues values = new ContentValues();
        values.put("favourite_status", favouriteStatus);
        values.put("favourite_timestamp", favouriteTimestamp);
        reportsApi.updateReport(values, reportId);
    }

    /**
     * Toggles the favourite flag: 1 becomes 0 and any other value becomes 1. The passed object,
     * the database row and the copy held in a map are all updated. The map copy may be a different
     * object from the one passed in.
     */
    public void updateFavouriteStatus(JsonModels.UpdatedObject report, long favouriteTimestamp, int sentStatus) {
        if (report != null) {
            int favouriteStatus = (report.isFavourite == 1 ? 0 : 1);
            report.isFavourite = favouriteStatus;
            report.favouriteSortTimestamp = favouriteTimestamp;
            report.favouriteSentStatus = sentStatus;
            ContentValues values = new ContentValues();
            values.put("favourite_status", favouriteStatus);
            values.put("favourite_timestamp", favouriteTimestamp);
            values.put("favourite_sent_status", sentStatus);
            reportsApi.updateReport(values, report.id);

            // updating in the in-memory lists as well
            if (mUnarchiveReports.containsKey(report.id))
                updateReportObject(mUnarchiveReports.getByKey(report.id), favouriteStatus, favouriteTimestamp, sentStatus);
            else if (mArchiveReports.containsKey(report.id))
                updateReportObject(mArchiveReports.getByKey(report.id), favouriteStatus, favouriteTimestamp, sentStatus);
        }
    }

    private void updateReportObject(JsonModels.UpdatedObject report, int favouriteStatus, long favouriteTimestamp, int sentStatus) {
        report.isFavourite = favouriteStatus;
        report.favouriteSortTimestamp = favouriteTimestamp;
        report.favouriteSentStatus = sentStatus;
    }

    /**
     * Writes only to the database; the passed object's favouriteSentStatus is not changed.
     */
    public void updateFavouriteSentStatus(JsonModels.UpdatedObject report, int sentStatus) {
        if (report != null) {
            ContentValues values = new ContentValues();
            values.put("favourite_sent_status", sentStatus);
            reportsApi.updateReport(values, report.id);
        }
    }

    /**
     * Sets favourite_sent_status to 0 on the rows reportsApi.updateAllFavouriteUnsentToSentStatus
     * selects. In-memory objects are not changed.
     */
    public void updateAllFavouriteUnsentToSentStatus() {
        ContentValues values = new ContentValues();
        values.put("favourite_sent_status", 0);
        reportsApi.updateAllFavouriteUnsentToSentStatus(values);
    }

    /**
     * Inserts the report row, then the report's data under the same id, off the main thread.
     * onPostExecute adds nothing beyond the superclass call.
     */
    private class insertDataTask extends AsyncTask<Void, Void, Void> {
        private JsonModels.UpdatedObject report;

        public insertDataTask(JsonModels.UpdatedObject report) {
            this.report = report;
        }

        @Override
        protected Void doInBackground(Void... params) {
            insertReportInDb(report);
            ReportDataHelper.getInstance(mContext).insertReportDatas(report.id, report.reportData);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Runs getDataFromDatabase off the main thread, then notifies the listener on the main thread
     * in onPostExecute.
     */
    private class getDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            getDataFromDatabase();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // mLoadListener is read when the task finishes, so the listener from the latest
            // loadData call is the one told.
            if (mLoadListener != null)
                mLoadListener.onDataLoaded("report");
        }
    }

    /**
     * Orders by updated_on descending. With lhs 200 and rhs 100 it returns -1, putting lhs first;
     * equal timestamps return 0.
     */
    public static class CompareReport implements Comparator<JsonModels.UpdatedObject> {
        @Override
        //reversing the sort order
        public int compare(JsonModels.UpdatedObject lhs, JsonModels.UpdatedObject rhs) {
            if (rhs.updated_on > lhs.updated_on)
                return 1;
            else if (rhs.updated_on < lhs.updated_on)
                return -1;
            else
                return 0;
        }
    }

    /**
     * Only an empty unarchived map starts a background load, even if archived reports are cached.
     * Otherwise the listener is called synchronously before returning.
     */
    public void loadData(OnDataLoadListener loadListener) {
        this.mLoadListener = loadListener;
        if (mUnarchiveReports.size() == 0)
            new getDataTask().execute();
        else if (mLoadListener != null)
            mLoadListener.onDataLoaded("report");
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> task) {

    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {
        // Only replies whose tag text contains ADD_REPORT_URL drive the upload chain; other
        // replies are ignored.
        if (task.getTag().toString().contains(ADD_REPORT_URL)) {
            // A position past the end of the snapshot means there is nothing left to process for
            // this reply.
            if (mOfflineSubmittedReportList.size() > mUnsubmittedReportPosition) {
                JsonModels.UpdatedObject report = mOfflineSubmittedReportList.get(mUnsubmittedReportPosition);
                // A reply the server rejected keeps the queued report; the error check is the one
                // MultipartAppRequestObject uses to treat a reply as an error.
                ErrorJsonModel.ErrorResponse error = task.getErrorResponse();
                boolean rejected = error != null && (error.errors != null
                        || (!error.status && error.data != null && !TextUtils.isEmpty(error.data.message)));
                // An accepted reply removes the local copy. A rejected one leaves the report in
                // place with offlineReport 2, so a later getOfflineSubmittedReports picks it up
                // again.
                if (report != null && !rejected)
                    deleteDraftOrOfflineSubmittedReports(report.id);
                if (mReportsFragment != null)
                    mReportsFragment.onDataChanged();

                // The position moves on whether or not the server accepted, so one rejected report
                // does not stall the rest of the queue.
                mUnsubmittedReportPosition++;

                if (mOfflineSubmittedReportList.size() > mUnsubmittedReportPosition)
                    sendUnsubmittedReport();
                else {
                    // End of batch: the offline-submit preference is cleared and the alarm is
                    // cancelled, even if some reports were rejected.
                    AppPreference.getInstance(mContext).setIsOfflineSumbitReport(false);
                    TimeUtils.cancelAlarm(mContext);
                    if (mReportsFragment != null)
                        mReportsFragment.onRefresh();
                }
            }


        }
    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> task) {

    }

    /**
     * Takes a fresh snapshot and starts the chain at position 0. A null or empty snapshot sends
     * nothing; getOfflineSubmittedReports has already cleared the preference and the alarm in that
     * case.
     */
    public void sendOfflineSubmittedReportToServer() {
        mOfflineSubmittedReportList = getOfflineSubmittedReports();
        if (mOfflineSubmittedReportList != null && mOfflineSubmittedReportList.size() > 0) {
            mUnsubmittedReportPosition = 0;
            sendUnsubmittedReport();
        }
    }

    /**
     * Scans only the unarchived map. It returns null when that map is empty, and otherwise a list
     * that may be empty. In both no-result cases the preference is cleared and the alarm is
     * cancelled.
     */
    public ArrayList<JsonModels.UpdatedObject> getOfflineSubmittedReports() {
        ArrayList<JsonModels.UpdatedObject> offlineList = null;
        if (mUnarchiveReports.size() > 0) {
            offlineList = new ArrayList<>();
            for (Integer key : mUnarchiveReports) {
                JsonModels.UpdatedObject report = mUnarchiveReports.getByKey(key);
                // 2 marks a report submitted while offline
                if (report != null && report.offlineReport == 2)
                    offlineList.add(report);
            }
        }

        if (offlineList == null || offlineList.size() == 0) {
            AppPreference.getInstance(mContext).setIsOfflineSumbitReport(false);
            TimeUtils.cancelAlarm(mContext);
        }
        return offlineList;

    }

    /**
     * Sends the report at the current position, passing this helper as the callback, so
     * onRequestCompleted continues the chain.
     */
    private void sendUnsubmittedReport() {
        JsonModels.UpdatedObject report = mOfflineSubmittedReportList.get(mUnsubmittedReportPosition);
        if (report != null) {
            ArrayList<ReportsJsonModel.ReportDefaultValue> imageAttrList = getImageAttrList(report.reportData);

            JSONObject[] jsonObject = getJsonObjectArray(report.reportData);
            if (jsonObject != null)
                RequestApi.getInstance().sendReportToServer(imageAttrList, this, mContext, report.report_type_id, report.is_anonymous,
                        report.received_date,
                        jsonObject);
        }

    }

    /**
     * Makes one entry per stored value of each element of type 9. An image element with id 12 and
     * values {"a", "b"} gives two entries, both with id 12. ele_type_id must parse as an int, or
     * parseInt throws NumberFormatException.
     */
    private ArrayList<ReportsJsonModel.ReportDefaultValue> getImageAttrList(ArrayList<JsonModels.ReportData> reportDatas) {
        ArrayList<ReportsJsonModel.ReportDefaultValue> imageAttrList = new ArrayList<>();
        for (int i = 0; i < reportDatas.size(); i++) {
            JsonModels.ReportData reportData = reportDatas.get(i);
            // element type 9 is an image element
            if (Integer.parseInt(reportData.ele_type_id) == 9 && reportData.values != null && reportData.values.length > 0) {
                for (int j = 0; j < reportData.values.length; j++) {
                    ReportsJsonModel.ReportDefaultValue attrImg = new ReportsJsonModel.ReportDefaultValue();
                    attrImg.id = reportData.id;
                    attrImg.value = reportData.values[j];
                    imageAttrList.add(attrImg);
                }
            }
        }
        return imageAttrList;
    }

    /**
     * Builds one JSONObject per report-data entry, in list order, each with attr_id and a value
     * shaped by the element type. JSON and date-parse errors are logged, and the partly filled
     * object is still stored at that index.
     */
    public JSONObject[] getJsonObjectArray(ArrayList<JsonModels.ReportData> reportDatas) {
        JSONObject[] jsonObject = new JSONObject[reportDatas.size()];
        for (int i = 0; i < reportDatas.size(); i++) {
            int eleTypeId = Integer.parseInt(reportDatas.get(i).ele_type_id);
            JSONObject obj = new JSONObject();
            try {
                obj.put("attr_id", reportDatas.get(i).id);

                // Types 14, 7 and 18 send the second slot, values[1], and a null there is sent as
                // "".
                switch (eleTypeId) {
                    case 14:
                    case 7:
                    case 18:
                        obj.put("value", (reportDatas.get(i).values[1] == null ? "" : reportDatas.get(i).values[1]));
                        break;

                    // Type 3 parses the text with the pattern "d MMM yyyy" in GMT and sends epoch
                    // seconds. "5 Jan 2020" gives 1578182400000 ms / 1000 = 1578182400. Month
                    // names are read in the device's default locale.
                    case 3:
                        String val = reportDatas.get(i).values[0];
                        if ((TextUtils.isEmpty(val)))
                            obj.put("value", "");
                        else {
                            SimpleDateFormat server = new SimpleDateFormat("d MMM yyyy");
                            server.setTimeZone(TimeZone.getTimeZone("GMT"));
                            obj.put("value", String.valueOf(server.parse(val).getTime() / 1000));
                        }
                        break;

                    // Type 8 sends every value, in order, as a JSON array; k always equals j. An
                    // empty values array is sent as "".
                    case 8:
                        if (reportDatas.get(i).values.length > 0) {
                            JSONArray valueMultiChoiceDropdown = new JSONArray();
                            for (int j = 0, k = 0; j < reportDatas.get(i).values.length; j++) {
                                valueMultiChoiceDropdown.put(k, reportDatas.get(i).values[j]);
                                k++;
                            }
                            obj.put("value", valueMultiChoiceDropdown);
                        } else
                            obj.put("value", "");
                        break;

                    case 9:
                        // Only a placeholder; the image values themselves travel through
                        // getImageAttrList.
                        obj.put("value", "image");
                        break;

                    case 19:
                        // element with a dependent sub-element
                        obj.put("value", (reportDatas.get(i).values[0] == null ? "" : reportDatas.get(i).values[0]));
                        obj.put("sub_attr_id", reportDatas.get(i).sub_attr_id);

                        // sub_value is resolved only when the main value is present and a
                        // sub-element type is given; otherwise it is sent as "".
                        if (reportDatas.get(i).values[0] != null && reportDatas.get(i).sub_ele_type_id != null) {

                            int subEleTypeId = Integer.parseInt(reportDatas.get(i).sub_ele_type_id);
                            // The sub-element uses the same per-type rules as the top level,
                            // applied to sub_values and written under sub_value.
                            switch (subEleTypeId) {
                                case 3:
                                    String subVal = reportDatas.get(i).sub_values[0];
                                    if ((TextUtils.isEmpty(subVal)))
                                        obj.put("sub_value", "");
                                    else {
                                        SimpleDateFormat subServer = new SimpleDateFormat("d MMM yyyy");
                                        subServer.setTimeZone(TimeZone.getTimeZone("GMT"));
                                        obj.put("sub_value", String.valueOf(subServer.parse(subVal).getTime() / 1000));
                                    }
                                    break;

                                case 14:
                                case 18:
                                case 7:
                                    obj.put("sub_value", (reportDatas.get(i).sub_values[1] == null ? "" : reportDatas.get(i).sub_values[1]));
                                    break;

                                case 8:
                                    JSONArray subValueMultiChoiceDropdown = null;
                                    if (reportDatas.get(i).sub_values.length > 0) {
                                        subValueMultiChoiceDropdown = new JSONArray();
                                        for (int j = 0, k = 0; j < reportDatas.get(i).sub_values.length; j++) {
                                            subValueMultiChoiceDropdown.put(k, reportDatas.get(i).sub_values[j]);
                                            k++;
                                        }
                                        obj.put("sub_value", subValueMultiChoiceDropdown);
                                    } else
                                        obj.put("sub_value", "");
                                    break;

                                default:
                                    obj.put("sub_value", (reportDatas.get(i).sub_values[0] == null ? "" : reportDatas.get(i).sub_values[0]));
                                    break;
                            }
                        } else
                            obj.put("sub_value", "");
                        break;

                    default:
                        // Any other type sends the first value, with null sent as "".
                        obj.put("value", (reportDatas.get(i).values[0] == null ? "" : reportDatas.get(i).values[0]));
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            jsonObject[i] = obj;
        }

        return jsonObject;
    }

    /**
     * An id of 0 is ignored. Otherwise the report is removed from the unarchived map only, then
     * its database row, saved report data and feedback are deleted.
     */
    public void deleteDraftOrOfflineSubmittedReports(int reportId) {
        if (reportId != 0) {
            getInstance(mContext).getmUnarchiveReports().removeKey(reportId);
            reportsApi.deleteReport(reportId);
            ReportDataHelper.getInstance(mContext).deleteSavedReport(reportId);
            reportFeedbackHelper.deleteAllFeedbacksOfReport(reportId);
        }
    }
}
