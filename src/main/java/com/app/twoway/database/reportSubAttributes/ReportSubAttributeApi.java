/*
 * Wraps ContentResolver calls against the report sub-attribute content URI, so callers never build
 * the URI or the selection strings themselves. One shared instance is created lazily and keeps its
 * Context. Its insert, bulk insert, query and delete methods all go through that context's
 * resolver. clear removes every row, while the query and the other delete bind their filter values
 * as '?' arguments.
 */
package com.app.twoway.database.reportSubAttributes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.twoway.database.contentprovider.TwoWayContentProvider;

public class ReportSubAttributeApi {

    private Context mContext;
    /**
     * Filled by the first getInstance call, so the Context from that call is kept and the Context
     * passed to any later call is ignored.
     */
    public static ReportSubAttributeApi reportSubAttributeInstance;

    public static ReportSubAttributeApi getInstance(Context context) {
        if(reportSubAttributeInstance == null) {
            reportSubAttributeInstance = new ReportSubAttributeApi(context);
        }
        return reportSubAttributeInstance;
    }

    public ReportSubAttributeApi(Context context) {
        mContext = context;
    }

    public void clear() {
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_REPORT_SUBATTRIBUTES, null, null);
    }

    public int insertBulkReportSubAttribute(ContentValues contentValues [])
    {
        return mContext.getContentResolver().bulkInsert(TwoWayContentProvider.CONTENT_URI_REPORT_SUBATTRIBUTES
                , contentValues);
    }
    public void insertReportSubAttribute(ContentValues contentValues)
    {
        mContext.getContentResolver().insert(TwoWayContentProvider.CONTENT_URI_REPORT_SUBATTRIBUTES
                , contentValues);
    }

    /**
     * Matches rows whose report type id and parent attribute id both equal the arguments. No
     * projection or sort order is given, so every column comes back in the provider's order. The
     * cursor is returned open and the caller must close it.
     */
    public Cursor getReportSubAttributesData(int reportTypeId, int parentAttrId)
    {
        String [] selectionArgs = {String.valueOf(reportTypeId), String.valueOf(parentAttrId)};
        return mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_REPORT_SUBATTRIBUTES, null,
                ReportSubAttributeTable.COLUMN_REPORT_TYPE_ID+"=? AND "
                        +ReportSubAttributeTable.COLUMN_PARENT_ATTRIBUTE_ID + "=?", selectionArgs, null, null);
    }

    /**
     * Filters on the parent sequence id column, not on the parent attribute id that the query
     * uses.
     */
    public void deleteSubAttributes(int seqId)
    {
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_REPORT_SUBATTRIBUTES, ReportSubAttributeTable.COLUMN_PARENT_ATTR_SEQ_ID +
                " = ?", new String[] {""+seqId});
    }
}
