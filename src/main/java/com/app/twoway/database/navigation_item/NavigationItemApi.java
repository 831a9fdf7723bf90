/*
 * Thin wrapper over the ContentResolver for the navigation item content URI. It clears all rows,
 * bulk inserts rows, and updates or queries the rows whose JsonKey equals a given key.
 * NavigationItemHelper reaches it through getInstance.
 */
package com.app.twoway.database.navigation_item;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.twoway.database.contentprovider.TwoWayContentProvider;

public class NavigationItemApi {


	private static NavigationItemApi sDocumentApi;
	private Context mContext;

	public NavigationItemApi(Context context) {
		mContext = context;
	}

	/**
	 * Caches the first instance built, so later calls get back that object holding the first
	 * context, whatever context they pass.
	 */
	public static NavigationItemApi getInstance(Context context) {

		if (sDocumentApi == null)
			sDocumentApi = new NavigationItemApi(context);
		return sDocumentApi;
	}

	public void clear() {
		mContext.getContentResolver().delete(
				TwoWayContentProvider.CONTENT_URI_NAVIGATION_ITEM, null, null);
	}

	public void insertBulkNavigationItems(ContentValues[] cv) {

		mContext.getContentResolver().bulkInsert(
				TwoWayContentProvider.CONTENT_URI_NAVIGATION_ITEM, cv);
	}

	public void updateNavigationItems(String key, ContentValues cv) {

		mContext.getContentResolver().update(
				TwoWayContentProvider.CONTENT_URI_NAVIGATION_ITEM, cv,
				NavigationItemTable.COLUMN_JSON_KEY + " = ?",
				new String[] { key });
		
	}

	/**
	 * Returns every column of the matching rows; the caller must close the cursor.
	 */
	public Cursor getNavigationItem(String key) {

		return mContext.getContentResolver()
				.query(TwoWayContentProvider.CONTENT_URI_NAVIGATION_ITEM, null,
						NavigationItemTable.COLUMN_JSON_KEY + " = ?",
						new String[] { key }, null);

	}

}
