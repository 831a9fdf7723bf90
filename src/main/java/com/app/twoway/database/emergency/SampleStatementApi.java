/*
 * Wraps the ContentResolver calls on the sample statement content URI: inserts a row, queries the
 * listed columns, and deletes every row. getInstance caches one instance statically with the
 * Context from its first call.
 */
package com.app.twoway.database.emergency;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.app.twoway.database.contentprovider.TwoWayContentProvider;

public class SampleStatementApi {
	private static SampleStatementApi sampleStatementApi;

	public static SampleStatementApi getInstance(Context context) {
		if (sampleStatementApi == null)
			sampleStatementApi = new SampleStatementApi(context);
		return sampleStatementApi;
	}

	/**
	 * The columns getAllSampleStatement requests; EmergencyHelper reads the cursor using these
	 * same literal names.
	 */
	public static String[] PROJECTION = new String[] {
			"_id",
			"sample_statement_id",
			"admin_id",
			"form_details",
			"created_on",
			"updated_on",
			"is_deleted" };

	private Context mContext;

	public SampleStatementApi(Context context) {
		mContext = context;
	}

	public int insertSampleStatement(ContentValues contentValues) {
		Uri result = mContext.getContentResolver().insert(
				TwoWayContentProvider.CONTENT_URI_SAMPLE_STATEMENTS,
				contentValues);

		// When the resolver returns no Uri, this returns 0 rather than parsing; otherwise it
		// returns the last path segment parsed as an int.
		if (result != null)
			return Integer.parseInt(result.getLastPathSegment());
		else
			return 0;
	}

	public Cursor getAllSampleStatement() {

		return mContext.getContentResolver().query(
				TwoWayContentProvider.CONTENT_URI_SAMPLE_STATEMENTS,
				PROJECTION, null, null, null);
	}

	public void clear() {
		mContext.getContentResolver().delete(
				TwoWayContentProvider.CONTENT_URI_SAMPLE_STATEMENTS, null, null);
	}
}
