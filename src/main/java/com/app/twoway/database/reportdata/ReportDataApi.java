/*
 * Wraps ContentResolver calls against the report data content URI: bulk insert, a query by report
 * id, and deletes by report, by report plus data item, or of everything. A lazily created shared
 * instance keeps the Context from the first getInstance call and ignores the Context passed to
 * later calls.
 */
package com.app.twoway.database.reportdata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.twoway.database.contentprovider.TwoWayContentProvider;

public class ReportDataApi {

    private static ReportDataApi reportDataApi;
    private Context mContext;

    public static ReportDataApi getInstance(Context context) {
        if(reportDataApi == null) {
            reportDataApi = new ReportDataApi(context);
        }
        return reportDataApi;
    }

    public ReportDataApi(Context context) {
        this.mContext = context;
    }

    /**
     * Both ids are bound as arguments. Since the table is unique on the (data id, report id) pair,
     * this deletes at most one row.
     */
    public void deleteReportItem(int reportID, int reportDataId)
    {
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_REPORT_DATA, ReportDataTable.COLUMN_REPORT_ID+
                " = ? and "+ReportDataTable.COLUMN_REPORT_DATA_ID+" = ?", new String[] {""+reportID, ""+reportDataId});
    }

    public void deleteSavedReport(int reportID)
    {
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_REPORT_DATA, ReportDataTable.COLUMN_REPORT_ID+
                " = ? ", new String[] {""+reportID});
    }

    /**
     * The cursor is returned open with no sort order, and the caller must close it.
     */
    public Cursor getReportData(int reportId)
    {
        return mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_REPORT_DATA, null,
                ReportDataTable.COLUMN_REPORT_ID+" = ?", new String[] {""+reportId}, null, null);
    }

    public void clear() {
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_REPORT_DATA, null, null);
    }

    /**
     * Returns the row count reported by the resolver's bulkInsert.
     */
    public int insertBulkReports(ContentValues contentValues [])
    {
        return mContext.getContentResolver().bulkInsert(TwoWayContentProvider.CONTENT_URI_REPORT_DATA
                , contentValues);
    }

}
