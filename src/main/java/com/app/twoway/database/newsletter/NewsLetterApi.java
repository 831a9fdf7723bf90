/*
 * Wraps ContentResolver calls on the newsletter content URI. It covers deletes, queries and
 * updates by the id column, queries by a created_on lower bound, label list, read status and
 * favourite flags, plus bulk insert and a full clear. Each selection uses ? placeholders, with
 * numbers passed as strings. Callers must close the cursors these methods return; getUnReadcount
 * closes its own.
 */
package com.app.twoway.database.newsletter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.twoway.data.AppConstant;
import com.app.twoway.database.contentprovider.TwoWayContentProvider;

import java.util.ArrayList;

public class NewsLetterApi implements AppConstant {

	private Context mContext;

	private static NewsLetterApi NewsLettersApi;

	/**
	 * Caches the first instance built, so later calls ignore the context they pass.
	 */
	public static NewsLetterApi getInstance(Context context) {
		if (NewsLettersApi == null)
			NewsLettersApi = new NewsLetterApi(context);
		return NewsLettersApi;
	}

	private NewsLetterApi(Context context) {
		mContext = context;
	}

	public int deleteNewsLetter(int messageId) {
		return mContext.getContentResolver().delete(
				TwoWayContentProvider.CONTENT_URI_NEWSLETTER,
				"id = ?",
				new String[] { messageId + "" });
	}

	public Cursor getAllNewsletters() {
		return mContext.getContentResolver().query(
				TwoWayContentProvider.CONTENT_URI_NEWSLETTER, null, null, null,
				"dateTimeStamp DESC");
	}

	public Cursor getNewsLetterById(int messageId) {
		return mContext.getContentResolver().query(
				TwoWayContentProvider.CONTENT_URI_NEWSLETTER, null,
				"id = ?",
				new String[] { messageId + "" }, null);

	}

	public Cursor getNewsLetters(long timeStamp) {
		return mContext.getContentResolver().query(
				TwoWayContentProvider.CONTENT_URI_NEWSLETTER, null,
				"created_on >= ?",
				new String[] { timeStamp + "" }, null, null);
	}

	public void clear() {
		mContext.getContentResolver().delete(
				TwoWayContentProvider.CONTENT_URI_NEWSLETTER, null, null);
	}

	public void updateNewsLetter(ContentValues contentValues, int messageId) {
		mContext.getContentResolver().update(
				TwoWayContentProvider.CONTENT_URI_NEWSLETTER, contentValues,
				"id=?",
				new String[] { messageId + "" });

	}

	

	/**
	 * Counts the rows whose read_status is "0" by fetching them and taking the cursor size; a null
	 * cursor gives 0.
	 */
	public int getUnReadcount() {
		Cursor cursor = mContext.getContentResolver().query(
				TwoWayContentProvider.CONTENT_URI_NEWSLETTER, null,
				"read_status=?", new String[] { "0" },
				null);
		int count = 0;
		if (cursor != null) {
			count = cursor.getCount();
			cursor.close();
		}
		
		return count;
	}

	/**
	 * Returns the row count that the provider's bulkInsert reports.
	 */
	public int insertBulkNewsLetter(ContentValues[] contentValues) {
	return 	mContext.getContentResolver().bulkInsert(
				TwoWayContentProvider.CONTENT_URI_NEWSLETTER, contentValues);
	}

	/**
	 * Builds one "lable = ?" term per label, joined by OR, in the same order as the arguments. For
	 * example, ["a","b"] gives "lable = ? OR lable = ?" with args a and b. An empty list leaves
	 * the selection as an empty string with no arguments.
	 */
	public Cursor getFilteredNewsLetters(ArrayList<String> labels) {
		String whereClause = "";
		for (int i = 0; i < labels.size(); i++) {
			if (i == 0) {
				whereClause = "lable = ?";
			} else {
				whereClause += " OR lable = ?";
			}
		}
		return mContext.getContentResolver().query(
				TwoWayContentProvider.CONTENT_URI_NEWSLETTER, null,
				whereClause, labels.toArray(new String[labels.size()]), null,
				null);
	}

	public Cursor getAllFavouriteNewsLetters() {
		return mContext.getContentResolver().query(
				TwoWayContentProvider.CONTENT_URI_NEWSLETTER,
				null,
				"favourite_status = ?",
				new String[] { "1" },
				null);
	}

	/**
	 * Selects the rows whose favourite_sent_status is "1", which is the same set that
	 * updateAllFavouriteUnsentToSentStatus rewrites.
	 */
	public Cursor getAllUnsentFavouriteNewsLetters() {
		return mContext.getContentResolver().query(
				TwoWayContentProvider.CONTENT_URI_NEWSLETTER,
				null,
				"favourite_sent_status = ?",
				new String[] { "1" },
				null);
	}

	/**
	 * Applies the given values to every row whose favourite_sent_status is "1".
	 */
	public void updateAllFavouriteUnsentToSentStatus(
			ContentValues contentValues) {
		mContext.getContentResolver().update(
				TwoWayContentProvider.CONTENT_URI_NEWSLETTER, contentValues,
				"favourite_sent_status=?",
				new String[] { "1" });

	}
}
