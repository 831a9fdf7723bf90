/*
 * Mirrors the base_fleet table into four id-keyed lists by category code: 2 base, 3 fleet, 1 rank
 * and 6 groups. insertBaseFleet replaces the whole table from a server response and then refills
 * the lists from it. loadData and loadRanks instead start getDataTask, which queries on a
 * background thread, fills the lists on the main thread and then calls the listener with
 * "base_fleet". The base and fleet lists start with an "any" entry keyed -1, so an unloaded list
 * has size 1, not 0. mLastTimeStamp keeps the largest updated_on seen by either path.
 */
package com.app.twoway.database.baseFleet;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.app.twoway.R;
import com.app.twoway.data.AppConstant;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.object.JsonModels.BaseAndFleetObj;
import com.app.twoway.object.JsonModels.BaseAndFleetResponse;
import com.app.twoway.util.SortedListHashMap;

import java.util.ArrayList;

/**
 * BaseAndFleet helper handles all the manipulations to database.
 * Categories: 1 rank, 2 base, 3 fleet, 6 groups.
 *
 */

public class BaseAndFleetHelper implements AppConstant {
    private static BaseAndFleetHelper mHelper;
    private Context mContext;
    private BaseAndFleetApi mBaseAndFleetApi;
    private SortedListHashMap<Integer, BaseAndFleetObj> mBaseList;
    private SortedListHashMap<Integer, BaseAndFleetObj> mFleetList;
    private SortedListHashMap<Integer, BaseAndFleetObj> mRankList;
    private SortedListHashMap<Integer, BaseAndFleetObj> mGroupList;
    /**
     * Shared placeholder with id -1 and the localized R.string.any name. initBaseFleetList puts it
     * into both the base and fleet lists.
     */
    private BaseAndFleetObj mBaseAndFleetObj;
    private long mLastTimeStamp = 0;
    private OnDataLoadListener mListener;

    public BaseAndFleetHelper(Context context) {
        mContext = context;
        mBaseAndFleetApi = BaseAndFleetApi.getInstance(context);
        mBaseList = new SortedListHashMap<Integer, BaseAndFleetObj>(null);
        mFleetList = new SortedListHashMap<Integer, BaseAndFleetObj>(null);
        mBaseAndFleetObj = new BaseAndFleetObj();
        mBaseAndFleetObj.id = -1;
        mBaseAndFleetObj.name = mContext.getResources().getString(
                R.string.any);
        // This runs before mRankList and mGroupList exist. That order works because
        // initBaseFleetList touches only the base and fleet lists.
        initBaseFleetList();
        mRankList = new SortedListHashMap<Integer, BaseAndFleetObj>(null);
        mGroupList = new SortedListHashMap<Integer, BaseAndFleetObj>(null);
    }

    private void initBaseFleetList(){
        if (mBaseAndFleetObj != null) {
            if (mBaseList != null)
                mBaseList.add(mBaseAndFleetObj.id, mBaseAndFleetObj);
            if (mFleetList != null)
                mFleetList.add(mBaseAndFleetObj.id, mBaseAndFleetObj);
        }
    }
    public static BaseAndFleetHelper getInstance(Context context) {
        if (mHelper == null) {
            mHelper = new BaseAndFleetHelper(context);
        }
        return mHelper;
    }

    public static void resetInstance() {
        mHelper = null;
    }

    public void loadData(OnDataLoadListener listener) {
        mListener = listener;
        // Example: after construction, base and fleet have size 1 and rank and group have size 0,
        // so the task runs. If the table holds no group rows, mGroupList stays empty and every
        // call queries again.
        if (mFleetList.size() == 1 || mBaseList.size() == 1
                || mRankList.size() == 0 || mGroupList.size() == 0) {
            // Each call creates a new task because an AsyncTask instance runs only once. Its rows
            // are added to the lists without clearing them first.
            new getDataTask().execute();
        } else {
            if (mListener != null) {
                mListener.onDataLoaded("base_fleet");
            }
        }
    }

    public void loadRanks(OnDataLoadListener listener) {
        mListener = listener;
        // Only the rank list is checked here, but the task reloads every category.
        if (mRankList.size() == 0) {
            new getDataTask().execute();
        } else {
            if (mListener != null) {
                mListener.onDataLoaded("base_fleet");
            }
        }
    }

    public SortedListHashMap<Integer, BaseAndFleetObj> getmFleetList() {
        // The getters return the live maps, which insertBaseFleet clears and refills.
        return mFleetList;
    }

    public SortedListHashMap<Integer, BaseAndFleetObj> getmBaseList() {
        return mBaseList;
    }

    public SortedListHashMap<Integer, BaseAndFleetObj> getmRankList() {
        return mRankList;
    }

    public SortedListHashMap<Integer, BaseAndFleetObj> getmGroupList() {
        return mGroupList;
    }

    public String getLastTimeStamp() {
        return "" + mLastTimeStamp;
    }

    /**
     * Shares this instance's lock with getDataFromDatabase, so a refill from getDataTask cannot
     * interleave with this clear and reload.
     */
    public synchronized void insertBaseFleet(BaseAndFleetResponse response) {
        if (response != null && response.data != null) {
            // A null response or null data changes nothing. Otherwise the table and the lists are
            // emptied first, so a response with no lists leaves only the two -1 placeholders.
            mBaseAndFleetApi.clear();
            mBaseList.clear();
            mFleetList.clear();
            mRankList.clear();
            mGroupList.clear();
            // Puts back the -1 entries that the clears above just removed.
            initBaseFleetList();
            if (response.data.base != null && response.data.base.size() > 0) {
                insertBulkBaseAndFleet(response.data.base, 2);
            }

            if (response.data.fleet != null && response.data.fleet.size() > 0) {
                insertBulkBaseAndFleet(response.data.fleet, 3);
            }

            if (response.data.rank != null && response.data.rank.size() > 0) {
                insertBulkBaseAndFleet(response.data.rank, 1);
            }

            if (response.data.groups != null && response.data.groups.size() > 0) {
                insertBulkBaseAndFleet(response.data.groups, 6);
            }

            // Reading the lists back from the table means they hold what UNIQUE(id, category)
            // kept. Example: two base items with id 7 end up as one row.
            getDataFromDatabase(mBaseAndFleetApi.getAllData());
        }
    }

    private void insertBulkBaseAndFleet(ArrayList<BaseAndFleetObj> baseAndFleetList,
                                        int category) {
        // The caller supplies the category instead of it being read from the objects, so each call
        // writes exactly one category.
        ContentValues values[] = new ContentValues[baseAndFleetList.size()];
        for (int i = 0; i < baseAndFleetList.size(); i++) {
            BaseAndFleetObj baseAndFleetObj = baseAndFleetList.get(i);
            values[i] = new ContentValues();
            values[i].put(BaseAndFleetTable.COLUMN_BASE_FLEET_ID, baseAndFleetObj.id);
            values[i].put(BaseAndFleetTable.COLUMN_ADMIN_ID, baseAndFleetObj.admin_id);
            values[i].put(BaseAndFleetTable.COLUMN_NAME, baseAndFleetObj.name);
            values[i].put(BaseAndFleetTable.COLUMN_CATEGORY, category);
            // created_on and updated_on are numeric on the object and are stored as Long here,
            // although the table declares them text.
            values[i].put(BaseAndFleetTable.COLUMN_CREATED_ON, Long.valueOf(baseAndFleetObj.created_on));
            values[i].put(BaseAndFleetTable.COLUMN_UPDATED_ON, Long.valueOf(baseAndFleetObj.updated_on));
            values[i].put(BaseAndFleetTable.COLUMN_IS_DELETED, baseAndFleetObj.is_deleted);
            // Example: items updated at 100 and 250, with 180 already stored, raise mLastTimeStamp
            // to 250.
            if (baseAndFleetObj.updated_on > mLastTimeStamp) {
                mLastTimeStamp = baseAndFleetObj.updated_on;
            }
        }
        mBaseAndFleetApi.insertBulkBaseAndFleet(values);
    }

    /**
     * Fills the lists from the rows; the load task calls it on the main thread, where the lists are
     * read, and it holds the same lock as insertBaseFleet.
     */
    private synchronized void getDataFromDatabase(Cursor mCursor) {
        BaseAndFleetObj baseAndFleetObj;
        if (mCursor != null) {
            // On an empty cursor isAfterLast is true right away, so the loop body never runs.
            mCursor.moveToFirst();
            while (!mCursor.isAfterLast()) {
                baseAndFleetObj = getBaseAndFleetObj(mCursor);
                // Rows with any other category are left out of the lists but still count toward
                // mLastTimeStamp.
                if (baseAndFleetObj.category == 2)
                    mBaseList.add(baseAndFleetObj.id, baseAndFleetObj);
                else if (baseAndFleetObj.category == 3)
                    mFleetList.add(baseAndFleetObj.id, baseAndFleetObj);
                else if (baseAndFleetObj.category == 1)
                    mRankList.add(baseAndFleetObj.id, baseAndFleetObj);
                else if (baseAndFleetObj.category == 6)
                    mGroupList.add(baseAndFleetObj.id, baseAndFleetObj);
                mCursor.moveToNext();

                if (baseAndFleetObj.updated_on > mLastTimeStamp) {
                    mLastTimeStamp = baseAndFleetObj.updated_on;
                }
            }
            // The cursor is closed here, so the caller must not use it afterwards.
            mCursor.close();
        }
    }

    public BaseAndFleetObj getBase(int id) {
        // Each lookup queries the table directly instead of reading the cached lists.
        return getBaseFleetObj(mBaseAndFleetApi.getRow(id, 2));
    }

    public BaseAndFleetObj getFleet(int id) {
        return getBaseFleetObj(mBaseAndFleetApi.getRow(id, 3));
    }

    public BaseAndFleetObj getRank(int id) {
        return getBaseFleetObj(mBaseAndFleetApi.getRow(id, 1));
    }

    private BaseAndFleetObj getBaseFleetObj(Cursor mCursor) {
        BaseAndFleetObj baseAndFleetObj = null;
        // Returns null when no row matches, and the cursor is closed on both branches.
        if (mCursor != null && mCursor.moveToFirst()) {
            baseAndFleetObj = getBaseAndFleetObj(mCursor);
            mCursor.close();
        } else {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return baseAndFleetObj;
    }

    private BaseAndFleetObj getBaseAndFleetObj(Cursor mCursor) {
        BaseAndFleetObj baseAndFleetObj = new BaseAndFleetObj();
        // Columns are found by name through the BaseAndFleetTable constants. created_on and
        // updated_on are typed text but read with getInt, which converts a numeric string.
        baseAndFleetObj.id = mCursor.getInt(mCursor
                .getColumnIndex(BaseAndFleetTable.COLUMN_BASE_FLEET_ID));
        baseAndFleetObj.admin_id = mCursor.getInt(mCursor
                .getColumnIndex(BaseAndFleetTable.COLUMN_ADMIN_ID));
        baseAndFleetObj.name = mCursor.getString(mCursor
                .getColumnIndex(BaseAndFleetTable.COLUMN_NAME));
        baseAndFleetObj.category = mCursor.getInt(mCursor
                .getColumnIndex(BaseAndFleetTable.COLUMN_CATEGORY));

        baseAndFleetObj.created_on = mCursor.getInt(mCursor
                .getColumnIndex(BaseAndFleetTable.COLUMN_CREATED_ON));
        baseAndFleetObj.updated_on = mCursor.getInt(mCursor
                .getColumnIndex(BaseAndFleetTable.COLUMN_UPDATED_ON));
        baseAndFleetObj.is_deleted = mCursor.getInt(mCursor
                .getColumnIndex(BaseAndFleetTable.COLUMN_IS_DELETED));
        return baseAndFleetObj;
    }

    /**
     * Being an inner class, the task reads mListener only when it finishes. If loadData or
     * loadRanks runs twice before then, the latest listener receives both callbacks.
     */
    private class getDataTask extends AsyncTask<Void, Void, Cursor> {
        @Override
        protected Cursor doInBackground(Void... params) {
            // The query runs off the main thread; getCount reads the rows into the cursor's window.
            Cursor cursor = mBaseAndFleetApi.getAllData();
            if (cursor != null)
                cursor.getCount();
            return cursor;
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            // getDataFromDatabase fills the lists and closes the cursor before the listener is
            // told to read them.
            getDataFromDatabase(cursor);
            if (mListener != null) {
                mListener.onDataLoaded("base_fleet");
            }
        }
    }
}
