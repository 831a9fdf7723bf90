/*
 * Thin shared wrapper over the content resolver for the report groups URI. It reads all groups
 * sorted by name, deletes them all, or bulk inserts an array of rows.
 */
package com.app.twoway.database.reportsgroup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.twoway.database.contentprovider.TwoWayContentProvider;

public class ReportsGroupApi {

    private Context mContext;

    private static ReportsGroupApi reportsGroupInstance;

    /**
     * The first caller's context is kept, and later context arguments are ignored.
     */
    public static ReportsGroupApi getInstance(Context context) {
        if(reportsGroupInstance == null){
             reportsGroupInstance = new ReportsGroupApi(context);
        }
        return reportsGroupInstance;
    }

    public ReportsGroupApi(Context context){
        this.mContext = context;
    }

    /**
     * COLLATE NOCASE makes the name order ignore case, so "apple" comes before "Banana". The
     * caller must close the cursor.
     */
    public Cursor getAllReportGroups(){
        Cursor groupCursor = null;
        groupCursor = mContext
                .getContentResolver()
                .query(TwoWayContentProvider.CONTENT_URI_REPORT_GROUPS,
                        null,null,null,ReportGroupTable.COLUMN_NAME + " COLLATE NOCASE ASC ");
        return groupCursor;
    }


    public void clear() {
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_REPORT_GROUPS, null, null);
    }

    public int insertBulkReportGroups(ContentValues[] mGroupValues) {

        return mContext.getContentResolver().bulkInsert(TwoWayContentProvider.CONTENT_URI_REPORT_GROUPS, mGroupValues);
    }



}
