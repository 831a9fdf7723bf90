/*
 * Wraps the ContentResolver calls on the emergency content URI: it inserts one row, queries every
 * row with no projection, filter or sort order, and deletes every row. getInstance caches one
 * instance in a static field, and that instance keeps the Context passed on the first call.
 */
package com.app.twoway.database.emergency;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.app.twoway.database.contentprovider.TwoWayContentProvider;

public class EmergenciesApi {

	private static EmergenciesApi emergenciesApi;

	public static EmergenciesApi getInstance(Context context) {
		if (emergenciesApi == null)
			emergenciesApi = new EmergenciesApi(context);
		return emergenciesApi;
	}

	private Context mContext;

	public EmergenciesApi(Context context) {
		mContext = context;
	}

	/**
	 * Returns the last path segment of the Uri that the resolver returns, parsed as an int.
	 */
	public int insertEmergency(ContentValues contentValues) {
		Uri result = mContext.getContentResolver().insert(
				TwoWayContentProvider.CONTENT_URI_EMERGENCY, contentValues);

		return Integer.parseInt(result.getLastPathSegment());
	}

	public Cursor getAllEmergencies() {
		return mContext.getContentResolver().query(
				TwoWayContentProvider.CONTENT_URI_EMERGENCY, null, null, null,
				null);
	}

	public void clear() {
		mContext.getContentResolver().delete(
				TwoWayContentProvider.CONTENT_URI_EMERGENCY, null, null);
	}

}
