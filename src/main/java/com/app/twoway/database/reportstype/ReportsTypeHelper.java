/*
 * Keeps an in-memory, name-ordered map of report types in step with the ReportType table. Inserts
 * and deletes write both to the database through ReportsTypeApi and to the map, while loadData
 * fills the map from all stored rows on an AsyncTask and then notifies the listener with
 * "report_type". Lookups by group or id query the database directly and build fresh objects with
 * getReportType. One static instance is shared; resetInstance drops it so the next getInstance
 * builds a new helper with an empty map.
 */
package com.app.twoway.database.reportstype;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.app.twoway.data.AppConstant;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.object.ReportsJsonModel;
import com.app.twoway.util.SortedListHashMap;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Helper to do the database operations
 */
public class ReportsTypeHelper implements AppConstant {

    private ReportsTypeApi reportsTypeApi;
    private static ReportsTypeHelper mHelper;
    private OnDataLoadListener mListener;
    /**
     * Keyed by ReportType.id and built with CompareReportTypes. The background load, inserts and
     * deletes all change it inside synchronized methods of this helper.
     */
    private SortedListHashMap<Integer, ReportsJsonModel.ReportType> mReportTypeList;

    public ReportsTypeHelper(Context context) {
        reportsTypeApi = ReportsTypeApi.getInstance(context);
        mReportTypeList = new SortedListHashMap<Integer, ReportsJsonModel.ReportType>(new CompareReportTypes());
    }

    /**
     * doInBackground runs on a worker thread; onPostExecute runs afterwards on the main thread, so
     * the listener is called there.
     */
    private class getDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            getDataFromDatabase();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Reads the field at completion time, so if loadData is called again before this task
            // ends, both tasks notify the newer listener.
            if (mListener != null)
                mListener.onDataLoaded("report_type");
        }
    }

    /**
     * Each call starts a new task; the map is not cleared first, so rows are added on top of what
     * it already holds.
     */
    public void loadData(OnDataLoadListener mListener) {
        this.mListener = mListener;
        new getDataTask().execute();
    }

    public static ReportsTypeHelper getInstance(Context context) {
        if (mHelper == null) {
            mHelper = new ReportsTypeHelper(context);
        }
        return mHelper;
    }

    /**
     * Only the static reference is dropped; code that still holds the old helper keeps using it
     * and its map.
     */
    public static void resetInstance() {
        mHelper = null;
    }

    /**
     * Returns the live map itself, so later loads, inserts and deletes show through to whoever
     * holds it.
     */
    public SortedListHashMap<Integer, ReportsJsonModel.ReportType> getReportTypeList() {
        return mReportTypeList;
    }

    /**
     * Inserts the list of Report Types into the database
     *
     * @param reportGroup the group holding the updated report types
     */
    public void insertGroupType(ReportsJsonModel.ReportGroup reportGroup) {
        // Only the updated list is stored; reportGroup and its reportType must be non-null or this
        // throws a NullPointerException.
        insertBulkReportTypes(reportGroup.reportType.updated);
    }

    /**
     * A null or empty list is skipped. Otherwise one ContentValues is built per report type and
     * the whole array goes to the provider in a single bulkInsert.
     */
    private synchronized void insertBulkReportTypes(ArrayList<ReportsJsonModel.ReportType> reportTypeList) {
        if (reportTypeList != null && reportTypeList.size() > 0) {
            ContentValues[] values = new ContentValues[reportTypeList.size()];
            for (int i = 0; i < reportTypeList.size(); i++) {
                ReportsJsonModel.ReportType reportType = reportTypeList.get(i);
                values[i] = new ContentValues();
                // _id is not put, so SQLite assigns it; a row whose report_type_id is already
                // stored replaces the old row.
                values[i].put(ReportTypeTable.COLUMN_REPORT_TYPE_ID, reportType.id);
                values[i].put(ReportTypeTable.COLUMN_ADMIN_ID, reportType.admin_id);
                values[i].put(ReportTypeTable.COLUMN_REPORT_GROUP_ID, reportType.report_group_id);
                values[i].put(ReportTypeTable.COLUMN_NAME, reportType.name);
                values[i].put(ReportTypeTable.COLUMN_DESC, reportType.description);
                values[i].put(ReportTypeTable.COLUMN_HINT_DESC, reportType.hint_desc);
                values[i].put(ReportTypeTable.COLUMN_HINT_FLIGHT_NO, reportType.hint_flight_num);
                values[i].put(ReportTypeTable.COLUMN_HINT_CITY, reportType.hint_city);
                values[i].put(ReportTypeTable.COLUMN_HINT_AIRPORT_CODE, reportType.hint_airport_code);
                values[i].put(ReportTypeTable.COLUMN_IS_ANONYMOUS, reportType.is_anonymous);
                values[i].put(ReportTypeTable.COLUMN_IS_ANONYMOUS_DEFAULT, reportType.is_anonymous_default);
                values[i].put(ReportTypeTable.COLUMN_CREATED_ON, reportType.created_on);
                values[i].put(ReportTypeTable.COLUMN_UPDATED_ON, reportType.updated_on);
                values[i].put(ReportTypeTable.COLUMN_IS_DELETED, reportType.is_deleted);
                values[i].put(ReportTypeTable.COLUMN_SHOW_POPUP, reportType.show_popup);
                values[i].put(ReportTypeTable.COLUMN_POPUP_TEXT, reportType.popup_text);
                values[i].put(ReportTypeTable.COLUMN_HAS_INFO_SCREEN, reportType.has_info_screen);
                values[i].put(ReportTypeTable.COLUMN_INFO_SCREEN_CONTENT, reportType.info_screen_content);
                values[i].put(ReportTypeTable.COLUMN_TERMS_CONDITIONS_CONTENT, reportType.terms_conditions);
                values[i].put(ReportTypeTable.COLUMN_INFO_IMAGE, reportType.image);

                // The map is updated before the database write, so it changes even if bulkInsert
                // later fails.
                mReportTypeList.add(reportType.id, reportType);
            }
            reportsTypeApi.insertBulkReportTypes(values);
        }
    }

    /**
     * Deletes the rows by given IDs
     *
     * @param ids the list of report type ids to be deleted
     */
    public synchronized void deleteReportTypes(ArrayList<Integer> ids) {
        // A null or empty list does nothing; each id costs one delete call and one removal from
        // the map.
        if (ids != null && ids.size() > 0) {
            for (int i = 0; i < ids.size(); i++) {
                reportsTypeApi.deleteReportType(ids.get(i));
                mReportTypeList.removeKey(ids.get(i));
            }
        }
    }

    /**
     * Returns an empty list when the cursor is null or has no rows: moveToFirst on an empty cursor
     * leaves isAfterLast true, so the loop never runs.
     */
    public ArrayList<ReportsJsonModel.ReportType> getTypeDataFromDatabase(int groupId) {
        ArrayList<ReportsJsonModel.ReportType> mReportTypes = new ArrayList<>();
        Cursor cursor = reportsTypeApi.getReportTypes(groupId + "");
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ReportsJsonModel.ReportType reportType = getReportType(cursor);
                mReportTypes.add(reportType);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return mReportTypes;
    }

    public ReportsJsonModel.ReportType getReportTypeById(int reportTypeId) {
        Cursor cursor = reportsTypeApi.getReportTypeById(reportTypeId);
        // Only the first row is read; report_type_id is unique, so there is at most one. Returns
        // null when there is no match.
        if (cursor != null && cursor.moveToFirst()) {
            ReportsJsonModel.ReportType reportType = getReportType(cursor);
            cursor.close();
            return reportType;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * Synchronized so a background load cannot interleave with inserts or deletes that change the
     * same map.
     */
    private synchronized void getDataFromDatabase() {
        Cursor cursor = reportsTypeApi.getAllReportTypes();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ReportsJsonModel.ReportType reportType = getReportType(cursor);
                mReportTypeList.add(reportType.id, reportType);
                cursor.moveToNext();
            }
            cursor.close();
        }
    }

    /**
     * Looks each column up by name, which works because every query in ReportsTypeApi uses a null
     * projection and so returns all columns.
     */
    private ReportsJsonModel.ReportType getReportType(Cursor cursor) {
        ReportsJsonModel.ReportType reportType = new ReportsJsonModel.ReportType();
        reportType.column_id = cursor.getInt(cursor.getColumnIndex(ReportTypeTable.COLUMN_ID));
        reportType.id = cursor.getInt(cursor.getColumnIndex(ReportTypeTable.COLUMN_REPORT_TYPE_ID));
        reportType.admin_id = cursor.getInt(cursor.getColumnIndex(ReportTypeTable.COLUMN_ADMIN_ID));
        reportType.report_group_id = cursor.getInt(cursor.getColumnIndex(ReportTypeTable.COLUMN_REPORT_GROUP_ID));
        reportType.name = cursor.getString(cursor.getColumnIndex(ReportTypeTable.COLUMN_NAME));
        reportType.description = cursor.getString(cursor.getColumnIndex(ReportTypeTable.COLUMN_DESC));
        reportType.hint_desc = cursor.getString(cursor.getColumnIndex(ReportTypeTable.COLUMN_HINT_DESC));
        reportType.hint_flight_num = cursor.getString(cursor.getColumnIndex(ReportTypeTable.COLUMN_HINT_FLIGHT_NO));
        reportType.hint_city = cursor.getString(cursor.getColumnIndex(ReportTypeTable.COLUMN_HINT_CITY));
        reportType.hint_airport_code = cursor.getString(cursor.getColumnIndex(ReportTypeTable.COLUMN_HINT_AIRPORT_CODE));
        reportType.is_anonymous = cursor.getInt(cursor.getColumnIndex(ReportTypeTable.COLUMN_IS_ANONYMOUS));
        reportType.is_anonymous_default = cursor.getInt(cursor.getColumnIndex(ReportTypeTable.COLUMN_IS_ANONYMOUS_DEFAULT));
        reportType.created_on = cursor.getLong(cursor.getColumnIndex(ReportTypeTable.COLUMN_CREATED_ON));
        reportType.updated_on = cursor.getLong(cursor.getColumnIndex(ReportTypeTable.COLUMN_UPDATED_ON));
        reportType.is_deleted = cursor.getInt(cursor.getColumnIndex(ReportTypeTable.COLUMN_IS_DELETED));
        reportType.show_popup = cursor.getInt(cursor.getColumnIndex(ReportTypeTable.COLUMN_SHOW_POPUP));
        reportType.popup_text = cursor.getString(cursor.getColumnIndex(ReportTypeTable.COLUMN_POPUP_TEXT));
        reportType.has_info_screen = cursor.getInt(cursor.getColumnIndex(ReportTypeTable.COLUMN_HAS_INFO_SCREEN));
        reportType.info_screen_content = cursor.getString(cursor.getColumnIndex(ReportTypeTable.COLUMN_INFO_SCREEN_CONTENT));
        reportType.terms_conditions = cursor.getString(cursor.getColumnIndex(ReportTypeTable.COLUMN_TERMS_CONDITIONS_CONTENT));
        reportType.image = cursor.getString(cursor.getColumnIndex(ReportTypeTable.COLUMN_INFO_IMAGE));
        return reportType;
    }

    private class CompareReportTypes implements Comparator<ReportsJsonModel.ReportType> {

        public int compare(ReportsJsonModel.ReportType lhs, ReportsJsonModel.ReportType rhs) {
            // Compares upper-cased names, so case is ignored: "apple" against "Banana" compares
            // "APPLE" with "BANANA" and apple sorts first, whereas a plain compareTo would put
            // "Banana" first because 'B' (66) is below 'a' (97). Both names must be non-null.
            return lhs.name.toUpperCase().compareTo(rhs.name.toUpperCase());
        }
    }

    /**
     * Counts the rows for the group without reading them; returns 0 when the cursor is null.
     */
    public int getReportTypes(int reportGroupId) {
        int reportTypes = 0;
        Cursor cursor = reportsTypeApi.getReportTypes("" + reportGroupId);
        if (cursor != null) {
            reportTypes = cursor.getCount();
            cursor.close();
        }
        return reportTypes;
    }
}
