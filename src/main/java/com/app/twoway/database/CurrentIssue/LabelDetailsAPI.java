/*
 * Wraps ContentResolver calls on the provider's label-detail URI to bulk insert, delete all, and
 * query every label detail row; the rows go through TwoWayContentProvider rather than straight to
 * SQLite.
 */
package com.app.twoway.database.CurrentIssue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.twoway.database.contentprovider.TwoWayContentProvider;

public class LabelDetailsAPI{

    private static LabelDetailsAPI labelDetailsAPI;
    private Context mContext;

    /**
     * Lazily creates one shared instance, and the Context from the first call is kept, so Contexts
     * passed on later calls are ignored.
     */
    public static LabelDetailsAPI getInstance(Context context) {
        if (labelDetailsAPI == null) {
            labelDetailsAPI = new LabelDetailsAPI(context);
        }
        return labelDetailsAPI;
    }

    public LabelDetailsAPI(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Returns the row count that the provider's bulkInsert reports.
     */
    public int insertBulkLabelDetail(ContentValues[] values) {
        return mContext.getContentResolver().bulkInsert(TwoWayContentProvider.CONTENT_URI_LABEL_DETAIL, values);
    }

    /**
     * Passing a null selection deletes every label detail row.
     */
    public void clear() {
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_LABEL_DETAIL, null, null);
    }

    /**
     * The caller owns the returned cursor and must close it; the cursor may be null.
     */
    public Cursor getAllLabelDetails() {
        return mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_LABEL_DETAIL, null, null, null, null);
    }
}
