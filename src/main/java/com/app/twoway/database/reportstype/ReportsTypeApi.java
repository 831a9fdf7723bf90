/*
 * Turns report type reads and writes into ContentResolver calls on the provider's report-type URI,
 * filtering by report_type_id or report_group_id through "?" placeholders whose values are passed
 * as strings. getInstance keeps one lazily built instance in a static field, holding the Context
 * from its first call. The caller owns every returned Cursor and must close it.
 */
package com.app.twoway.database.reportstype;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.twoway.database.contentprovider.TwoWayContentProvider;

public class ReportsTypeApi {

    private Context mContext;
    /**
     * Static, so it outlives callers; the Context of the first getInstance call is kept and later
     * contexts are ignored.
     */
    private static ReportsTypeApi reportsTypeInstance;

    public static ReportsTypeApi getInstance(Context context) {
        if (reportsTypeInstance == null) {
            reportsTypeInstance = new ReportsTypeApi(context);
        }
        return reportsTypeInstance;
    }

    /**
     * The constructor is public, so code can also build instances that bypass the shared one.
     */
    public ReportsTypeApi(Context context) {
        mContext = context;
    }

    /**
     * Deletes the row by given ID
     *
     * @param id the report type id
     */
    public void deleteReportType(int id) {
        // The int is turned into a string for the bind argument; the match is on report_type_id,
        // so this removes at most one row given the table's UNIQUE constraint.
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_REPORT_TYPES,
                ReportTypeTable.COLUMN_REPORT_TYPE_ID + " = ?", new String[]{id + ""});
    }

    /**
     * Returns the list of all reports types
     */
    public Cursor getAllReportTypes() {
        // A null projection returns every column and a null selection every row; the null sort
        // order leaves ordering to the provider.
        return mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_REPORT_TYPES,
                null, null, null, null);
    }

    public Cursor getReportTypes(String groupId) {
        return mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_REPORT_TYPES,
                null, ReportTypeTable.COLUMN_REPORT_GROUP_ID + " = ?", new String[]{groupId + ""}, null);
    }

    public Cursor getReportTypeById(int reportTypeId) {
        return mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_REPORT_TYPES,
                null, ReportTypeTable.COLUMN_REPORT_TYPE_ID + " = ?", new String[]{reportTypeId + ""}, null);
    }

    /**
     * A null selection deletes every report type row.
     */
    public void clear() {
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_REPORT_TYPES, null, null);
    }

    /**
     * Inserts the array contents into database
     *
     * @param values the rows to insert
     * @return the number of inserted rows
     */
    public int insertBulkReportTypes(ContentValues[] values) {
        // Returns the row count reported by the provider's bulkInsert.
        return mContext.getContentResolver().bulkInsert(TwoWayContentProvider.CONTENT_URI_REPORT_TYPES, values);
    }
}
