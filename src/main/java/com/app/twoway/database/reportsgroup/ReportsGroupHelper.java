/*
 * Keeps an in-memory map of report groups keyed by group id, shared through a static instance. The
 * map is filled either from the local database or from a server response. loadData reads the
 * database on a background AsyncTask only while the map is empty, then calls the stored listener
 * with "report_group". addReportGroups first writes each group's report types and attributes
 * through ReportsTypeHelper and ReportAttributeHelper. It then uses the stored type count to
 * decide whether the group stays in the map, and finally bulk inserts the groups. Both fill paths
 * track the largest updated_on seen and sort each group's report types by upper-cased name.
 */
package com.app.twoway.database.reportsgroup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.app.twoway.data.AppConstant;
import com.app.twoway.database.reportAttributes.ReportAttributeHelper;
import com.app.twoway.database.reportstype.ReportsTypeHelper;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.object.ReportsJsonModel;
import com.app.twoway.object.ReportsJsonModel.ReportGroup;
import com.app.twoway.object.ReportsJsonModel.ReportResponse;
import com.app.twoway.object.ReportsJsonModel.ReportType;
import com.app.twoway.object.ReportsJsonModel.ReportTypeData;
import com.app.twoway.util.SortedListHashMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ReportsGroupHelper implements AppConstant {

    private Context mContext;

    /**
     * Keyed by report_group_id and built with CompareStrings. Both fill paths keep only groups
     * that have report types.
     */
    private SortedListHashMap<Integer, ReportGroup> reportsGroupList;

    private static ReportsGroupHelper mHelper;

    private ReportsGroupApi reportsGroupApi;

    /**
     * Largest updated_on seen by either fill path. It only grows; clearing the map does not reset
     * it, but a new instance after resetInstance starts again at 0.
     */
    private long mLastTimeStamp = 0;

    /**
     * Holds the last listener passed to loadData. A task that is still running notifies whichever
     * listener is stored when it finishes.
     */
    private OnDataLoadListener mListener;


    private class CompareStrings implements Comparator<ReportGroup> {
        @Override
        public int compare(ReportGroup mReportGroupObject1, ReportGroup mReportGroupObject2) {
            // Compares names after toUpperCase, so "alpha" and "Alpha" compare equal. A null name
            // throws NullPointerException.
            return mReportGroupObject1.name.toUpperCase().compareTo(mReportGroupObject2.name.toUpperCase());
        }
    }

    private class CompareReportTypes implements Comparator<ReportsJsonModel.ReportType> {
        @Override
        public int compare(ReportsJsonModel.ReportType mReportTypeObject1, ReportsJsonModel.ReportType mReportTypeObject2) {
            return mReportTypeObject1.name.toUpperCase().compareTo(mReportTypeObject2.name.toUpperCase());
        }
    }


    /**
     * An empty map starts a background database load. A non-empty map counts as loaded, and the
     * listener is called at once on the calling thread. A database holding no groups with types
     * leaves the map empty, so every call reloads.
     */
    public void loadData(OnDataLoadListener mListener) {
        this.mListener = mListener;
        if (reportsGroupList.size() == 0) {
            new GetDataTask().execute();
        } else {
            if (mListener != null) {
                mListener.onDataLoaded("report_group");
            }
        }
    }

    public static ReportsGroupHelper getInstance(Context context) {
        if (mHelper == null) {
            mHelper = new ReportsGroupHelper(context);
        }
        return mHelper;
    }

    /**
     * Drops the shared instance, so the next getInstance(context) builds a fresh one with an empty
     * map and a zero timestamp.
     */
    public static void resetInstance() {

        mHelper = null;
    }

    public String getLastTimeStamp() {
        // The concatenation gives decimal text, for example "0" before any group has been seen.
        return "" + mLastTimeStamp;
    }

    /**
     * Description: Single instance of class
     */

    public static ReportsGroupHelper getInstance() {
        // Returns null until getInstance(context) has run, and again after resetInstance.
        return mHelper;
    }


    public SortedListHashMap<Integer, ReportGroup> getReportGroups() {
        return reportsGroupList;
    }

    /**
     * The map starts empty, which makes the first loadData read the database.
     */
    public ReportsGroupHelper(Context context) {
        this.mContext = context;
        reportsGroupApi = ReportsGroupApi.getInstance(mContext);
        reportsGroupList = new SortedListHashMap<>(new CompareStrings());

    }

    private class GetDataTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            getDataFromDatabase();
            // getDataFromDatabase appends types in the order of ReportsTypeHelper's list, so each
            // group's types are sorted right after the load.
            sortReportTypes();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the main thread, so the listener is called there.
            super.onPostExecute(result);
            if (mListener != null) {
                mListener.onDataLoaded("report_group");
            }
        }
    }

    public void addReportGroups(ReportResponse mResponse) {
        // Skips a response that is missing any level of the chain, and also skips an empty updated
        // list.
        if (mResponse != null && mResponse.data != null
                && mResponse.data.reportGroup != null && mResponse.data.reportGroup.updated != null) {
            if (mResponse.data.reportGroup.updated.size() > 0) {

                insertBulkReportGroups(mResponse.data.reportGroup.updated);
            }
        }
    }


    /**
     * Expects every group's reportType and its updated list to be non-null, since both are read
     * without checks. The method is synchronized on this instance, like getDataFromDatabase, so a
     * reload cannot interleave with an insert.
     */
    private synchronized void insertBulkReportGroups(ArrayList<ReportGroup> mGroupsDataList) {
        int hasTypeData = 0;
        ContentValues[] mContentValue = new ContentValues[mGroupsDataList.size()];
        for (int i = 0; i < mGroupsDataList.size(); i++) {
            ReportGroup mReportGroupData = mGroupsDataList.get(i);
            mContentValue[i] = new ContentValues();
            mContentValue[i].put(ReportGroupTable.COLUMN_REPORT_GROUP_ID, mReportGroupData.id);
            mContentValue[i].put(ReportGroupTable.COLUMN_ADMIN_ID, mReportGroupData.admin_id);
            mContentValue[i].put(ReportGroupTable.COLUMN_NAME, mReportGroupData.name);
            mContentValue[i].put(ReportGroupTable.COLUMN_DESC, mReportGroupData.desc);
            mContentValue[i].put(ReportGroupTable.COLUMN_CREATED_ON, mReportGroupData.created_on);
            mContentValue[i].put(ReportGroupTable.COLUMN_UPDATED_ON, mReportGroupData.updated_on);
            mContentValue[i].put(ReportGroupTable.COLUMN_IS_DELETED, mReportGroupData.is_deleted);
            mContentValue[i].put(ReportGroupTable.COLUMN_REPORTGROUP_IMAGE, mReportGroupData.image);

            // Type rows are written before the count below, so that count includes the types from
            // this response.
            ReportsTypeHelper.getInstance(mContext).insertGroupType(mReportGroupData);

            //Here is report type data
            ReportsTypeHelper.getInstance(mContext).deleteReportTypes(mReportGroupData.reportType.deleted);

            //here is report type feedback data
            for (int index = 0; index < mReportGroupData.reportType.updated.size(); index++) {
                // Stores the attributes of each updated type with one insertSingleTypeAttributes
                // call per type.
                ReportAttributeHelper.getInstance(mContext).insertSingleTypeAttributes
                        (mReportGroupData.reportType.updated.get(index).reportTypeAttributes);
            }
            //finding if this group has attached a report type with it
            int reportTypeCount = 0;
            // A count of 3 sets has_types to 1 and puts the group back in the map. A count of 0
            // stores 0 and drops the group from the map.
            reportTypeCount = ReportsTypeHelper.getInstance(mContext).getReportTypes(mReportGroupData.id);
            if (reportTypeCount > 0) {
                hasTypeData = 1;
            } else {
                hasTypeData = 0;
            }
            mContentValue[i].put(ReportGroupTable.COLUMN_HAS_TYPES, hasTypeData);
            if (hasTypeData != 0) {
                // Removes the old entry before add, and replaces the response's type list with the
                // list reloaded from the database for this group id.
                reportsGroupList.removeKey(mReportGroupData.id);
                mReportGroupData.reportType.updated = ReportsTypeHelper.getInstance(mContext).
                        getTypeDataFromDatabase(mReportGroupData.id);
                reportsGroupList.add(mReportGroupData.id, mReportGroupData);
            } else {
                if (reportsGroupList.containsKey(mReportGroupData.id)) {
                    reportsGroupList.removeKey(mReportGroupData.id);
                }
            }

            // Keeps the newest updated_on across the batch. For example, groups with 100, 250 and
            // 180 leave 250, provided it beats the stored value.
            if (mReportGroupData.updated_on > mLastTimeStamp) {
                mLastTimeStamp = mReportGroupData.updated_on;
            }

        }
        // The in-memory map is updated and sorted before the group rows are written by bulkInsert.
        sortReportTypes();
        reportsGroupApi.insertBulkReportGroups(mContentValue);
    }

    /**
     * Sorts only lists holding more than one type. Any exception is caught and ignored, which
     * leaves the remaining groups unsorted.
     */
    private void sortReportTypes() {
        try {
            for (int index = 0; index < reportsGroupList.size(); index++) {
                if (reportsGroupList.get(index).reportType != null &&
                        reportsGroupList.get(index).reportType.updated != null &&
                        reportsGroupList.get(index).reportType.updated.size() > 1) {
                    Collections.sort(reportsGroupList.get(index).reportType.updated, new CompareReportTypes());
                }
            }
        } catch (Exception e) {

        }

    }

    /**
     * Description: Load the data from local database
     */
    private synchronized void getDataFromDatabase() {
        // Rows arrive from ReportsGroupApi in case-insensitive name order.
        Cursor groupCursor = reportsGroupApi.getAllReportGroups();
        if (groupCursor != null) {
            // On an empty cursor, moveToFirst leaves it after the last row. The loop is then
            // skipped and the map is simply cleared.
            groupCursor.moveToFirst();
            // Clearing happens only after a non-null cursor, so a query that returns null keeps
            // the previous map.
            reportsGroupList.clear();
            while (!groupCursor.isAfterLast()) {
                // Skips groups without report types, following the same rule the insert path uses.
                if (groupCursor.getInt(groupCursor.getColumnIndex(ReportGroupTable.COLUMN_HAS_TYPES)) == 1) {
                    ReportGroup mReportGroup = new ReportGroup();
                    mReportGroup.column_id = groupCursor.getInt(groupCursor.getColumnIndex(ReportGroupTable.COLUMN_ID));
                    mReportGroup.id = groupCursor.getInt(groupCursor.getColumnIndex(ReportGroupTable.COLUMN_REPORT_GROUP_ID));
                    mReportGroup.admin_id = groupCursor.getInt(groupCursor.getColumnIndex(ReportGroupTable.COLUMN_ADMIN_ID));
                    mReportGroup.name = groupCursor.getString(groupCursor.getColumnIndex(ReportGroupTable.COLUMN_NAME));
                    mReportGroup.desc = groupCursor.getString(groupCursor.getColumnIndex(ReportGroupTable.COLUMN_DESC));
                    // created_on and updated_on are text columns read with getLong, which relies
                    // on SQLite converting the stored text.
                    mReportGroup.created_on = groupCursor.getLong(groupCursor.getColumnIndex(ReportGroupTable.COLUMN_CREATED_ON));
                    mReportGroup.updated_on = groupCursor.getLong(groupCursor.getColumnIndex(ReportGroupTable.COLUMN_UPDATED_ON));
                    mReportGroup.is_deleted = groupCursor.getInt(groupCursor.getColumnIndex(ReportGroupTable.COLUMN_IS_DELETED));
                    mReportGroup.image = groupCursor.getString(groupCursor.getColumnIndex(ReportGroupTable.COLUMN_REPORTGROUP_IMAGE));
                    // Types come from ReportsTypeHelper's in-memory list as it stands at this
                    // moment, not from the database. A group with no matching type gets nothing
                    // added.
                    for (int index = 0; index < ReportsTypeHelper.getInstance(mContext).getReportTypeList().size(); index++) {
                        ReportType mReportType = ReportsTypeHelper.getInstance(mContext).getReportTypeList().get(index);
                        if (mReportGroup.id == mReportType.report_group_id) {
                            if (mReportGroup.reportType == null) {
                                mReportGroup.reportType = new ReportTypeData();
                            }
                            if (mReportGroup.reportType.updated == null) {
                                mReportGroup.reportType.updated = new ArrayList<ReportType>();
                            }
                            mReportGroup.reportType.updated.add(mReportType);
                        }
                    }
                    // add is keyed by report_group_id, which is unique in the table, so each group
                    // appears in the map once.
                    reportsGroupList.add(mReportGroup.id, mReportGroup);
                    if (mReportGroup.updated_on > mLastTimeStamp) {
                        mLastTimeStamp = mReportGroup.updated_on;
                    }
                }
                groupCursor.moveToNext();
            }
            // Closed here, once every row has been copied into the map.
            groupCursor.close();
        }
    }

}
