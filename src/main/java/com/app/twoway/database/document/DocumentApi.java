/*
 * Wraps ContentResolver calls on two content provider URIs, one for documents and one for document
 * groups, so callers can read, count, insert, update and delete rows without building selections
 * themselves. Most methods make one resolver call, and clear makes two. Query methods hand the
 * Cursor to the caller, who must close it. The count methods read the row count and close their
 * own cursor. getInstance shares one instance that keeps the Context it was first given.
 */
package com.app.twoway.database.document;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.twoway.database.contentprovider.TwoWayContentProvider;

public class DocumentApi {
    /**
     * Created on the first getInstance call and reused after that, so a Context passed on any
     * later call is ignored.
     */
    private static DocumentApi sDocumentApi;
    private Context mContext;

    public DocumentApi(Context context) {
        this.mContext = context;
    }

    public static DocumentApi getInstance(Context context) {
        if (sDocumentApi == null) {
            sDocumentApi = new DocumentApi(context);
        }
        return sDocumentApi;
    }

    public void deleteDocument(int documentId) {
        // The id is passed as a string selection argument, so an id with no matching row simply
        // deletes nothing.
        this.mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_DOCUMNET, "id = ?", new String[]{"" + documentId});
    }

    public Cursor getAllDocuments() {
        return this.mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_DOCUMNET, null, null, null, "updated_on DESC");
    }

    public Cursor getUpdatedTime() {
        // Appending "LIMIT 1" to the sort order returns at most one row, the greatest updated_on
        // value, and an empty cursor when the table has no rows.
        return this.mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_DOCUMNET, new String[]{"updated_on"}, null, null, "updated_on DESC LIMIT 1");
    }

    /**
     * Empties both tables, removing group rows first and then document rows.
     */
    public void clear() {
        this.mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_DOCUMENT_GROUP, null, null);
        this.mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_DOCUMNET, null, null);
    }

    public void insertBulkDocuments(ContentValues[] values) {
        this.mContext.getContentResolver().bulkInsert(TwoWayContentProvider.CONTENT_URI_DOCUMNET, values);
    }

    public void updateDocument(int documentId, ContentValues values) {
        this.mContext.getContentResolver().update(TwoWayContentProvider.CONTENT_URI_DOCUMNET, values, "id = ?", new String[]{"" + documentId});
    }

    public Cursor getDocument(int documentId) {
        return this.mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_DOCUMNET, null, "id = ?", new String[]{"" + documentId}, null);
    }

    /**
     * Counts matching rows through getCount and returns 0 if the resolver gives back a null
     * cursor. For example, a group with 3 document rows yields 3.
     */
    public int countDocuments(int documentGroupid) {
        int result = 0;
        Cursor c = this.mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_DOCUMNET, new String[]{"id"}, "document_group_id=?", new String[]{"" + documentGroupid}, null);
        if (c != null) {
            result = c.getCount();
            c.close();
        }
        return result;
    }

    public int countUnreadDocumentsOfParticularGroup(int documentGroupid) {
        int result = 0;
        // Matches rows of the given group whose read_status equals the string "0". For group 5 the
        // arguments are {"5", "0"}.
        Cursor c = this.mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_DOCUMNET, new String[]{"id"}, "document_group_id=? " + " AND  " + "read_status=?", new String[]{documentGroupid + "", "0"}, null);
        if (c != null) {
            result = c.getCount();
            c.close();
        }
        return result;
    }

    public int getUnreadDocumentCount() {
        int result = 0;
        Cursor c = this.mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_DOCUMNET, null, "read_status=?", new String[]{"0"}, null);
        if (c != null) {
            result = c.getCount();
            c.close();
        }
        return result;

    }

    /**
     * Returns the row count that the provider's bulkInsert reports.
     */
    public int insertBulkDocumentsGroup(ContentValues[] values) {
        return this.mContext.getContentResolver().bulkInsert(TwoWayContentProvider.CONTENT_URI_DOCUMENT_GROUP, values);
    }

    public void deleteDocumentsGroup(int documentGroupId) {
        // Matches on the group table's document_group_id column, not its local _id key.
        this.mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_DOCUMENT_GROUP,DocumentGroupsTable.COLUMN_DOCUMENT_GROUP_ID+" = ?", new String[]{"" + documentGroupId});
    }

    public void deleteDocumentsByGroupId(int documentGroupId) {
        this.mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_DOCUMNET, "document_group_id = ?", new String[]{"" + documentGroupId});
    }

    public Cursor getAllDocumentsGroup() {
        // COLLATE NOCASE orders names without regard to case, so "apple" sorts before "Banana".
        return this.mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_DOCUMENT_GROUP, null, null, null, "name COLLATE NOCASE ASC ");
    }

    public Cursor getDocuments(int documentGroupId) {
        // Newest first by time_stamp, while getAllDocuments sorts by updated_on.
        return this.mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_DOCUMNET, null, "document_group_id = ?", new String[]{"" + documentGroupId}, "time_stamp DESC ");
    }
}
