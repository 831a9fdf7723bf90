/*
 * Wraps the content resolver calls for the report attributes URI of TwoWayContentProvider: rows
 * are deleted one at a time by their id column or all at once, read back for one report type
 * ordered by sequence, and written in bulk. One shared instance is handed out, built with
 * whichever Context reaches getInstance first.
 */
package com.app.twoway.database.reportAttributes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.twoway.database.contentprovider.TwoWayContentProvider;

public class ReportAttributeApi
{
    private Context mContext;

    public static ReportAttributeApi reportsAttributeInstance = null;

    public static ReportAttributeApi getInstance(Context context)
    {
        if (reportsAttributeInstance == null)
        {
            reportsAttributeInstance = new ReportAttributeApi(context);
        }
        return reportsAttributeInstance;
    }

    public ReportAttributeApi(Context context)
    {
        mContext = context;
    }

    /**
     * Matches the id column, which the table keeps unique, so at most one row is removed.
     */
    public void deleteReportAttribute(int id)
    {
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_REPORT_ATTRIBUTES,
            ReportAttributeTable.COLUMN_ATTR_SEQ_ID + " = ?" , new String[] {id+""});
    }

    /**
     * The cursor is returned open; the caller must close it, and ReportAttributeHelper checks it
     * for null before use.
     */
    public Cursor getReportAttributes(String reportTypeId)
    {
        Cursor cursor = null;
        cursor = mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_REPORT_ATTRIBUTES, null,
            ReportAttributeTable.COLUMN_REPORT_TYPE_ID + " = ?", new String[] {reportTypeId+""},ReportAttributeTable.COLUMN_SEQUENCE);

        return cursor;
    }

    public void clear()
    {
        // A null selection and null arguments delete every row under the URI.
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_REPORT_ATTRIBUTES, null, null);
    }

    public int insertBulkReportAttribute(ContentValues[] values)
    {
        return mContext.getContentResolver().bulkInsert(TwoWayContentProvider.CONTENT_URI_REPORT_ATTRIBUTES, values);
    }
}
