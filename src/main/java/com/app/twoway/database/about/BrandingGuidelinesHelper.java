/*
 * Keeps an in-memory list of branding guideline records in step with the branding guidelines table
 * through one shared instance. loadBrandingGuidelines reads every row through
 * BrandingGuidelinesApi into mBrandingGuidelinesList and then notifies the listener.
 * insertBrandingGuideLines writes a server response into the table and puts the same objects at
 * the front of that list. Both paths track the largest updated_on seen in mLatestTimeStamp, which
 * getUpdatedTime returns as a string. resetInstance drops the shared instance, so the next
 * getInstance starts with an empty list and a zero timestamp.
 */
package com.app.twoway.database.about;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.twoway.data.AppConstant;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.object.BrandingGuidelinesJsonModel;
import com.app.twoway.object.BrandingGuidelinesJsonModel.BrandingGuidelinesObject;
import com.app.twoway.object.BrandingGuidelinesJsonModel.BrandingGuidelinesResponse;

import java.util.ArrayList;

/**
 * This is used to handle events and insert data to Branding Guidelines table in
 * database
 *
 */
public class BrandingGuidelinesHelper implements AppConstant {
	private static BrandingGuidelinesHelper sBrandingGuidelinesHelper;
	private Context mContext;
	BrandingGuidelinesApi mBrandingGuidelinesApi;
	/**
	 * Only loadBrandingGuidelines and insertBulkBrandingGuidelines fill this list. Both add at
	 * index 0 without clearing it, so entries from earlier calls on the same instance remain.
	 */
	private ArrayList<BrandingGuidelinesObject> mBrandingGuidelinesList;
	/**
	 * Holds the largest updated_on parsed so far. It stays 0 until a row or a response item is
	 * seen, so a fresh instance's getUpdatedTime returns "0".
	 */
	private long mLatestTimeStamp = 0;
	private OnDataLoadListener mListener;

	/**
	 * Prevents instantiation
	 *
	 */
	private BrandingGuidelinesHelper(Context context) {
		mContext = context;
		mBrandingGuidelinesApi = BrandingGuidelinesApi.getInstance(mContext);
		mBrandingGuidelinesList = new ArrayList<BrandingGuidelinesObject>();
	}

	/**
	 * To clear single ton instance of class
	 *
	 */
	public static void resetInstance() {
		// Only the static reference is cleared. An instance a caller still holds keeps its list
		// and timestamp.
		sBrandingGuidelinesHelper = null;
	}

	/*
	 * To get single ton instance of this class
	 */
	public static BrandingGuidelinesHelper getInstance(Context context) {
		// The context from the first call is kept, and later calls ignore their argument until
		// resetInstance.
		if (sBrandingGuidelinesHelper == null) {
			sBrandingGuidelinesHelper = new BrandingGuidelinesHelper(context);
		}
		return sBrandingGuidelinesHelper;
	}

	/**
	 * To get Branding Guidelines table data
	 *
	 */
	public ArrayList<BrandingGuidelinesJsonModel.BrandingGuidelinesObject> getBrandingGuidelinesData() {
		// The field itself is returned, so callers see later additions.
		return mBrandingGuidelinesList;
	}

	/**
	 * To get updated timestamp
	 *
	 */
	public String getUpdatedTime() {
		return "" + mLatestTimeStamp;
	}

	/**
	 * To load complete table data.
	 */
	public void loadBrandingGuidelines(OnDataLoadListener listener) {
		// The listener is called at the end even when the table is empty or the query returns
		// null.
		mListener = listener;
		Cursor mCursor = mBrandingGuidelinesApi.getAllBrandingGuidelines();
		// moveToFirst returns false for an empty result, which skips the loop.
		if (mCursor != null && mCursor.moveToFirst()) {
			do {
				BrandingGuidelinesJsonModel.BrandingGuidelinesObject brandingGuidelinesObj = new BrandingGuidelinesJsonModel.BrandingGuidelinesObject();
				// Each column index is looked up by name for every row, using the names in
				// BrandingGuidelinesTable. A name that is missing from the result gives index -1.
				brandingGuidelinesObj.id = mCursor
						.getInt(mCursor
								.getColumnIndex(BrandingGuidelinesTable.COLUMN_BRANDING_GUIDELINE_ID));
				brandingGuidelinesObj.admin_id = mCursor.getInt(mCursor
						.getColumnIndex(BrandingGuidelinesTable.COLUMN_ADMIN_ID));
				brandingGuidelinesObj.created_on = mCursor
						.getString(mCursor
								.getColumnIndex(BrandingGuidelinesTable.COLUMN_CREATED_ON));
				brandingGuidelinesObj.updated_on = mCursor
						.getString(mCursor
								.getColumnIndex(BrandingGuidelinesTable.COLUMN_UPDATED_ON));
				brandingGuidelinesObj.is_deleted = mCursor
						.getInt(mCursor
								.getColumnIndex(BrandingGuidelinesTable.COLUMN_IS_DELETED));
				brandingGuidelinesObj.about = mCursor.getString(mCursor
						.getColumnIndex(BrandingGuidelinesTable.COLUMN_ABOUT));
				// android_company_logo is read from logo_large, the same pairing that
				// insertBulkBrandingGuidelines writes.
				brandingGuidelinesObj.android_company_logo = mCursor
						.getString(mCursor
								.getColumnIndex(BrandingGuidelinesTable.COLUMN_LOGO_LARGE));
				brandingGuidelinesObj.backend_company_logo = mCursor
						.getString(mCursor
								.getColumnIndex(BrandingGuidelinesTable.COLUMN_BACKEND_COMPANY_LOGO));
				brandingGuidelinesObj.branding_guideline_file = mCursor
						.getString(mCursor
								.getColumnIndex(BrandingGuidelinesTable.COLUMN_GUIDELINES));

				brandingGuidelinesObj.whats_new = mCursor.getString(mCursor
						.getColumnIndex(BrandingGuidelinesTable.COLUMN_WHATS_NEW));

				brandingGuidelinesObj.disclaimer = mCursor
						.getString(mCursor
								.getColumnIndex(BrandingGuidelinesTable.COLUMN_DISCLAIMER));
				brandingGuidelinesObj.board_desc = mCursor
						.getString(mCursor
								.getColumnIndex(BrandingGuidelinesTable.COLUMN_BOARD_DESC));
				brandingGuidelinesObj.staff_desc = mCursor
						.getString(mCursor
								.getColumnIndex(BrandingGuidelinesTable.COLUMN_STAFF_DESC));
				// Adding at index 0 reverses the cursor order: rows A, B, C end up in the list as
				// C, B, A.
				mBrandingGuidelinesList.add(0, brandingGuidelinesObj);
				// To get latest updated time stamp from table
				if (Integer.parseInt(brandingGuidelinesObj.updated_on) > mLatestTimeStamp) {
					// updated_on must be a decimal string within int range, or Integer.parseInt
					// throws NumberFormatException and the listener is not reached. Example: rows
					// with "120" and "95" leave mLatestTimeStamp at 120.
					mLatestTimeStamp = Integer
							.parseInt(brandingGuidelinesObj.updated_on);
				}
			} while (mCursor.moveToNext());
			mCursor.close();
		}
		if (mListener != null) {
			mListener.onDataLoaded("about");
		}
	}

	/**
	 * To insert data into database table.
	 */
	public void insertBrandingGuideLines(BrandingGuidelinesResponse response) {
		// Nothing is written unless the response carries a non-empty updated list. Without one,
		// the deleted ids are not applied either.
		if (response != null && response.data != null
				&& response.data.brandingGuidelines != null
				&& response.data.brandingGuidelines.updated != null
				&& response.data.brandingGuidelines.updated.size() > 0) {
			// Inserting runs before deleting. An id present in both lists is therefore removed
			// from the table, but it stays in mBrandingGuidelinesList.
			insertBulkBrandingGuidelines(response.data.brandingGuidelines.updated);
			if (response.data.brandingGuidelines.deleted != null
					&& response.data.brandingGuidelines.deleted.size() > 0) {
				deleteBrandingGuideLines(response.data.brandingGuidelines.deleted);
			}
		}
	}

	/**
	 * To delete list of branding Guidelines
	 */
	private void deleteBrandingGuideLines(ArrayList<Integer> deletedList) {
		// Each id becomes a separate provider delete, matched on branding_guideline_id rather than
		// _id.
		for (int i = 0; i < deletedList.size(); i++) {
			mBrandingGuidelinesApi.deleteBrandingGuidelines(deletedList.get(i));
		}
	}

	/**
	 * To insert list of branding Guidelines
	 */
	private void insertBulkBrandingGuidelines(
			ArrayList<BrandingGuidelinesObject> brandingGuidelinesList) {
		// Builds one ContentValues per response object, in the same order, and sends them all in a
		// single bulkInsert.
		ContentValues brandingGuidelineValues[] = new ContentValues[brandingGuidelinesList
				.size()];
		for (int i = 0; i < brandingGuidelinesList.size(); i++) {
			BrandingGuidelinesObject brandingGuidelinesObj = brandingGuidelinesList
					.get(i);
			brandingGuidelineValues[i] = new ContentValues();
			// The table declares branding_guideline_id UNIQUE with ON CONFLICT REPLACE, so an item
			// whose id is already stored replaces that row.
			brandingGuidelineValues[i].put(
					BrandingGuidelinesTable.COLUMN_BRANDING_GUIDELINE_ID,
					brandingGuidelinesObj.id);
			brandingGuidelineValues[i].put(
					BrandingGuidelinesTable.COLUMN_IS_DELETED,
					brandingGuidelinesObj.is_deleted);
			brandingGuidelineValues[i].put(BrandingGuidelinesTable.COLUMN_ABOUT,
					brandingGuidelinesObj.about);
			brandingGuidelineValues[i].put(
					BrandingGuidelinesTable.COLUMN_UPDATED_ON,
					brandingGuidelinesObj.updated_on);
			brandingGuidelineValues[i].put(
					BrandingGuidelinesTable.COLUMN_CREATED_ON,
					brandingGuidelinesObj.created_on);
			brandingGuidelineValues[i].put(
					BrandingGuidelinesTable.COLUMN_ADMIN_ID,
					brandingGuidelinesObj.admin_id);
			brandingGuidelineValues[i].put(
					BrandingGuidelinesTable.COLUMN_BACKEND_COMPANY_LOGO,
					brandingGuidelinesObj.backend_company_logo);
			brandingGuidelineValues[i].put(
					BrandingGuidelinesTable.COLUMN_LOGO_LARGE,
					brandingGuidelinesObj.android_company_logo);
			brandingGuidelineValues[i].put(
					BrandingGuidelinesTable.COLUMN_GUIDELINES,
					brandingGuidelinesObj.branding_guideline_file);

			brandingGuidelineValues[i].put(
					BrandingGuidelinesTable.COLUMN_WHATS_NEW,
					brandingGuidelinesObj.whats_new);

			brandingGuidelineValues[i].put(
					BrandingGuidelinesTable.COLUMN_DISCLAIMER,
					brandingGuidelinesObj.disclaimer);

			brandingGuidelineValues[i].put(
					BrandingGuidelinesTable.COLUMN_BOARD_DESC,
					brandingGuidelinesObj.board_desc);
			brandingGuidelineValues[i].put(
					BrandingGuidelinesTable.COLUMN_STAFF_DESC,
					brandingGuidelinesObj.staff_desc);

			// to get latest updated time stamp from complete json response
			if (Integer.parseInt(brandingGuidelinesObj.updated_on) > mLatestTimeStamp) {
				// This uses the same parse rule as the load path. A non-numeric updated_on throws
				// before bulkInsert runs, so nothing from this response reaches the table, though
				// earlier items are already in the list.
				mLatestTimeStamp = Integer
						.parseInt(brandingGuidelinesObj.updated_on);
			}
			// To add into branding guidelines list
			mBrandingGuidelinesList.add(0, brandingGuidelinesObj);
		}
		// The row count that bulkInsert returns is discarded.
		mBrandingGuidelinesApi
				.insertBulkBrandingGuidelines(brandingGuidelineValues);

	}
}
