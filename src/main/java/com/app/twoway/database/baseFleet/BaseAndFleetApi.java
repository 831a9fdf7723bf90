/*
 * Wraps ContentResolver calls on the base_fleet content URI: queries by id and category, by
 * category alone or for all rows, plus a full delete and a bulk insert. Callers own the returned
 * cursors and must close them.
 */
package com.app.twoway.database.baseFleet;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.twoway.database.contentprovider.TwoWayContentProvider;

/*
 * BaseAndFleetApi class is used to make database operations to table base_fleet.
 * 
 * */
public class BaseAndFleetApi {

    private static BaseAndFleetApi boardAndStaffApi;
    private Context mContext;

    /**
     * Caches the first instance along with that call's context. The public constructor creates
     * separate instances outside this cache.
     */
    public static BaseAndFleetApi getInstance(Context mContext) {
        if (boardAndStaffApi == null) {
            boardAndStaffApi = new BaseAndFleetApi(mContext);
        }

        return boardAndStaffApi;
    }

    public BaseAndFleetApi(Context mContext) {
        this.mContext = mContext;
    }

    public Cursor getRow(int id, int category) {
        // The selection names the columns id and category directly, matching COLUMN_BASE_FLEET_ID
        // and COLUMN_CATEGORY.
        return mContext.getContentResolver().query(
                TwoWayContentProvider.CONTENT_URI_BASE_FLEET, null, "id=? and category = ?",
                new String[]{String.valueOf(id), String.valueOf(category)}, null);
    }

    public Cursor getAllData() {
        return mContext.getContentResolver().query(
                TwoWayContentProvider.CONTENT_URI_BASE_FLEET, null, null, null, null);
    }

    public Cursor getRanks(int category) {
        // This overload passes null for both the sort order and the cancellation signal.
        return mContext.getContentResolver().query(
                TwoWayContentProvider.CONTENT_URI_BASE_FLEET, null,
                BaseAndFleetTable.COLUMN_CATEGORY + " = ?", new String[]{String.valueOf(category)}, null, null);
    }

    public void clear() {
        mContext.getContentResolver().delete(
                TwoWayContentProvider.CONTENT_URI_BASE_FLEET, null, null);
    }

    public int insertBulkBaseAndFleet(ContentValues values[]) {
        return mContext.getContentResolver().bulkInsert(
                TwoWayContentProvider.CONTENT_URI_BASE_FLEET, values);
    }

}
