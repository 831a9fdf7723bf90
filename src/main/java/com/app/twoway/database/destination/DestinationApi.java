/*
 * Runs deletes, queries and bulk inserts for areas, their destinations and each destination's
 * contact entries through the app's ContentResolver and provider URIs. Rows are matched by the ids
 * stored in columns such as area_id, destination_id and contact_id, not by the table's _id. One
 * shared instance keeps the Context from its first creation. Each returned Cursor belongs to the
 * caller, who must close it.
 */
package com.app.twoway.database.destination;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.app.twoway.database.contentprovider.TwoWayContentProvider;

public class DestinationApi {
    /**
     * Lives for the whole process once it is created.
     */
    private static DestinationApi destinationApi;
    private Context mContext;

    /**
     * Only the first call's context is stored. Every later call returns the same object and
     * ignores its argument.
     */
    public static DestinationApi getInstance(Context context){
        if (destinationApi == null){
            destinationApi = new DestinationApi(context);
        }
        return destinationApi;
    }

    private DestinationApi(Context context){
        mContext = context;
    }

    // Area

    public void deleteArea(int areaId) {
        // Removes only Area rows whose area_id matches. Destinations in that area are left in
        // place.
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_AREA,
                AreaTable.COLUMN_AREA_ID +" = ?",
                new String[]{String.valueOf(areaId)});
    }

    public Cursor getArea(){
        // The null projection returns all columns. NOCASE sorts "alpha" before "Beta", where a
        // plain sort would put "Beta" first.
        return mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_AREA, null, null, null, AreaTable.COLUMN_NAME + " COLLATE NOCASE ASC ");
    }

    /**
     * Empties Area, Destination and DestinationContacts with no selection. DestinationRating is
     * not touched.
     */
    public void clear(){
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_AREA, null, null);
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_DESTINATION, null, null);
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_DESTINATION_CONTACTS, null, null);
    }

    public int insertBulkArea(ContentValues[] cv){
        // The result is the provider's count of inserted rows. Because area_id is UNIQUE ON
        // CONFLICT REPLACE, re-sending an existing area replaces the row and gives it a new _id,
        // not a duplicate.
        int rowsUpdate = mContext.getContentResolver().bulkInsert(TwoWayContentProvider.CONTENT_URI_AREA, cv);
        return rowsUpdate;
    }

    // Destination

    public void deleteDestination(int destinationId) {
        // Uses a literal column name, not a table constant.
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_DESTINATION,
                "destination_id = ?",
                new String[]{String.valueOf(destinationId)});
    }

    public Cursor getDestination(int areaId){
        Uri uri = TwoWayContentProvider.CONTENT_URI_DESTINATION;
        // Returns one area's destinations, ordered by airport_code regardless of letter case.
        return mContext.getContentResolver().query(uri, null, "area_id = ?", new String[]{String.valueOf(areaId)}, "airport_code COLLATE NOCASE ASC ");
    }

    public Cursor getDestinations(){
        Uri uri = TwoWayContentProvider.CONTENT_URI_DESTINATION;
        // With no sort order, the row order is not defined.
        return mContext.getContentResolver().query(uri, null, null, null, null);
    }

    public int insertBulkDestination(ContentValues[] cv){
        int rowsUpdate = mContext.getContentResolver().bulkInsert(TwoWayContentProvider.CONTENT_URI_DESTINATION, cv);
        return rowsUpdate;
    }

    // Destination contacts

    public void deleteDestinationContacts(int contactId) {
        // contact_id is a text column. The int becomes its decimal string, so 42 matches the
        // stored "42".
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_DESTINATION_CONTACTS,
                DestinationContactsTable.COLUMN_CONTACT_ID +" = ?",
                new String[]{String.valueOf(contactId)});
    }

    public void deleteDestinationContactsByDestination(int destinationId) {
        // Removes every contact of one destination, while deleteDestinationContacts removes a
        // single contact by contact_id.
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_DESTINATION_CONTACTS,
                DestinationContactsTable.COLUMN_DESTINATION_ID +" = ?",
                new String[]{String.valueOf(destinationId)});
    }

    public Cursor getDestinationContacts(int destinationId){
        Uri uri = TwoWayContentProvider.CONTENT_URI_DESTINATION_CONTACTS;
        // Sorts newest first by the text in updated_on. This is string order, so it matches time
        // order only when every value has the same fixed-width, year-first format.
        return mContext.getContentResolver().query(uri, null, DestinationContactsTable.COLUMN_DESTINATION_ID + " = ?", new String[]{String.valueOf(destinationId)}, DestinationContactsTable.COLUMN_UPDATED_ON + " DESC ");
    }

    public int insertBulkDestinationContacts(ContentValues[] cv){
        // contact_id is UNIQUE ON CONFLICT REPLACE, so re-sent contacts overwrite their old rows.
        int rowsUpdate = mContext.getContentResolver().bulkInsert(TwoWayContentProvider.CONTENT_URI_DESTINATION_CONTACTS, cv);
        return rowsUpdate;
    }
}
