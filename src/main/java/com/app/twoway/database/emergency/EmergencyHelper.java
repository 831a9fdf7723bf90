/*
 * Keeps in memory one emergency record, one sample statement and a list of event checklist items,
 * reading them through the three Api singletons and writing server payloads back through them.
 * Each load method fills its cache only when the cache is empty, then calls the listener with a
 * fixed key string whether or not a row was found. Each insert method replaces the stored rows and
 * the cached value. The checklist list is shared state that is changed in place: getEventCheckList
 * sorts it by id, moves checked items after unchecked ones and sets header flags, and that list is
 * what callers get back.
 */
package com.app.twoway.database.emergency;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.twoway.data.AppConstant;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.object.EmergencyJsonModel;
import com.app.twoway.object.EmergencyJsonModel.EmergencyData;
import com.app.twoway.object.EmergencyJsonModel.EventCheckList;
import com.app.twoway.object.EmergencyJsonModel.EventCheckListData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class EmergencyHelper implements AppConstant {
	/**
	 * One helper for the whole process; resetInstance drops it, so the next getInstance builds a
	 * new one with empty caches.
	 */
	private static EmergencyHelper mHelper;

	private EmergenciesApi emergenciesApi;
	private SampleStatementApi sampleStatementApi;
	private EventCheckListApi eventCheckListApi;

	/**
	 * Both stay null until a load finds a row or an insert sets them.
	 */
	private EmergencyJsonModel.Emergency mEmergency;
	private EmergencyJsonModel.SampleStatement mSampleStatement;

	/**
	 * Holds the items in cursor order until getEventCheckList sorts it. Every method changes this
	 * one list rather than replacing it.
	 */
	private ArrayList<EmergencyJsonModel.EventCheckList> mEventLists;
	/**
	 * The largest updated_on seen among loaded or inserted items. It starts at 0 and only
	 * increases; deleting items or clearing the list does not lower it.
	 */
	private long mEventCheckListTimeStamp = 0;

	/**
	 * Orders items by ascending id, and equal ids compare as 0.
	 */
	public class CustomTimeComparator implements
			Comparator<EventCheckList> {
		@Override
		public int compare(
				EventCheckList entity1,
				EventCheckList entity2) {
			if (entity1.id > entity2.id)
				return 1;
			else if (entity1.id < entity2.id)
				return -1;
			else
				return 0;
		}
	}

	/**
	 * The Api singletons are built with this context only if they do not exist yet; otherwise the
	 * instances that already exist are reused.
	 */
	public EmergencyHelper(Context context) {
		emergenciesApi = EmergenciesApi.getInstance(context);
		sampleStatementApi = SampleStatementApi.getInstance(context);
		eventCheckListApi = EventCheckListApi.getInstance(context);

		mEventLists = new ArrayList<EventCheckList>();
	}

	/**
	 * Creates the shared helper on first use; later calls ignore the context argument.
	 */
	public static EmergencyHelper getInstance(Context context) {
		if (mHelper == null)
			mHelper = new EmergencyHelper(context);

		return mHelper;
	}

	public static void resetInstance() {
		mHelper = null;
	}

	public EmergencyJsonModel.Emergency getEmergency() {
		return mEmergency;
	}

	public EmergencyJsonModel.SampleStatement getSampleStatement() {
		return mSampleStatement;
	}

	/**
	 * Collections.sort is stable, so the second sort keeps id order inside each group. Example:
	 * ids 1 checked, 2, 3 checked are ordered by id as 1c, 2, 3c, and the checked sort then gives
	 * 2, 1c, 3c; the loop below sees 2 unchecked followed by 1c checked and marks 1c as the
	 * header.
	 */
	public ArrayList<EventCheckList> getEventCheckList() {
		Collections.sort(mEventLists, new CustomTimeComparator());
		
		Collections.sort(mEventLists, new Comparator<EmergencyJsonModel.EventCheckList>() {
			@Override
			public int compare(EmergencyJsonModel.EventCheckList lhs,
					EmergencyJsonModel.EventCheckList rhs) {
				if (lhs.isChecked && rhs.isChecked)
					return 0;
				if (lhs.isChecked)
					return 1;
				if (rhs.isChecked)
					return -1;
				return 0;
			}
			
		});
		
		// Header positions change every time the list is reordered, so flags left by an earlier
		// call are cleared first.
		resetHeaders();
		
		boolean isAllUnChecked = true;
		
		// After sorting, all unchecked items come before all checked ones, so there is at most one
		// point where an unchecked item is followed by a checked one, and at most one header is
		// set here.
		for (int i=0; i<mEventLists.size(); i++) {
			if (i+1 < mEventLists.size() && !mEventLists.get(i).isChecked && mEventLists.get(i+1).isChecked) {
				mEventLists.get(i+1).isHeaderVisible = true;
				isAllUnChecked = false;
			}
		}
		
		// When there is no such boundary, the list is all unchecked or all checked. The first item
		// gets a header only in the all-checked case; an all-unchecked list gets no header.
		if (mEventLists.size() > 0 && isAllUnChecked && checkAllChecked())
			mEventLists.get(0).isHeaderVisible = true;
		
		// Returns the helper's own list, so callers see later toggles and reloads.
		return mEventLists;
	}

	public void loadEmergencies(OnDataLoadListener onDataLoadListener) {
		if (mEmergency == null) {

			Cursor emergenciesCursor = emergenciesApi.getAllEmergencies();
			// A null cursor or an empty table leaves mEmergency null. Only the first row is read.
			if (emergenciesCursor != null && emergenciesCursor.moveToFirst()) {
				mEmergency = new EmergencyJsonModel.Emergency();
				mEmergency.rowId = emergenciesCursor.getInt(emergenciesCursor
						.getColumnIndex(EmergenciesTable.COLUMN_ID));
				mEmergency.id = emergenciesCursor.getInt(emergenciesCursor
						.getColumnIndex(EmergenciesTable.COLUMN_EMERGENCY_ID));
				mEmergency.admin_id = emergenciesCursor
						.getInt(emergenciesCursor
								.getColumnIndex(EmergenciesTable.COLUMN_ADMIN_ID));
				mEmergency.contact1_number = emergenciesCursor
						.getString(emergenciesCursor
								.getColumnIndex(EmergenciesTable.COLUMN_CONTACT_1_NO));
				mEmergency.contact1_title = emergenciesCursor
						.getString(emergenciesCursor
								.getColumnIndex(EmergenciesTable.COLUMN_CONTACT_1_TITLE));
				mEmergency.contact2_number = emergenciesCursor
						.getString(emergenciesCursor
								.getColumnIndex(EmergenciesTable.COLUMN_CONTACT_2_NO));
				mEmergency.contact2_title = emergenciesCursor
						.getString(emergenciesCursor
								.getColumnIndex(EmergenciesTable.COLUMN_CONTACT_2_TITLE));
				mEmergency.contact3_number = emergenciesCursor
						.getString(emergenciesCursor
								.getColumnIndex(EmergenciesTable.COLUMN_CONTACT_3_NO));
				mEmergency.contact3_title = emergenciesCursor
						.getString(emergenciesCursor
								.getColumnIndex(EmergenciesTable.COLUMN_CONTACT_3_TITLE));
				mEmergency.contact3_prepopulated_text = emergenciesCursor
						.getString(emergenciesCursor
								.getColumnIndex(EmergenciesTable.COLUMN_CONTACT_3_PREPOPULATED_TEXT));
				mEmergency.help_text = emergenciesCursor
						.getString(emergenciesCursor
								.getColumnIndex(EmergenciesTable.COLUMN_HELP_TEXT));
				mEmergency.help_description_title = emergenciesCursor
						.getString(emergenciesCursor
								.getColumnIndex(EmergenciesTable.COLUMN_HELP_DESC_TITLE));
				mEmergency.description = emergenciesCursor
						.getString(emergenciesCursor
								.getColumnIndex(EmergenciesTable.COLUMN_DESC));
				// The column is stored as text, and getLong converts its contents to a number.
				mEmergency.created_on = emergenciesCursor
						.getLong(emergenciesCursor
								.getColumnIndex(EmergenciesTable.COLUMN_CREATED_ON));
				mEmergency.updated_on = emergenciesCursor
						.getLong(emergenciesCursor
								.getColumnIndex(EmergenciesTable.COLUMN_UPDATED_ON));
				mEmergency.is_deleted = emergenciesCursor
						.getInt(emergenciesCursor
								.getColumnIndex(EmergenciesTable.COLUMN_IS_DELETED));
				emergenciesCursor.close();
			}
		}

		if (onDataLoadListener != null)
			onDataLoadListener.onDataLoaded("emergencies");
	}

	/**
	 * The timestamp as a decimal string, which is "0" before any item has been loaded or inserted.
	 */
	public String getLatestTimeStamp() {
		return mEventCheckListTimeStamp + "";
	}

	/**
	 * Works like loadEmergencies but reads columns by literal names, which match
	 * SampleStatementApi.PROJECTION.
	 */
	public void loadSampleStatement(OnDataLoadListener onDataLoadListener) {
		if (mSampleStatement == null) {

			Cursor cSampleStatementCursor = sampleStatementApi
					.getAllSampleStatement();
			if (cSampleStatementCursor != null
					&& cSampleStatementCursor.moveToFirst()) {
				mSampleStatement = new EmergencyJsonModel.SampleStatement();
				mSampleStatement.rowId = cSampleStatementCursor
						.getInt(cSampleStatementCursor
								.getColumnIndex("_id"));
				mSampleStatement.id = cSampleStatementCursor
						.getInt(cSampleStatementCursor
								.getColumnIndex("sample_statement_id"));
				mSampleStatement.admin_id = cSampleStatementCursor
						.getInt(cSampleStatementCursor
								.getColumnIndex("admin_id"));
				mSampleStatement.form_details = cSampleStatementCursor
						.getString(cSampleStatementCursor
								.getColumnIndex("form_details"));
				mSampleStatement.created_on = cSampleStatementCursor
						.getLong(cSampleStatementCursor
								.getColumnIndex("created_on"));
				mSampleStatement.updated_on = cSampleStatementCursor
						.getLong(cSampleStatementCursor
								.getColumnIndex("updated_on"));
				mSampleStatement.is_deleted = cSampleStatementCursor
						.getInt(cSampleStatementCursor
								.getColumnIndex("is_deleted"));

				cSampleStatementCursor.close();
			}
		}

		if (onDataLoadListener != null)
			onDataLoadListener.onDataLoaded("sample_statements");
	}

	/**
	 * Reads from the database only while the list is empty, then sorts and sets headers so the
	 * listener sees the list in display order.
	 */
	public void loadEventCheckList(OnDataLoadListener onDataLoadListener) {
		if (mEventLists.size() == 0)
			loadEventCheckList();

		getEventCheckList();
		
		if (onDataLoadListener != null)
			onDataLoadListener.onDataLoaded("event_check_list");
	}

	/**
	 * Appends every row to mEventLists without clearing it first. On an empty cursor, moveToFirst
	 * leaves the cursor after the last row, so the loop body never runs.
	 */
	private void loadEventCheckList() {

		Cursor eventCheckListCursor = eventCheckListApi.getAllEventCheckList();
		if (eventCheckListCursor != null) {
			eventCheckListCursor.moveToFirst();
			while (!eventCheckListCursor.isAfterLast()) {

				EmergencyJsonModel.EventCheckList mEventCheckList = new EmergencyJsonModel.EventCheckList();
				mEventCheckList.rowId = eventCheckListCursor
						.getInt(eventCheckListCursor
								.getColumnIndex(EventChecklistTable.COLUMN_ID));
				mEventCheckList.id = eventCheckListCursor
						.getInt(eventCheckListCursor
								.getColumnIndex(EventChecklistTable.COLUMN_EVENT_ID));
				mEventCheckList.admin_id = eventCheckListCursor
						.getInt(eventCheckListCursor
								.getColumnIndex(EventChecklistTable.COLUMN_ADMIN_ID));
				mEventCheckList.title = eventCheckListCursor
						.getString(eventCheckListCursor
								.getColumnIndex(EventChecklistTable.COLUMN_TITLE));
				mEventCheckList.message = eventCheckListCursor
						.getString(eventCheckListCursor
								.getColumnIndex(EventChecklistTable.COLUMN_MESSAGE));
				mEventCheckList.description = eventCheckListCursor
						.getString(eventCheckListCursor
								.getColumnIndex(EventChecklistTable.COLUMN_DESC));
				mEventCheckList.created_on = eventCheckListCursor
						.getLong(eventCheckListCursor
								.getColumnIndex(EventChecklistTable.COLUMN_CREATED_ON));
				mEventCheckList.updated_on = eventCheckListCursor
						.getLong(eventCheckListCursor
								.getColumnIndex(EventChecklistTable.COLUMN_UPDATED_ON));
				mEventCheckList.is_deleted = eventCheckListCursor
						.getInt(eventCheckListCursor
								.getColumnIndex(EventChecklistTable.COLUMN_IS_DELETED));
				// Only a stored 1 counts as checked; any other value reads as unchecked.
				mEventCheckList.isChecked = eventCheckListCursor
						.getInt(eventCheckListCursor
								.getColumnIndex(EventChecklistTable.COLUMN_IS_CHECKED)) == 1;

				mEventLists.add(mEventCheckList);
				
				eventCheckListCursor.moveToNext();
				
				// Rows read from the database also advance the timestamp, so it reflects the
				// newest stored item.
				if (mEventCheckList.updated_on > mEventCheckListTimeStamp)
					mEventCheckListTimeStamp = mEventCheckList.updated_on;
			}
			eventCheckListCursor.close();
		}
	}

	/**
	 * A null payload at any level, or an empty updated list, returns without touching the table or
	 * the cache. Only the first updated element is used, and clearing first leaves the table with
	 * that one row.
	 */
	public void insertEmergency(EmergencyData emergency) {
		if (emergency == null || emergency.data == null
				|| emergency.data.emergency == null
				|| emergency.data.emergency.updated == null
				|| emergency.data.emergency.updated.size() <= 0)
			return;

		emergenciesApi.clear();

		// The cache is set to the server object itself, so getEmergency returns it without a
		// reload.
		mEmergency = emergency.data.emergency.updated.get(0);

		insertEmergency();

	}

	/**
	 * Reads from mEmergency, so mEmergency must be set before this is called.
	 */
	private void insertEmergency() {
		ContentValues values = new ContentValues();
		values.put(EmergenciesTable.COLUMN_EMERGENCY_ID, mEmergency.id);
		values.put(EmergenciesTable.COLUMN_ADMIN_ID, mEmergency.admin_id);
		values.put(EmergenciesTable.COLUMN_CONTACT_1_NO,
				mEmergency.contact1_number);
		values.put(EmergenciesTable.COLUMN_CONTACT_1_TITLE,
				mEmergency.contact1_title);
		values.put(EmergenciesTable.COLUMN_CONTACT_2_NO,
				mEmergency.contact2_number);
		values.put(EmergenciesTable.COLUMN_CONTACT_2_TITLE,
				mEmergency.contact2_title);
		values.put(EmergenciesTable.COLUMN_CONTACT_3_NO,
				mEmergency.contact3_number);
		values.put(EmergenciesTable.COLUMN_CONTACT_3_TITLE,
				mEmergency.contact3_title);
		values.put(EmergenciesTable.COLUMN_CONTACT_3_PREPOPULATED_TEXT,
				mEmergency.contact3_prepopulated_text);
		values.put(EmergenciesTable.COLUMN_HELP_TEXT, mEmergency.help_text);
		values.put(EmergenciesTable.COLUMN_HELP_DESC_TITLE,
				mEmergency.help_description_title);
		values.put(EmergenciesTable.COLUMN_DESC, mEmergency.description);
		values.put(EmergenciesTable.COLUMN_CREATED_ON, mEmergency.created_on);
		values.put(EmergenciesTable.COLUMN_UPDATED_ON, mEmergency.updated_on);
		values.put(EmergenciesTable.COLUMN_IS_DELETED, mEmergency.is_deleted);

		emergenciesApi.insertEmergency(values);
	}

	/**
	 * Follows the same pattern as insertEmergency: nothing happens on a missing or empty payload,
	 * and otherwise the table is cleared and only the first updated element is stored and cached.
	 */
	public void insertSampleStatement(
			EmergencyJsonModel.SampleStatementData sampleStatement) {
		if (sampleStatement == null
				|| sampleStatement.data == null
				|| sampleStatement.data.sampleStatement == null
				|| sampleStatement.data.sampleStatement.updated == null
				|| sampleStatement.data.sampleStatement.updated.size() <= 0)
			return;

		sampleStatementApi.clear();

		mSampleStatement = sampleStatement.data.sampleStatement.updated.get(0);

		insertSampleStatement();
	}

	private void insertSampleStatement() {
		ContentValues values = new ContentValues();
		values.put("sample_statement_id",
				mSampleStatement.id);
		values.put("admin_id",
				mSampleStatement.admin_id);
		values.put("form_details",
				mSampleStatement.form_details);
		values.put("created_on",
				mSampleStatement.created_on);
		values.put("updated_on",
				mSampleStatement.updated_on);
		values.put("is_deleted",
				mSampleStatement.is_deleted);

		sampleStatementApi.insertSampleStatement(values);
	}

	/**
	 * Applies updates and then deletions, so an id listed in both updated and deleted ends up
	 * removed. If either list has entries, the cache is rebuilt from the database so that it
	 * matches the stored rows.
	 */
	public void insertEventCheckList(EventCheckListData eventCheckListData) {
		if (eventCheckListData == null || eventCheckListData.data == null
				|| eventCheckListData.data.eventChecklist == null)
			return;

		boolean isChanged = false;
		if (eventCheckListData.data.eventChecklist.updated != null
				&& eventCheckListData.data.eventChecklist.updated.size() > 0) {
			isChanged = true;
			insertEventCheckList(eventCheckListData.data.eventChecklist.updated);
		}

		if (eventCheckListData.data.eventChecklist.deleted != null
				&& eventCheckListData.data.eventChecklist.deleted.size() > 0) {
			isChanged = true;
			deleteEventCheckList(eventCheckListData.data.eventChecklist.deleted);
		}

		if (isChanged) {
			// Clearing is needed because loadEventCheckList appends; without it, every item would
			// appear twice.
			mEventLists.clear();
			loadEventCheckList();
			getEventCheckList();
		}

	}

	/**
	 * Deletes by the server event id stored in event_id, not by the local _id.
	 */
	public void deleteEventCheckList(ArrayList<Integer> ids) {
		for (int i = 0; i < ids.size(); i++)
			eventCheckListApi.deleteEventCheckList(ids.get(i));
	}

	/**
	 * Builds one ContentValues per item for a single bulk insert. Because event_id is UNIQUE with
	 * REPLACE, an item that already exists is overwritten, including its is_checked value, which
	 * is replaced with the incoming isChecked.
	 */
	private void insertEventCheckList(ArrayList<EventCheckList> eventchecklists) {
		ContentValues valueArray[] = new ContentValues[eventchecklists.size()];
		for (int i = 0; i < eventchecklists.size(); i++) {
			valueArray[i] = new ContentValues();
			valueArray[i].put(EventChecklistTable.COLUMN_EVENT_ID,
					eventchecklists.get(i).id);
			valueArray[i].put(EventChecklistTable.COLUMN_ADMIN_ID,
					eventchecklists.get(i).admin_id);
			valueArray[i].put(EventChecklistTable.COLUMN_TITLE,
					eventchecklists.get(i).title);
			valueArray[i].put(EventChecklistTable.COLUMN_DESC,
					eventchecklists.get(i).description);
			valueArray[i].put(EventChecklistTable.COLUMN_MESSAGE,
					eventchecklists.get(i).message);
			valueArray[i].put(EventChecklistTable.COLUMN_CREATED_ON,
					eventchecklists.get(i).created_on);
			valueArray[i].put(EventChecklistTable.COLUMN_UPDATED_ON,
					eventchecklists.get(i).updated_on);
			valueArray[i].put(EventChecklistTable.COLUMN_IS_DELETED,
					eventchecklists.get(i).is_deleted);
			valueArray[i].put(EventChecklistTable.COLUMN_IS_CHECKED,
					eventchecklists.get(i).isChecked ? 1 : 0);

			if (eventchecklists.get(i).updated_on > mEventCheckListTimeStamp)
				mEventCheckListTimeStamp = eventchecklists.get(i).updated_on;
		}

		eventCheckListApi.insertBulkEventCheckList(valueArray);
	}

	/**
	 * The index is a position in the current sorted list. An index at or past the list size is
	 * ignored. The item's checked state is toggled, saved by its event id, and the list is sorted
	 * again, so the toggled item moves to the other group and the positions of other items can
	 * change.
	 */
	public void checkEventList(int index) {
		if (mEventLists.size() > index) {
			mEventLists.get(index).isChecked = !mEventLists.get(index).isChecked;

			ContentValues values = new ContentValues();
			values.put(EventChecklistTable.COLUMN_EVENT_ID, mEventLists.get(index).id);
			values.put(EventChecklistTable.COLUMN_IS_CHECKED, mEventLists.get(index).isChecked ? 1 : 0);

			eventCheckListApi.updateEventCheckList(values, mEventLists.get(index).id);

			getEventCheckList();
		}
	}
	
	/**
	 * Resets every header flag to false.
	 */
	private void resetHeaders() {
		for (int i=0; i<mEventLists.size(); i++)
			mEventLists.get(i).isHeaderVisible = false;
	}
	
	/**
	 * Returns true when no item is unchecked, which includes an empty list.
	 */
	private boolean checkAllChecked() {
		boolean isAllChecked = true;
		for (int i=0; i<mEventLists.size(); i++) {
			if (!mEventLists.get(i).isChecked) {
				isAllChecked = false;
				break;
			}
		}
		
		return isAllChecked;
	}
}
