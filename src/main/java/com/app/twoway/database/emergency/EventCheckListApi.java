/*
 * Wraps the ContentResolver calls on the event checklist content URI: queries every row, deletes
 * by event_id or deletes every row, updates by event_id, and bulk inserts. One instance is cached
 * statically and keeps the first Context it was given.
 */
package com.app.twoway.database.emergency;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.twoway.database.contentprovider.TwoWayContentProvider;

public class EventCheckListApi {

	private static EventCheckListApi eventCheckListApi;

	public static EventCheckListApi getInstance(Context context) {
		if (eventCheckListApi == null)
			eventCheckListApi = new EventCheckListApi(context);
		return eventCheckListApi;
	}

	private Context mContext;

	public EventCheckListApi(Context context) {
		mContext = context;
	}

	/**
	 * Matches on event_id, the server event id, not on the local _id.
	 */
	public void deleteEventCheckList(int id) {
		mContext.getContentResolver().delete(
				TwoWayContentProvider.CONTENT_URI_EVENT_CHECK_LIST,
				EventChecklistTable.COLUMN_EVENT_ID + " = ?",
				new String[] { id + "" });
	}

	public Cursor getAllEventCheckList() {
		return mContext.getContentResolver().query(
				TwoWayContentProvider.CONTENT_URI_EVENT_CHECK_LIST, null, null,
				null, null);
	}

	public void clear() {
		mContext.getContentResolver().delete(
				TwoWayContentProvider.CONTENT_URI_EVENT_CHECK_LIST, null, null);
	}

	/**
	 * Updates every row whose event_id equals eventId; the table's unique event_id means this is
	 * at most one row.
	 */
	public void updateEventCheckList(
			ContentValues values, int eventId) {
		mContext.getContentResolver().update(
				TwoWayContentProvider.CONTENT_URI_EVENT_CHECK_LIST, values,
				EventChecklistTable.COLUMN_EVENT_ID + "=?",
				new String[] { eventId + "" });
	}

	/**
	 * Returns whatever count the provider's bulkInsert reports.
	 */
	public int insertBulkEventCheckList(ContentValues values[]) {
		return mContext.getContentResolver().bulkInsert(
				TwoWayContentProvider.CONTENT_URI_EVENT_CHECK_LIST, values);
	}
}
