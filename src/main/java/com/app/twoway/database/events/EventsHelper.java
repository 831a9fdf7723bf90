package com.app.twoway.database.events;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.app.twoway.data.AppConstant;
import com.app.twoway.data.AppPreference;
import com.app.twoway.data.NavigationItemsHelper;
import com.app.twoway.database.ParentObJ;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.EventJsonModel;
import com.app.twoway.object.NavigationDrawerItems;
import com.app.twoway.util.NavigationMenuUtils;
import com.app.twoway.util.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;

public class EventsHelper implements AppConstant, AppRequest {

	private static EventsHelper mHelper;
	private Context mContext;
	private ArrayList<EventJsonModel.Event> eventsList;
	private ArrayList<EventJsonModel.Event> pastEventsList;
	private ArrayList<EventJsonModel.Event> upcomingEvent;
	private int mLastTimeStamp = 0;
	private int mLeastTimeStamp = 0;
	private int mTotalUnread = 0;
	private OnDataLoadListener mListener;

	private EventsApi eventsApi;

	public EventsHelper(Context mContext) {
		this.eventsApi = EventsApi.getInstance(mContext);
		this.eventsList = new ArrayList<>();
		this.pastEventsList = new ArrayList<>();
		this.upcomingEvent = new ArrayList<>();
		this.mContext = mContext;
	}

	/**
	 * Lazily creates a single shared instance from the first context passed; later contexts are
	 * ignored until resetInstance is called.
	 */
	public static EventsHelper getInstance(Context c) {
		if (mHelper == null) {
			mHelper = new EventsHelper(c);
		}

		return mHelper;
	}

	public static void resetInstance() {
		mHelper = null;
	}

	public int getTotalUnreadEventsCount() {
		return mTotalUnread;
	}

	public void loadData(OnDataLoadListener listener) {
		this.mListener = listener;
		new getDataTask().execute();
	}

	public String getLastTimeStamp() {
		return mLastTimeStamp + "";
	}
	public String getmLeastTimeStamp() {
		return mLeastTimeStamp + "";
	}

	public ArrayList<EventJsonModel.Event> getEventsList() {
		return eventsList;
	}

	public ArrayList<EventJsonModel.Event> getPastEventsList() {
		return pastEventsList;
	}

	public synchronized ArrayList<EventJsonModel.Event> getUpcomingEvent() {
		// Rebuilds both split lists from eventsList on every call; getPastEventsList only reflects
		// the latest call to this method.
		pastEventsList.clear();
		upcomingEvent.clear();

		for (EventJsonModel.Event event : eventsList) {
			if (event.isPast) {
				pastEventsList.add(event);
			}
			else {
				upcomingEvent.add(event);
			}
		}
		return upcomingEvent;
	}

	public void markEventAsRead(ParentObJ object, boolean isMarkEvent) {
		// Only an unread event changes the counter, so repeated calls cannot decrement it twice.
		if (object.read_status == 0) {
			mTotalUnread = mTotalUnread - 1;
			setNewsletterUnreadCount();

			// When isMarkEvent is true, the passed object keeps read_status 0 and only the
			// database row and the cached list copy are marked as read.
			if (!isMarkEvent) {
				object.read_status = 1;
			}

			ContentValues cv = new ContentValues();
			cv.put("read_status", "1");
			eventsApi.updateEvent(cv, object.id);

			updateEventList(object.id, true);
		}
	}

	public void markAsRead(EventJsonModel.Event object, boolean isMarkEvent) {
		if (object.read_status == 0) {
			mTotalUnread = mTotalUnread - 1;
			setNewsletterUnreadCount();

			if (!isMarkEvent) {
				object.read_status = 1;
			}

			ContentValues cv = new ContentValues();
			cv.put("read_status", "1");
			eventsApi.updateEvent(cv, object.id);

			updateEventList(object.id, true);
		}
	}

	public void markAsViewed(EventJsonModel.Event object) {
		if (object != null) {
			ContentValues cv = new ContentValues();
			cv.put("view_status", 1);
			eventsApi.updateEvent(cv, object.id);
		}
	}

	public void updateFavouriteData(int id, int status, long time) {
		ContentValues cv1 = new ContentValues();
		cv1.put("favourite_status", status);
		cv1.put("favourite_timestamp", time);
		eventsApi.updateEvent(cv1, id);
	}

	public void updateFavouriteStatus(EventJsonModel.Event object, long time, int favouriteSentStatus) {
		if(object != null) {
			// This toggles the state: a favourite becomes 0 and anything else becomes 1, and the
			// caller's object, the row and the cached copy are all updated to match.
			int status = object.isFavourite == 1 ? 0 : 1;
			object.isFavourite = status;
			object.favouriteSortTimestamp = time;
			object.favouriteSentStatus = favouriteSentStatus;

			ContentValues cv = new ContentValues();
			cv.put("favourite_status", status);
			cv.put("favourite_timestamp", time);
			cv.put("favourite_sent_status", favouriteSentStatus);
			eventsApi.updateEvent(cv, object.id);

			updateEventObject(object.id, status, time, favouriteSentStatus);
		}
	}

	private synchronized void updateEventObject(final int id, final int status, long time, int favouriteStatus) {
		ArrayList<EventJsonModel.Event> events = getEventsList();
		for (EventJsonModel.Event event : events) {
			if(event.id == id) {
				event.isFavourite = status;
				event.favouriteSortTimestamp = time;
				event.favouriteSentStatus = favouriteStatus;
				break;
			}
		}
	}

	public void updateFavouriteSentStatus(EventJsonModel.Event object, int favouriteSentStatus) {
		if(object != null) {
			ContentValues cv = new ContentValues();
			cv.put("favourite_sent_status", favouriteSentStatus);
			eventsApi.updateEvent(cv, object.id);
		}
	}

	public void updateAllFavouriteUnsentToSentStatus() {
		ContentValues cv = new ContentValues();
		cv.put("favourite_sent_status", 0);
		eventsApi.updateAllFavouriteUnsentToSentStatus(cv);
	}

	public void markAsEventAttend(ParentObJ object, String rsvp_status, String rsvp_submit_status) {
		ContentValues cv = new ContentValues();
		// An empty rsvp_status leaves the stored status as it is, while the submit status is
		// always written.
		if (!TextUtils.isEmpty(rsvp_status)) {
			cv.put("rsvp_status", rsvp_status);
		}
		cv.put("rsvp_submit_status", rsvp_submit_status);
		eventsApi.updateEvent(cv, object.id);
	}

	public void markAsUnread(EventJsonModel.Event object) {
		if (object.read_status == 1) {
			mTotalUnread = mTotalUnread + 1;
			setNewsletterUnreadCount();

			object.read_status = 0;

			ContentValues cv = new ContentValues();
			cv.put("read_status", "0");
			eventsApi.updateEvent(cv, object.id);

			updateEventList(object.id, false);
		}
	}

	private synchronized void updateEventList(final int id, boolean isUpdate) {
		ArrayList<EventJsonModel.Event> list2 = getEventsList();
		for (EventJsonModel.Event event : list2) {
			if (event.id == id) {
				event.read_status = (isUpdate ? 1 : 0);
				break;
			}
		}
	}

	public void insertEvents(final EventJsonModel.EventResponse eventUpdated){

		if(eventUpdated != null && eventUpdated.data != null && eventUpdated.data.events != null){

			if(eventUpdated.data.events.updated != null && eventUpdated.data.events.updated.size() > 0) {
				insertBulkEvents(eventUpdated.data.events.updated);
			}

			if(eventUpdated.data.events.deleted != null && eventUpdated.data.events.deleted.size() > 0) {
				deleteEvents(eventUpdated.data.events.deleted);
			}

			sortList();

			setNewsletterUnreadCount();

		}
	}

	public synchronized int insertEvents(final EventJsonModel.Events eventUpdated){
		int resultDeleted = 0;

		if(eventUpdated != null) {

			if(eventUpdated.updated != null && eventUpdated.updated.size() > 0) {
				insertBulkEvents(eventUpdated.updated);
			}

			if(eventUpdated.deleted != null && eventUpdated.deleted.size() > 0) {
				resultDeleted = deleteEvents(eventUpdated.deleted);
			}

			sortList();

			setNewsletterUnreadCount();
		}

		// Returns 1 only if the database reported at least one deleted row, and 0 otherwise,
		// including for null input.
		return (resultDeleted > 0) ? 1 : 0;
	}

	private synchronized int deleteEvents(final ArrayList<Integer> eventDeleted){
		int resultDeleted = 0;

		for (int i = 0; i < eventDeleted.size(); i++) {
			int res = eventsApi.deleteEvent(eventDeleted.get(i));
			resultDeleted = resultDeleted + res;

			// Stepping j back after a removal keeps the element that shifted into slot j from
			// being skipped, so every duplicate of the id is removed.
			for (int j = 0; j < eventsList.size(); j++) {
				if (eventsList.get(j).id == eventDeleted.get(i)) {
					// Counts down for every removed copy of the id, whether or not it was unread;
					// sortList recounts mTotalUnread afterwards when called from insertEvents.
					mTotalUnread--;

					eventsList.remove(j);
					j--;
				}
			}
		}

		// Sums the row counts the database returns and reduces them to 1 or 0.
		return (resultDeleted > 0) ? 1 : 0;
	}

	private synchronized void insertBulkEvents(final ArrayList<EventJsonModel.Event> eventUpdated){
		ContentValues[] list = new ContentValues[eventUpdated.size()];

		for(int i = 0; i < eventUpdated.size(); i++) {

			EventJsonModel.Event eventObject = eventUpdated.get(i);

			// Any cached copy with the same id is removed first, so after the add below each id
			// appears once in eventsList with the newest data.
			for(int j = 0; j < eventsList.size(); j++) {
				if (eventsList.get(j).id == eventObject.id) {
					eventsList.remove(j);
					j--;
				}
			}

			list[i] = new ContentValues();

			list[i].put("event_id", eventObject.id);
			list[i].put("admin_id", eventObject.admin_id);
			list[i].put("subject", eventObject.subject);
			list[i].put("created_on", eventObject.created_on);
			list[i].put("event_date_time", eventObject.event_datetime);
			list[i].put("desc", eventObject.description);
			list[i].put("is_event_deleted", eventObject.is_deleted);
			list[i].put("location", eventObject.location);
			list[i].put("event_time_stamp", eventObject.eventTimestamp);
			list[i].put("updated_on", eventObject.updated_on);
			list[i].put("status", eventObject.status);
			list[i].put("read_status", eventObject.read_status);
			list[i].put("view_status", eventObject.view_status);
			list[i].put("image", eventObject.image);
			list[i].put("rsvp", eventObject.rsvp);
			list[i].put("rsvp_status", eventObject.rsvp_status);
			list[i].put("rsvp_submit_status", eventObject.rsvp_submit_status);
			list[i].put("attached_document", eventObject.documents);
			list[i].put("event_type", eventObject.event_type);
			list[i].put("event_recurring_type", eventObject.recurring_type);
			list[i].put("custom_recurring_number", eventObject.custom_recurring_number);
			list[i].put("custom_recurring_type", eventObject.custom_recurring_type);
			list[i].put("event_expiry_timestamp", eventObject.event_expiry_timestamp);
			// The recurring start is seeded from the event's own timestamp;
			// calculateNextEventForRecurringEvents moves event_time_stamp forward from it and
			// leaves this column as it is.
			list[i].put("event_recurring_start_timestamp", eventObject.eventTimestamp);
			list[i].put("favourite_status", eventObject.isFavourite);
			list[i].put("favourite_timestamp", eventObject.favouriteSortTimestamp);
			list[i].put("favourite_sent_status", eventObject.favouriteSentStatus);

			eventsList.add(eventObject);

			int updated_on = 0;
			try {
				updated_on = eventObject.updated_on;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			// mLastTimeStamp keeps the largest updated_on seen and mLeastTimeStamp the smallest
			// nonzero one; 0 means that no value has been recorded yet.
			if (updated_on > mLastTimeStamp) {
				mLastTimeStamp = updated_on;
			}

			// The == 0 test lets the first value seed the minimum, because otherwise a starting
			// value of 0 would never be replaced.
			if (mLeastTimeStamp > updated_on || mLeastTimeStamp == 0) {
				mLeastTimeStamp = updated_on;
			}
		}

		eventsApi.insertBulkEvents(list);
	}

	/**
	 * Replaces the cache with every stored row; getEvent also updates the timestamp bounds as a
	 * side effect.
	 */
	private synchronized void getDataFromDatabase(){
		eventsList.clear();
		Cursor cursor = eventsApi.getAllEvents();

		if(cursor != null) {
			cursor.moveToFirst();

			while (!cursor.isAfterLast()) {
				EventJsonModel.Event event = getEvent(cursor);
				eventsList.add(event);
				cursor.moveToNext();
			}

			cursor.close();
		}
	}

	private class CompareEvents implements Comparator<EventJsonModel.Event> {
		@Override
		public int compare(EventJsonModel.Event lhs, EventJsonModel.Event rhs) {
			long t1 = lhs.eventTimestamp;
			long t2 = rhs.eventTimestamp;

			// Sorts in ascending order of eventTimestamp, oldest first.
			if (t2 < t1) {
				return 1;
			}else if(t2 > t1) {
				return -1;
			}
			return 0;
		}
	}

	/*
	* If today's date is greater than event date, mark event as Past event and move that event to last in index
	* */
	private synchronized void sortList() {

		try {
			// The unread count is rebuilt from scratch at the end of the sort, so any earlier
			// increments or decrements are overwritten here.
			mTotalUnread = 0;

			Collections.sort(eventsList, new CompareEvents());

			long currentLocalTime = TimeUtils.getCurrentLocalTimeInSeconds();

			ArrayList<EventJsonModel.Event> pastEvent = new ArrayList<>();
			int i = 0;
			// Walks the list sorted by eventTimestamp ascending and always inspects index 0, since
			// each past event is removed from the front; the first non-past event ends the loop by
			// pushing i to the list size.
			while (i < eventsList.size()) {
				// Index 0 is read rather than i, because i stays at 0 while past events are being
				// removed from the front.
				long timestamp = eventsList.get(0).eventTimestamp;

				Calendar time = Calendar.getInstance();
				time.setTimeInMillis(System.currentTimeMillis());

				//As for past event, we want to remove the event that are past midnight i.e. has date lesser than current date
				//So set time in seconds till last midnight passed
				long midNightInSeconds = ((time.get(Calendar.HOUR_OF_DAY) * 60L) + time.get(Calendar.MINUTE)) * 60L + time.get(Calendar.SECOND);

				//Compare against current time reduced by the seconds passed since midnight
				if (timestamp < currentLocalTime - midNightInSeconds) {
					EventJsonModel.Event e1 = eventsList.remove(i);
					e1.isPast = true;
					// Each past event is inserted at the front, so pastEvent ends up newest first;
					// appending it after the upcoming events gives upcoming ascending, then past
					// descending.
					pastEvent.add(0, e1);
				} else {
					i = eventsList.size();
				}
			}

			for (int i2 = 0; i2 < pastEvent.size(); i2++) {
				eventsList.add(pastEvent.get(i2));
			}

			for (int i1 = 0; i1 < eventsList.size(); i1++) {
				if (eventsList.get(i1).read_status == 0) {
					mTotalUnread++;
				}
			}
		}
		catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}

	private String getDate(long milliSeconds) {
		Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
		// The input is in seconds and is converted to milliseconds for Calendar.
		calendar.setTimeInMillis(milliSeconds * 1000);
		String date = DateFormat.format("dd-MM-yyyy", calendar).toString();
		return date;
	}

	private String currentDate() {
		Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
		long milliSeconds = calendar.getTimeInMillis();
		String date = DateFormat.format("dd-MM-yyyy", calendar).toString();
		return date;
	}

	private ArrayList<EventJsonModel.Event> getRecurringEvents() {
		ArrayList<EventJsonModel.Event> list = new ArrayList<>();

		Cursor cursor = eventsApi.getAllRecurringEvents();
		if(cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				EventJsonModel.Event event = getEvent(cursor);
				list.add(event);
				cursor.moveToNext();
			}

			cursor.close();
		}

		return list;
	}

	/*
	* Recurring Events are those which happens every day/week/two-week/month/year at fixed date and time.
	*
	* For these types of events, we will not delete the past events but instead will compute next event occurrence for user so
	* that they can see event for the future.
	* */
	private synchronized void calculateNextEventForRecurringEvents() {
		ArrayList<EventJsonModel.Event> recurringEvents =getRecurringEvents();
		for (int i = 0; i < recurringEvents.size(); i++) {
			EventJsonModel.Event event = recurringEvents.get(i);

			if (event != null) {

				//Store start of current day in seconds
				long currentTimeInSeconds = TimeUtils.getCurrentTimeInSecondsAtDayStart();

				//Store event timestamp of recurring event, if recurring event has been passed currently, this value will be of past time
				//We will calculate most recent event occurance of that event which will be next date
				long eventStartTimestamp = event.event_recurring_start_timestamp;

				//Store calender instance
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(eventStartTimestamp * 1000);
				int startDay = calendar.get(Calendar.DAY_OF_MONTH);

				//If event start timestamp is of past time, means need to set next occurance of that event, otherwise keep same time
				while (eventStartTimestamp < currentTimeInSeconds) {
					//Calendar instance to record new time
					calendar = Calendar.getInstance();
					//Set to event timestamp
					calendar.setTimeInMillis(eventStartTimestamp * 1000);

					// Types 1 to 5 are daily, weekly, two-weekly, monthly and yearly steps; type 6
					// reads its unit and count from the custom fields.
					switch (event.recurring_type) {
						case 1:
							calendar.add(Calendar.DAY_OF_YEAR, 1);
							break;
						case 2:
							calendar.add(Calendar.WEEK_OF_YEAR, 1);
							break;
						case 3:
							calendar.add(Calendar.DAY_OF_YEAR, 14);
							break;
						case 4:
							calendar.add(Calendar.MONTH, 1);
							calendar.set(Calendar.DAY_OF_MONTH, Math.min(startDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
							break;
						case 5:
							calendar.add(Calendar.YEAR, 1);
							break;

						case 6:

							/*
							* Event can be of recurring custom type with repeat event every-
							* Days/Weeks/Months/Years
							* */
							switch (event.custom_recurring_type) {
								case 1:
									calendar.add(Calendar.DAY_OF_YEAR, event.custom_recurring_number);
									break;
								case 2:
									calendar.add(Calendar.WEEK_OF_YEAR, event.custom_recurring_number);
									break;
								case 3:
									calendar.add(Calendar.MONTH, event.custom_recurring_number);
									calendar.set(Calendar.DAY_OF_MONTH, Math.min(startDay, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
									break;
								case 4:
									calendar.add(Calendar.YEAR, event.custom_recurring_number);
									break;
							}
							break;
					}

					//Stop without taking the next occurance if it lies after the event expiry or the calendar did not move forward,
					//otherwise save it in event start timestamp and continue loop
					if(calendar.getTimeInMillis() / 1000 > event.event_expiry_timestamp || calendar.getTimeInMillis() / 1000 <= eventStartTimestamp) {
						break;
					}
					eventStartTimestamp = calendar.getTimeInMillis() / 1000;
				}

				//Update event
				ContentValues cv = new ContentValues();
				// Only event_time_stamp is written; event_recurring_start_timestamp stays at the
				// original start, so every call recomputes from there.
				cv.put("event_time_stamp", eventStartTimestamp);
				eventsApi.updateEvent(cv, event.id);
			}
		}
	}

	public ArrayList<EventJsonModel.Event> getEvents(long startDate, long endDate) {
		calculateNextEventForRecurringEvents();

		Cursor cursor = eventsApi.getEvents(startDate, endDate);
		ArrayList<EventJsonModel.Event> list = new ArrayList<>();

		if(cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				EventJsonModel.Event event = getEvent(cursor);
				list.add(event);
				cursor.moveToNext();
			}

			cursor.close();
		}

		return list;
	}

	public ArrayList<EventJsonModel.Event> getFavouriteEvents() {
		calculateNextEventForRecurringEvents();

		Cursor cursor = eventsApi.getAllFavouriteEvents();
		ArrayList<EventJsonModel.Event> list = new ArrayList<>();

		if(cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				EventJsonModel.Event event = getEvent(cursor);
				list.add(event);
				cursor.moveToNext();
			}

			cursor.close();
		}

		return list;
	}

	public ArrayList<EventJsonModel.Event> getUnsentFavouriteEvents() {
		calculateNextEventForRecurringEvents();

		Cursor cursor = eventsApi.getAllUnsentFavouriteEvents();
		ArrayList<EventJsonModel.Event> list = new ArrayList<>();

		if(cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				EventJsonModel.Event event = getEvent(cursor);
				list.add(event);
				cursor.moveToNext();
			}

			cursor.close();
		}

		return list;
	}

	public EventJsonModel.Event getEventById(int id) {
		Cursor cursor = eventsApi.getEventById(id);
		if(cursor != null) {
			EventJsonModel.Event event;
			if(cursor.moveToFirst()) {
				event = getEvent(cursor);
				cursor.close();
				return event;
			}
			cursor.close();
		}

		return null;
	}


	/**
	 * Reads one row at the cursor position; besides building the event, it widens mLastTimeStamp
	 * and mLeastTimeStamp to include its updated_on.
	 */
	private EventJsonModel.Event getEvent(Cursor cursor) {
		EventJsonModel.Event event = new EventJsonModel.Event();
		event.row_id = cursor.getInt(cursor.getColumnIndex("_id"));
		event.id = cursor.getInt(cursor.getColumnIndex("event_id"));
		event.admin_id = cursor.getInt(cursor.getColumnIndex("admin_id"));
		event.subject = cursor.getString(cursor.getColumnIndex("subject"));
		event.location = cursor.getString(cursor.getColumnIndex("location"));
		event.event_datetime = cursor.getString(cursor.getColumnIndex("event_date_time"));
		event.description = cursor.getString(cursor.getColumnIndex("desc"));
		event.status = cursor.getString(cursor.getColumnIndex("status"));
		event.created_on = cursor.getInt(cursor.getColumnIndex("created_on"));
		event.updated_on = cursor.getInt(cursor.getColumnIndex("updated_on"));
		event.eventTimestamp = cursor.getLong(cursor.getColumnIndex("event_time_stamp"));
		event.is_deleted = cursor.getInt(cursor.getColumnIndex("is_event_deleted"));
		event.read_status = cursor.getInt(cursor.getColumnIndex("read_status"));
		event.view_status = cursor.getInt(cursor.getColumnIndex("view_status"));
		event.image = cursor.getString(cursor.getColumnIndex("image"));
		event.rsvp = cursor.getInt(cursor.getColumnIndex("rsvp"));
		event.rsvp_status= cursor.getString(cursor.getColumnIndex("rsvp_status"));
		event.rsvp_submit_status = cursor.getString(cursor.getColumnIndex("rsvp_submit_status"));
		event.documents = cursor.getString(cursor.getColumnIndex("attached_document"));
		event.event_type = cursor.getInt(cursor.getColumnIndex("event_type"));
		event.recurring_type = cursor.getInt(cursor.getColumnIndex("event_recurring_type"));
		event.custom_recurring_number = cursor.getInt(cursor.getColumnIndex("custom_recurring_number"));
		event.custom_recurring_type = cursor.getInt(cursor.getColumnIndex("custom_recurring_type"));
		event.event_expiry_timestamp = cursor.getLong(cursor.getColumnIndex("event_expiry_timestamp"));
		event.event_recurring_start_timestamp = cursor.getLong(cursor.getColumnIndex("event_recurring_start_timestamp"));
		event.isFavourite = cursor.getInt(cursor.getColumnIndex("favourite_status"));
		event.favouriteSortTimestamp = cursor.getLong(cursor.getColumnIndex("favourite_timestamp"));
		event.favouriteSentStatus = cursor.getInt(cursor.getColumnIndex("favourite_sent_status"));

		if (event.updated_on > mLastTimeStamp) {
			mLastTimeStamp = event.updated_on;
		}

		if (mLeastTimeStamp > event.updated_on || mLeastTimeStamp == 0) {
			mLeastTimeStamp = event.updated_on;
		}
		return event;
	}

	private void setNewsletterUnreadCount() {
		// Guards the drawer index so the badge is set only when the events entry lies inside the
		// navigation list.
		if (NavigationMenuUtils.FRAGMENT_EVENTS < NavigationItemsHelper.getInstance().getList().size() && NavigationMenuUtils.FRAGMENT_EVENTS >= 0) {
			try {
				NavigationDrawerItems object = NavigationItemsHelper.getInstance().getList().get(NavigationMenuUtils.FRAGMENT_EVENTS);
				object.setLabel(mTotalUnread);
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
	}

	public void sendOfflineSubmittedEventAttendStatus() {
		// Stored on the field before sending; the result is null when eventsList is empty, and
		// nothing is posted in that case.
		offlineSubmittedEventStatusList = getOfflineSubmittedEvent();
		if(offlineSubmittedEventStatusList == null) return;

		JSONArray eventIdJsonArray = new JSONArray();
		JSONArray rsvpStatusJsonArray = new JSONArray();

		// Keys and values come from the same unchanged HashMap, so both iterate in the same order
		// and index i pairs an event id with its RSVP status.
		ArrayList<String> values = new ArrayList<>(offlineSubmittedEventStatusList.values());
		ArrayList<Integer> keys = new ArrayList<>(offlineSubmittedEventStatusList.keySet());

		for(int i = 0; i < keys.size(); i++) {
			eventIdJsonArray.put(keys.get(i));
			rsvpStatusJsonArray.put(values.get(i));
		}

		RequestApi.getInstance().postEventAttendStatus(this, mContext, rsvpStatusJsonArray, eventIdJsonArray, -1);
	}

	public HashMap<Integer, String> offlineSubmittedEventStatusList;

	/**
	 * Collects events whose submit status is "PENDING AUTO SUBMIT", matched ignoring case, mapped
	 * from id to RSVP status; with none pending, the offline flag is cleared.
	 */
	private HashMap<Integer, String> getOfflineSubmittedEvent(){
		int pendingEvent = 0;
		HashMap<Integer, String> submittedEvent = null;
		if (eventsList.size() > 0) {
			submittedEvent = new HashMap<>();
			for (int i = 0; i < eventsList.size(); i++) {
				if (eventsList.get(i).rsvp_submit_status != null && eventsList.get(i).rsvp_submit_status.equalsIgnoreCase("PENDING AUTO SUBMIT")) {
					pendingEvent++;
					submittedEvent.put(eventsList.get(i).id, eventsList.get(i).rsvp_status);
				}
			}
		}

		if(pendingEvent == 0) {
			AppPreference.getInstance(mContext).setIsOfflineSumbitEventAttendStatus(false);
		}

		return submittedEvent;
	}

	@Override
	public <T> void onRequestCompleted(BaseTask<T> task) {
		// The pending flag is cleared when the request completes; the reply marks the rows sent.
		AppPreference.getInstance(mContext).setIsOfflineSumbitEventAttendStatus(false);
	}

	@Override
	public <T> void onRequestFailed(BaseTask<T> task) {
	}

	@Override
	public <T> void onRequestStarted(BaseTask<T> task) {
	}

	private class getDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			calculateNextEventForRecurringEvents();
			getDataFromDatabase();
			sortList();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// The drawer badge is updated in onPostExecute so that the navigation item is changed
			// on the UI thread.
			setNewsletterUnreadCount();

			if(mListener != null) {
				mListener.onDataLoaded("events");
			}
		}
	}
}
