/*
 * Wraps the app's content provider for the current-issue table with a bulk insert, a delete of
 * every row and an unfiltered query, each made through the ContentResolver of the stored context.
 * getInstance builds one shared instance from the first context it is given and returns that
 * instance afterwards, ignoring later contexts.
 */
package com.app.twoway.database.CurrentIssue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.twoway.database.contentprovider.TwoWayContentProvider;

public class CurrentIssueApi {

    private Context mContext;
    private static CurrentIssueApi instance;

    public static CurrentIssueApi getInstance(Context mContext) {

        if (instance == null) {
            instance = new CurrentIssueApi(mContext);
        }

        return instance;
    }

    public CurrentIssueApi(Context mContext) {
        this.mContext = mContext;
    }

    public int insertBulkCurrentIssues(ContentValues[] contentValues) {
        ContentResolver resolver = mContext.getContentResolver();
        int numbers = resolver.bulkInsert(TwoWayContentProvider.CONTENT_URI_CURRENT_ISSUE, contentValues);

        return numbers;
    }

    public void clear() {
        ContentResolver resolver = mContext.getContentResolver();
        // Null selection and arguments delete every row under the URI; CurrentIssueHelper calls
        // this before each rewrite.
        resolver.delete(TwoWayContentProvider.CONTENT_URI_CURRENT_ISSUE, null, null);
    }


    public Cursor getAllCurrentIssues() {
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = resolver.query(TwoWayContentProvider.CONTENT_URI_CURRENT_ISSUE, null, null, null, null);
        return cursor;
    }

}
