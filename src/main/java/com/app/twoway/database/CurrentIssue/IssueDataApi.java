/*
 * Wraps content-provider calls for the per-issue data table: a bulk insert, a delete of every row,
 * a full query, an update of rows by their id column, and a query for rows whose event_type is 1,
 * which CurrentIssueHelper treats as recurring events. As with CurrentIssueApi, getInstance keeps
 * the first context it receives and ignores later ones.
 */
package com.app.twoway.database.CurrentIssue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.twoway.data.AppConstant;
import com.app.twoway.database.contentprovider.TwoWayContentProvider;

public class IssueDataApi implements AppConstant {

    private Context mContext;
    private static IssueDataApi instance;

    public static IssueDataApi getInstance(Context mContext) {

        if (instance == null) {
            instance = new IssueDataApi(mContext);
        }

        return instance;
    }

    public IssueDataApi(Context mContext) {
        this.mContext = mContext;
    }

    public int insertBulkIssueDate(ContentValues[] contentValues) {
        ContentResolver resolver = mContext.getContentResolver();
        int numbers = resolver.bulkInsert(TwoWayContentProvider.CONTENT_URI_ISSUE_DATE, contentValues);

        return numbers;
    }

    public void clear() {
        ContentResolver resolver = mContext.getContentResolver();
        resolver.delete(TwoWayContentProvider.CONTENT_URI_ISSUE_DATE, null, null);
    }


    public Cursor getAllIssueDate() {
        ContentResolver resolver = mContext.getContentResolver();
        Cursor cursor = resolver.query(TwoWayContentProvider.CONTENT_URI_ISSUE_DATE, null, null, null, null);
        return cursor;
    }

    public void updateIssueData(ContentValues values, int id){
        ContentResolver resolver = mContext.getContentResolver();
        // The int id is bound as a string argument; every row whose id column matches is updated,
        // so rows sharing an id change together.
        resolver.update(TwoWayContentProvider.CONTENT_URI_ISSUE_DATE, values, "id=?", new String[]{id+""});
    }

    public Cursor getAllRecurringEvents() {
        ContentResolver resolver = mContext.getContentResolver();
        // The selection argument is the string "1"; the result feeds the recurrence step in
        // CurrentIssueHelper.
        Cursor cursor = resolver.query(TwoWayContentProvider.CONTENT_URI_ISSUE_DATE, null, "event_type = ?", new String[]{"1"}, null);
        return cursor;
    }

}
