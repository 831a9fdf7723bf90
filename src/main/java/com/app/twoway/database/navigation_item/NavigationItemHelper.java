/*
 * Keeps a table of navigation menu entries, one row per JSON key, each holding values in the En,
 * Sl and Sq columns plus an app status column. insertNavItem first bulk-inserts a key-only row for
 * each name in the nav_list string array. It then copies the values for twelve fixed keys from a
 * NavMenuUpdate into those rows through NavigationItemApi updates. The getters read back one
 * column for a key, parsing the Sq column as a menu id and the status column as an integer.
 */
package com.app.twoway.database.navigation_item;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.twoway.R;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.NavigationConstant;
import com.app.twoway.object.NavigationMenuItemString;

public class NavigationItemHelper implements NavigationConstant,AppConstant {

	private static NavigationItemHelper sNAvigationHelper;
	private NavigationItemApi mNavigationItemApi;
	/**
	 * Key names read once from R.array.nav_list in the constructor; their order is the order in
	 * which default rows are inserted.
	 */
	private String[] rowName;

	private NavigationItemHelper(Context context) {
		mNavigationItemApi = NavigationItemApi.getInstance(context);
		rowName = context.getResources().getStringArray(R.array.nav_list);
	}

	/**
	 * Builds one ContentValues per key holding only JsonKey, so the other columns start empty.
	 * Because the table declares JsonKey unique with ON CONFLICT REPLACE, a plain insert of a key
	 * that already exists replaces that row instead of adding a second one.
	 */
	private synchronized void insertNavDefaultData() {

		ContentValues[] defaultValues = new ContentValues[rowName.length];
		for (int i = 0; i < rowName.length; i++) {
			defaultValues[i] = new ContentValues();
			defaultValues[i].put(NavigationItemTable.COLUMN_JSON_KEY,
					rowName[i]);
		}
		mNavigationItemApi.insertBulkNavigationItems(defaultValues);

	}

	/**
	 * Passes the application context rather than the caller's, so keeping the singleton does not
	 * hold on to an Activity.
	 */
	public static NavigationItemHelper getInstance(Context context) {
		if (sNAvigationHelper == null) {
			sNAvigationHelper = new NavigationItemHelper(
					context.getApplicationContext());
		}
		return sNAvigationHelper;
	}

	/**
	 * Drops the cached helper so the next getInstance builds a new one and rereads nav_list; the
	 * NavigationItemApi singleton it wraps is kept.
	 */
	public static void resetInstance() {
		sNAvigationHelper = null;
	}

	/**
	 * Order matters here: the updates match rows by JsonKey, so the default rows must exist first
	 * or the updates change nothing.
	 */
	public synchronized void insertNavItem(NavigationMenuItemString.NavMenuUpdate navMenu) {
		insertNavDefaultData();
		insertNavItemData(navMenu);

	}

	/**
	 * Each block copies one field from the four optional parts of navMenu into temp, then updates
	 * the row whose JsonKey is that field's name. A null part leaves its column out of the update.
	 */
	private synchronized void insertNavItemData(NavigationMenuItemString.NavMenuUpdate navMenu) {
		ContentValues temp = new ContentValues();
		
		if (navMenu.sq != null)
			temp.put(NavigationItemTable.COLUMN_SQ_KEY, navMenu.sq.feeds);
		if (navMenu.en != null)
			temp.put(NavigationItemTable.COLUMN_EN_KEY, navMenu.en.feeds);
		if (navMenu.sl != null)
			temp.put(NavigationItemTable.COLUMN_SL_KEY, navMenu.sl.feeds);
		if(navMenu.app_status != null){
			temp.put(NavigationItemTable.COLUMN_APP_STATUS, navMenu.app_status.feeds);
		}
		// When all four parts are null, temp stays empty and this block and every later one skip
		// their update, since the null checks are the same in each block.
		if (temp.size() > 0) {
			mNavigationItemApi
					.updateNavigationItems("feeds", temp);
		}

		// Each put uses the same column names as the feeds block, so it replaces the feeds value
		// in temp. This update therefore carries the emergency values for each non-null part.
		if (navMenu.sq != null)
			temp.put(NavigationItemTable.COLUMN_SQ_KEY, navMenu.sq.emergency);
		if (navMenu.en != null)
			temp.put(NavigationItemTable.COLUMN_EN_KEY, navMenu.en.emergency);
		if (navMenu.sl != null)
			temp.put(NavigationItemTable.COLUMN_SL_KEY, navMenu.sl.emergency);
		if(navMenu.app_status != null){
			temp.put(NavigationItemTable.COLUMN_APP_STATUS, navMenu.app_status.emergency);
		}
		if (temp.size() > 0) {
			mNavigationItemApi.updateNavigationItems("emergency",
					temp);
		}

		if (navMenu.sq != null)
			temp.put(NavigationItemTable.COLUMN_SQ_KEY, navMenu.sq.report);
		if (navMenu.en != null)
			temp.put(NavigationItemTable.COLUMN_EN_KEY, navMenu.en.report);
		if (navMenu.sl != null)
			temp.put(NavigationItemTable.COLUMN_SL_KEY, navMenu.sl.report);
		if(navMenu.app_status != null){
			temp.put(NavigationItemTable.COLUMN_APP_STATUS, navMenu.app_status.report);
		}
		if (temp.size() > 0) {
			mNavigationItemApi.updateNavigationItems("report", temp);
		}

		if (navMenu.sq != null)
			temp.put(NavigationItemTable.COLUMN_SQ_KEY, navMenu.sq.newsletter);
		if (navMenu.en != null)
			temp.put(NavigationItemTable.COLUMN_EN_KEY, navMenu.en.newsletter);
		if (navMenu.sl != null)
			temp.put(NavigationItemTable.COLUMN_SL_KEY, navMenu.sl.newsletter);
		if(navMenu.app_status != null){
			temp.put(NavigationItemTable.COLUMN_APP_STATUS, navMenu.app_status.newsletter);
		}
		if (temp.size() > 0) {
			mNavigationItemApi.updateNavigationItems("newsletter",
					temp);
		}

		if (navMenu.sq != null)
			temp.put(NavigationItemTable.COLUMN_SQ_KEY, navMenu.sq.document);
		if (navMenu.en != null)
			temp.put(NavigationItemTable.COLUMN_EN_KEY, navMenu.en.document);
		if (navMenu.sl != null)
			temp.put(NavigationItemTable.COLUMN_SL_KEY, navMenu.sl.document);
		if(navMenu.app_status != null){
			temp.put(NavigationItemTable.COLUMN_APP_STATUS, navMenu.app_status.document);
		}
		if (temp.size() > 0) {
			mNavigationItemApi
					.updateNavigationItems("document", temp);
		}

		if (navMenu.sq != null)
			temp.put(NavigationItemTable.COLUMN_SQ_KEY, navMenu.sq.destination);
		if (navMenu.en != null)
			temp.put(NavigationItemTable.COLUMN_EN_KEY, navMenu.en.destination);
		if (navMenu.sl != null)
			temp.put(NavigationItemTable.COLUMN_SL_KEY, navMenu.sl.destination);
		if(navMenu.app_status != null){
			temp.put(NavigationItemTable.COLUMN_APP_STATUS, navMenu.app_status.destination);
		}
		if (temp.size() > 0) {
			mNavigationItemApi.updateNavigationItems("destination",
					temp);
		}

		if (navMenu.sq != null)
			temp.put(NavigationItemTable.COLUMN_SQ_KEY, navMenu.sq.journal);
		if (navMenu.en != null)
			temp.put(NavigationItemTable.COLUMN_EN_KEY, navMenu.en.journal);
		if (navMenu.sl != null)
			temp.put(NavigationItemTable.COLUMN_SL_KEY, navMenu.sl.journal);
		if(navMenu.app_status != null){
			temp.put(NavigationItemTable.COLUMN_APP_STATUS, navMenu.app_status.journal);
		}
		if (temp.size() > 0) {
			mNavigationItemApi.updateNavigationItems("journal", temp);
		}
		
		
		if (navMenu.sq != null)
			temp.put(NavigationItemTable.COLUMN_SQ_KEY, navMenu.sq.survey);
		if (navMenu.en != null)
			temp.put(NavigationItemTable.COLUMN_EN_KEY, navMenu.en.survey);
		if (navMenu.sl != null)
			temp.put(NavigationItemTable.COLUMN_SL_KEY, navMenu.sl.survey);
		if(navMenu.app_status != null){
			temp.put(NavigationItemTable.COLUMN_APP_STATUS, navMenu.app_status.survey);
		}
		if (temp.size() > 0) {
			mNavigationItemApi
					.updateNavigationItems("survey", temp);
		}
		
		
		if (navMenu.sq != null)
			temp.put(NavigationItemTable.COLUMN_SQ_KEY, navMenu.sq.event);
		if (navMenu.en != null)
			temp.put(NavigationItemTable.COLUMN_EN_KEY, navMenu.en.event);
		if (navMenu.sl != null)
			temp.put(NavigationItemTable.COLUMN_SL_KEY, navMenu.sl.event);
		if(navMenu.app_status != null){
			temp.put(NavigationItemTable.COLUMN_APP_STATUS, navMenu.app_status.event);
		}
		if (temp.size() > 0) {
			mNavigationItemApi.updateNavigationItems("event", temp);
		}
		
		// The contact, members and app_info blocks follow the same pattern without braces; only
		// the update call depends on temp.size().
		if (navMenu.sq != null)
		temp.put(NavigationItemTable.COLUMN_SQ_KEY,
				navMenu.sq.contact);
		if (navMenu.en != null)
		temp.put(NavigationItemTable.COLUMN_EN_KEY,
				navMenu.en.contact);
		if (navMenu.sl != null)
		temp.put(NavigationItemTable.COLUMN_SL_KEY,
				navMenu.sl.contact);
		if(navMenu.app_status != null){
			temp.put(NavigationItemTable.COLUMN_APP_STATUS, navMenu.app_status.contact);
		}
		if (temp.size() > 0)
			mNavigationItemApi.updateNavigationItems("contact",
					temp);
		
		if (navMenu.sq != null)
		temp.put(NavigationItemTable.COLUMN_SQ_KEY,
				navMenu.sq.members);
		if (navMenu.en != null)
		temp.put(NavigationItemTable.COLUMN_EN_KEY,
				navMenu.en.members);
		if (navMenu.sl != null)
		temp.put(NavigationItemTable.COLUMN_SL_KEY,
				navMenu.sl.members);
		if(navMenu.app_status != null){
			temp.put(NavigationItemTable.COLUMN_APP_STATUS, navMenu.app_status.members);
		}
		if (temp.size() > 0)
			mNavigationItemApi.updateNavigationItems("members",
					temp);
		
		if (navMenu.sq != null)
		temp.put(NavigationItemTable.COLUMN_SQ_KEY,
				navMenu.sq.app_info);
		if (navMenu.en != null)
		temp.put(NavigationItemTable.COLUMN_EN_KEY,
				navMenu.en.app_info);
		if (navMenu.sl != null)
		temp.put(NavigationItemTable.COLUMN_SL_KEY,
				navMenu.sl.app_info);
		if(navMenu.app_status != null){
			temp.put(NavigationItemTable.COLUMN_APP_STATUS, navMenu.app_status.app_info);
		}
		if (temp.size() > 0)
			mNavigationItemApi.updateNavigationItems("app_info",
					temp);

	}
	
	
	/**
	 * Returns an empty string when the cursor is null or has no row for the key. When a row
	 * exists, it returns the En column of the first match, which is null if that column was never
	 * set.
	 */
	public String getEnKeyValue(String Mkey) {
		Cursor cursor = mNavigationItemApi.getNavigationItem(Mkey);
		String enItem = "";
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				enItem = cursor.getString(cursor.getColumnIndex(NavigationItemTable.COLUMN_EN_KEY));
				cursor.close();
			}
		}
		return enItem;
	}
	
	/**
	 * Same lookup as getEnKeyValue, applied to the Sl column.
	 */
	public String getSlKeyValue(String Mkey) {
		Cursor cursor = mNavigationItemApi.getNavigationItem(Mkey);
		String slItem = "";
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				slItem = cursor.getString(cursor.getColumnIndex(NavigationItemTable.COLUMN_SL_KEY));
				cursor.close();
			}
		}
		return slItem;
	}
	
	/**
	 * Reads the Sq column as text and parses it as an integer menu id. A missing row, a null
	 * column or non-numeric text makes parseInt throw; the exception is caught and the result
	 * stays at -1. Example: a stored "7" gives 7, and no row gives -1.
	 */
	public int getSqKeyValue(String Mkey) {

		Cursor cursor = mNavigationItemApi.getNavigationItem(Mkey);
		String sqItem = null;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				sqItem = cursor.getString(cursor.getColumnIndex(NavigationItemTable.COLUMN_SQ_KEY));
				cursor.close();
			}
		}
		int menuId = -1;
		try {
			menuId =Integer.parseInt(sqItem);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return menuId;
	}
	
	/**
	 * Parses the App_Status column as an integer. No row gives 0, and a null or non-numeric value
	 * makes parseInt throw NumberFormatException, which is caught and also leaves 0.
	 */
	public int getAppStatusValue(String Mkey) {

		Cursor cursor = mNavigationItemApi.getNavigationItem(Mkey);
		int menuStatus = 0;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				try {
					menuStatus = Integer.parseInt(cursor.getString(cursor.getColumnIndex(NavigationItemTable.COLUMN_APP_STATUS)));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				cursor.close();
			}
		}
		return menuStatus;
	}

}
