package com.app.twoway.database.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.twoway.database.contentprovider.TwoWayContentProvider;
import com.app.twoway.database.contentprovider.TwoWayDatabaseHelper;

/**
 * Thin wrapper over the contacts content URI; every selection passes the user or group id as a
 * bound argument, except deleteUnwantedContacts, which builds raw SQL.
 */
public class ContactsApi {

    private Context mContext;
    private static ContactsApi contactsApi;

    /**
     * Lazily creates one shared instance from the first Context passed; later calls ignore their
     * context argument.
     */
    public static ContactsApi getInstance(Context context) {
        if (contactsApi == null) {
            contactsApi = new ContactsApi(context);
        }
        return contactsApi;
    }

    public ContactsApi(Context context) {
        mContext = context;
    }

    /**
     * This function is used to delete record using userid
     *
     * @param userId user id of contact to be deleted
     */
    public void deleteContacts(int userId) {
        // Removes every row whose user_id matches; user_id is UNIQUE, so this is at most one row.
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_CONTACTS, "user_id = ?", new String[]{userId + ""});
    }

    /**
     * An contact can be added or deleted through airline group, This function will delete all contacts in group
     *
     * @param groupId airline group id
     * @return number of contacts deleted
     */
    public int deleteAirlineGroupContacts(int groupId) {
        // The returned count is used by the caller to decide whether the in-memory list must be
        // rebuilt.
        int rowsDeleted = mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_CONTACTS, "airline_group_id = ?", new String[]{groupId + ""});
        return rowsDeleted;
    }

    /**
     * This function is used to fetch all contact from database
     *
     * @return list of contacts
     */
    public Cursor getAllContacts() {
        // Ordered by display_name so rows reach the sorted list already in name order.
        return mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_CONTACTS, null, null, null, ContactsTable.COLUMN_DISPLAY_NAME + " ASC");
    }

    /**
     * This function is used to fetch details of specific user from contact database
     *
     * @param userId contact id
     * @return single details of contact
     */
    public Cursor getSpecificContact(int userId) {
        return mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_CONTACTS, null, ContactsTable.COLUMN_USER_ID + " = ?", new String[]{userId + ""}, ContactsTable.COLUMN_DISPLAY_NAME + " ASC");
    }

    /**
     * This function is used to fetch the notes of specific user from contact database
     *
     * @param userId contact id
     * @return notes of contact
     */
    public Cursor getSpecificContactNotes(int userId) {
        String[] projection = {ContactsTable.COLUMN_NOTES};
        // Projects only the notes column, so the cursor cannot be read for any other field.
        return mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_CONTACTS, projection, ContactsTable.COLUMN_USER_ID + " = ?", new String[]{userId + ""}, ContactsTable.COLUMN_DISPLAY_NAME + " ASC");
    }

    /**
     * This function deletes all record in contact table
     */
    public void clear() {
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_CONTACTS, null, null);

    }

    /**
     * This fnction is used to update details of specific user
     *
     * @param values details to be updated in database
     */
    public void updateContacts(ContentValues values, int userId) {
        // Rows with no matching user_id are left unchanged; no row is inserted.
        mContext.getContentResolver().update(TwoWayContentProvider.CONTENT_URI_CONTACTS, values, ContactsTable.COLUMN_USER_ID + "=?", new String[]{userId + ""});
    }

    /**
     * This function is used to save all detils at once bulk using bulk insert
     *
     * @param contentValues array of contact details to be saved in database
     * @return number of records added
     */
    public int insertBulkContacts(ContentValues[] contentValues){
        // Rows with an existing user_id replace the old row through the table's ON CONFLICT
        // REPLACE rule.
        return mContext.getContentResolver().bulkInsert(TwoWayContentProvider.CONTENT_URI_CONTACTS,contentValues);
    }

    /**
     * user_ids is pasted into the NOT IN list as is and must already be a comma-separated, quoted
     * list such as '4','9'.
     */
    protected void deleteUnwantedContacts(String user_ids) {
        SQLiteDatabase db = new TwoWayDatabaseHelper(mContext).getReadableDatabase();
        String selectQuery = "DELETE FROM " + ContactsTable.TABLE_CONTACTS + " WHERE " + ContactsTable.COLUMN_USER_ID + " NOT IN (" + user_ids + ");";
        // the delete is only executed once the cursor is moved
        Cursor cursor = db.rawQuery(selectQuery, null);
        // rawQuery compiles the statement lazily, so it is the cursor walk that makes the DELETE
        // run.
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                cursor.getString(cursor.getColumnIndex(ContactsTable.COLUMN_USER_ID));
                cursor.moveToNext();
            }
        }

        // Closes the helper's own database handle, not one shared with the content provider.
        db.close();
    }

}
