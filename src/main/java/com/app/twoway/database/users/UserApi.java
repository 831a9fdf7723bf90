/*
 * Data access for the user-details table, reached only through the app's content provider at one
 * URI. A lazily created singleton keeps the Context. Each method passes user_id as a string
 * selection argument and returns the provider's raw result: a new row id, an affected-row count,
 * or an open Cursor that the caller must close.
 */
package com.app.twoway.database.users;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.app.twoway.database.contentprovider.TwoWayContentProvider;

public class UserApi {

	/**
	 * Created on the first getInstance call and then kept, so the Context passed on any later call
	 * is ignored.
	 */
	public static UserApi mInstance = null;
	private Context mContext;

	private UserApi(Context context) {
		mContext = context;
	}

	public static UserApi getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new UserApi(context);
		}
		return mInstance;
	}

	/**
	 * inserting in User Details
	 * 
	 * @param values
	 * @return
	 */
	public int insertUserDetails(ContentValues values) {
		Uri recUri = mContext.getContentResolver().insert(TwoWayContentProvider.CONTENT_URI_USER_DETAILS, values);
		// The provider returns the new row's URI, and its last path segment is parsed as the row
		// id. A non-numeric segment would make parseInt throw NumberFormatException.
		int rowId = Integer.parseInt(recUri.getLastPathSegment());
		return rowId;
	}

	/**
	 * update user details
	 * 
	 * @param values
	 * @param userId
	 * @return
	 */
	public int updateUserDetails(ContentValues values, int userId) {
		String whereClause = "user_id=?";
		int affactedRows = mContext.getContentResolver().update(TwoWayContentProvider.CONTENT_URI_USER_DETAILS, values, whereClause, new String[] { "" + userId });
		return affactedRows;
	}

	/**
	 * get the user details based on userid
	 * 
	 * @param userId
	 * @return
	 */
	public Cursor getUserInfo(int userId) {
		String whereClause = "user_id=?";
		Cursor cursor = mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_USER_DETAILS, null, whereClause, new String[] { "" + userId }, null, null);
		return cursor;
	}

	public Cursor getUserNotes(int userId) {
		String whereClause = "user_id=?";
		// Only the notes column is projected, so callers read it by name from a one-column cursor.
		Cursor cursor = mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_USER_DETAILS, new String[] { "notes" }, whereClause,
				new String[] { "" + userId }, null, null);
		return cursor;
	}

	/**
	 * table clear
	 */
	public void clear() {
		// No selection is passed, so the provider is asked to delete every row at this URI.
		mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_USER_DETAILS, null, null);
	}

}
