/*
 * Wraps ContentResolver calls for committees and committee members behind one shared instance,
 * addressing data through the TwoWayContentProvider URIs. Reads return cursors that the caller
 * must close. Writes and deletes select rows by committee id or by member id, and clear empties
 * both URIs.
 */
package com.app.twoway.database.committees;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.twoway.database.contentprovider.TwoWayContentProvider;

public class CommitteesApi {

    /**
     * Created on the first getInstance call; later calls ignore their context argument and reuse
     * the first one.
     */
    private static CommitteesApi sCommitteesApi;
    private Context mContext;

    public static CommitteesApi getInstance(Context context) {
        if (sCommitteesApi == null) {
            sCommitteesApi = new CommitteesApi(context);
        }
        return sCommitteesApi;
    }

    private CommitteesApi(Context context) {
        this.mContext = context;

    }

    public void deleteCommittees(int setId) {
        // The id is sent as a string bind argument, so setId 7 becomes "7" for the ? placeholder.
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_COMMITTEES,
                "committee_id = ?", new String[]{"" + setId});
    }

    public Cursor getAllCommittees() {
        // A null projection returns every column.
        return mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_COMMITTEES,
                null, null, null, "name ASC");
    }

    public void clear() {
        // Empties committees first, then members, so no member rows remain after a full reset.
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_COMMITTEES, null, null);
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_COMMITTEES_MEMBER, null, null);
    }

    public int insertBulkCommittees(ContentValues[] values) {
        // Returns the row count that the provider reports for the bulk insert.
        return mContext.getContentResolver().bulkInsert(TwoWayContentProvider.CONTENT_URI_COMMITTEES, values);
    }

    public void deleteCommitteeMember(int setId) {
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_COMMITTEES_MEMBER,
                CommitteeMembersTable.COLUMN_COMMITTEE_MEMBER_ID + " = ?", new String[]{"" + setId});
    }

    /**
     * Matches members by their committee and orders them by member_order; because that column is
     * text, the order is lexical.
     */
    public Cursor getCommitteeMember(int committeeId) {
        return mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_COMMITTEES_MEMBER,
                null, CommitteeMembersTable.COLUMN_COMMITTEE_ID + " = ?", new String[]{"" + committeeId}, CommitteeMembersTable.COLUMN_ORDER + " ASC");
    }

    public Cursor getCommitteeMemberNotes(int committee_member_id) {
        // Only the notes column is returned.
        return mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_COMMITTEES_MEMBER,
                new String[]{CommitteeMembersTable.COLUMN_NOTES}, CommitteeMembersTable.COLUMN_COMMITTEE_MEMBER_ID + " = ?", new String[]{"" + committee_member_id}, CommitteeMembersTable.COLUMN_ORDER + " ASC");
    }

    public void updateCommitteeMember(ContentValues values, int setId) {
        mContext.getContentResolver().update(TwoWayContentProvider.CONTENT_URI_COMMITTEES_MEMBER, values,
                CommitteeMembersTable.COLUMN_COMMITTEE_MEMBER_ID + "=?", new String[]{"" + setId});
    }

    public int insertBulkCommitteeMember(ContentValues[] values) {
        // Returns the inserted row count reported by the provider.
        return mContext.getContentResolver().bulkInsert(TwoWayContentProvider.CONTENT_URI_COMMITTEES_MEMBER, values);
    }
}
