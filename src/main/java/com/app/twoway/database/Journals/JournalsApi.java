/*
 * Gives one shared access point for journal groups and journals, sending each read and write
 * through ContentResolver to TwoWayContentProvider's group and journal URIs. Group and journal
 * rows are linked only by journal_group_id, so deleting a group does not remove its journals;
 * deleteJournalsByGroupId does that separately. Query methods hand back cursors the caller must
 * close, while the count methods close their own cursors. Bulk inserts rely on the tables' REPLACE
 * rule on the unique id, so reloading the same ids overwrites rows instead of duplicating them.
 */
package com.app.twoway.database.Journals;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.twoway.data.AppConstant;
import com.app.twoway.database.contentprovider.TwoWayContentProvider;

public class JournalsApi implements AppConstant {

    private static JournalsApi journalsApi;
    private Context mContext;

    /**
     * Created on first call with that call's Context; later calls return the same instance and
     * ignore their argument.
     */
    public static JournalsApi getInstance(Context context) {
        if (journalsApi == null) {
            journalsApi = new JournalsApi(context);
        }
        return journalsApi;
    }

    private JournalsApi(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Removes only the group row; journals with that journal_group_id stay until
     * deleteJournalsByGroupId is called.
     */
    public void deleteJournalsGroup(int journalGroupId) {
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_JOURNAL_GROUP,
                JournalGroupsTable.COLUMN_JOURNAL_GROUP_ID + " = ?", new String[]{journalGroupId + ""});
    }

    /**
     * Sorts by name ignoring letter case, so "alpha" comes before "Beta".
     */
    public Cursor getAllJournalsGroup() {
        return mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_JOURNAL_GROUP,
                null, null, null, JournalGroupsTable.COLUMN_NAME + " COLLATE NOCASE ASC ");
    }

    public void updateJournalGroup(ContentValues values, int journalGroupId) {
        mContext.getContentResolver().update(TwoWayContentProvider.CONTENT_URI_JOURNAL_GROUP, values,
                JournalGroupsTable.COLUMN_JOURNAL_GROUP_ID + "=?", new String[]{journalGroupId + ""});
    }

    /**
     * Empties both the groups and the journals tables through the provider.
     */
    public void clear() {
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_JOURNAL_GROUP, null, null);
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_JOURNAL, null, null);
    }

    /**
     * Returns the provider's insert count; a group whose journal_group_id is already stored
     * replaces the existing row.
     */
    public int insertBulkJournalsGroup(ContentValues[] values) {
        return mContext.getContentResolver().bulkInsert(TwoWayContentProvider.CONTENT_URI_JOURNAL_GROUP, values);
    }

    /* ------------------------- Journals ---------------------------------------------*/

    public int deleteJournals(int journalId) {
        // Returns how many journal rows matched journal_id and were deleted, which is 0 or 1 given
        // the unique journal_id.
        return mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_JOURNAL,
                JournalsTable.COLUMN_JOURNAL_ID + " = ?", new String[]{journalId + ""});
    }

    public void deleteJournalsByGroupId(int journalGroupId) {
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_JOURNAL,
                JournalsTable.COLUMN_JOURNAL_GROUP_ID + " = ?", new String[]{journalGroupId + ""});
    }

    public Cursor getAllJournals() {
        return mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_JOURNAL, null,
                null, null, JournalsTable.COLUMN_TIME_STAMP + " DESC");
    }

    /**
     * now is bound as a string and created_on has TEXT affinity, so SQLite compares the two as
     * text: "1700" >= "1650" is true, and so is "9" >= "10". The sixth argument is a null
     * CancellationSignal, and the sort order is null.
     */
    public Cursor getAllJournals(long now) {
        return mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_JOURNAL, null,
                JournalsTable.COLUMN_CREATED_ON + " >= ?",
                new String[]{now + ""}, null, null);
    }

    /**
     * Newest first by time_stamp; since that column is text, the DESC order is lexicographic.
     */
    public Cursor getJournals(int journalGroupId) {
        return mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_JOURNAL, null,
                JournalsTable.COLUMN_JOURNAL_GROUP_ID + " = ?", new String[]{journalGroupId + ""},
                JournalsTable.COLUMN_TIME_STAMP + " DESC ");
    }

    /**
     * journal_id is UNIQUE, so the cursor holds at most one row.
     */
    public Cursor getJournalById(int journalId) {
        return mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_JOURNAL, null,
                JournalsTable.COLUMN_JOURNAL_ID + " = ?", new String[]{journalId + ""}, null);
    }

    public void updateJournals(ContentValues values, int journalId) {
        mContext.getContentResolver().update(TwoWayContentProvider.CONTENT_URI_JOURNAL, values,
                JournalsTable.COLUMN_JOURNAL_ID + "=?", new String[]{journalId + ""});
    }

    /**
     * Asks only for _id and uses the cursor's row count, so no row data is read; the result is 0
     * when the provider returns null.
     */
    public int countJournals(int journalGroupId) {
        int count = 0;
        Cursor cursor = mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_JOURNAL,
                new String[]{JournalsTable.COLUMN_ID}, JournalsTable.COLUMN_JOURNAL_GROUP_ID + "=?",
                new String[]{journalGroupId + ""}, null);

        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    //Count Only Unread Journals
    public int countUnreadJournals(int journalGroupId) {
        int count = 0;
        // The int id is concatenated straight into the clause. read_status has TEXT affinity, so
        // the literal 0 is compared as '0' and only rows storing "0" count as unread.
        String selectionClause = JournalsTable.COLUMN_JOURNAL_GROUP_ID + " = " + journalGroupId +
                " AND " + JournalsTable.COLUMN_READ_STATUS + " = 0";
        Cursor cursor = mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_JOURNAL,
                new String[]{JournalsTable.COLUMN_ID}, selectionClause, null, null);

        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Counts unread journals across all groups with the same read_status test as
     * countUnreadJournals.
     */
    public int countAllUnreadJournals() {
        int count = 0;

        Cursor cursor = mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_JOURNAL,
                new String[]{JournalsTable.COLUMN_ID}, JournalsTable.COLUMN_READ_STATUS + " = 0",
                null, null);

        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    public int insertBulkJournals(ContentValues[] values) {
        return mContext.getContentResolver().bulkInsert(TwoWayContentProvider.CONTENT_URI_JOURNAL, values);
    }

    /* ----------------------- Favourites Journals ------------------------------------------*/
    public Cursor getAllFavouriteJournals() {
        // "1" is bound as text, but favourite_status has INTEGER affinity, so SQLite converts it
        // and matches rows storing 1.
        return mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_JOURNAL, null,
                JournalsTable.COLUMN_FAVOURITE_STATUS + " = ?", new String[]{"1"}, null);
    }

    /**
     * Selects rows whose favourite_sent_status is 1, which is the same flag that
     * updateAllFavouriteUnsentToSentStatus later rewrites.
     */
    public Cursor getAllUnsentFavouriteJournals() {
        return mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_JOURNAL, null,
                JournalsTable.COLUMN_FAVOURITE_SENT_STATUS + " = ?", new String[]{"1"}, null);
    }

    /**
     * Applies the given values to every row with favourite_sent_status 1; the caller's values
     * decide the new status, so without a changed favourite_sent_status the same rows match again
     * on the next call.
     */
    public void updateAllFavouriteUnsentToSentStatus(ContentValues values) {
        mContext.getContentResolver().update(TwoWayContentProvider.CONTENT_URI_JOURNAL, values,
                JournalsTable.COLUMN_FAVOURITE_SENT_STATUS + "=?", new String[]{"1"});
    }

}
