package com.app.twoway.database.events;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.twoway.data.AppConstant;
import com.app.twoway.database.contentprovider.TwoWayContentProvider;

/**
 * Events table related database access
 */
public class EventsApi implements AppConstant {

    /**
     * Lazily created and never reset, so the first caller's Context is the one kept for the life
     * of the process.
     */
    private static EventsApi eventsApi;
    private Context mContext;

    /**
     * Not synchronized; two threads calling at once can each build an instance, and only the last
     * assignment is kept.
     */
    public static EventsApi getInstance(Context context) {
        if (eventsApi == null) {
            eventsApi = new EventsApi(context);
        }
        return eventsApi;
    }

    public EventsApi(Context context) {
        this.mContext = context;
    }

    /**
     * To fetch all events from EventsTable
     *
     * @return cursor of all events
     */
    public Cursor getAllEvents() {
        return mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_EVENTS, null, null, null, null);
    }

    /**
     * To get Event by its id
     */
    public Cursor getEventById(int eventId) {
        // Selection arguments are bound as strings, so eventId 42 becomes "42".
        return mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_EVENTS, null, "event_id"
                + " = ?", new String[]{eventId + ""}, null);
    }


    /**
     * To get events whose timestamp lies between the given start and end timestamps
     */
    public Cursor getEvents (long startTimestamp, long endTimestamp) {
        // Both bounds are inclusive, so an event stamped exactly at startTimestamp or endTimestamp
        // is returned.
        return mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_EVENTS, null,
                "event_time_stamp" + " >= ? " + "and " + "event_time_stamp" + " <= ?",
                new String[]{String.valueOf(startTimestamp), String.valueOf(endTimestamp)}, null, null);
    }

    /**
     * Bulk insert of events
     */
    public int insertBulkEvents(ContentValues[] values) {
        // Returns the row count reported by the provider for the whole array.
        return mContext.getContentResolver().bulkInsert(TwoWayContentProvider.CONTENT_URI_EVENTS, values);
    }


    /**
     * To update particular event
     */
    public void updateEvent(ContentValues values, int eventId) {
        mContext.getContentResolver().update(TwoWayContentProvider.CONTENT_URI_EVENTS,
                values, "event_id" + "=?",
                new String[]{eventId + ""});

    }

    /**
     * To delete particular event
     */
    public int deleteEvent(int eventId) {
        return mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_EVENTS,
                "event_id" + " = ?", new String[]{eventId + ""});
    }

    /**
     * To delete all events
     */
    public void clear() {
        // A null selection matches every row, so this empties the events table.
        mContext.getContentResolver().delete(TwoWayContentProvider.CONTENT_URI_EVENTS, null, null);
    }

    /**
     * Function to get all recurring events
     */
    public Cursor getAllRecurringEvents () {
        // Recurring events are those with event_type equal to 1.
        return mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_EVENTS, null, "event_type" + " = ?", new String[] {"1"}, null);
    }

    /**
     * To fetch all favourite events
     */
    public Cursor getAllFavouriteEvents () {
        return mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_EVENTS, null, "favourite_status" + " = ?", new String[] {"1"}, null);
    }

    /**
     * To fetch all favourite unsent events
     */
    public Cursor getAllUnsentFavouriteEvents() {
        // A favourite_sent_status of 1 marks a favourite not yet sent, which is the reverse of how
        // the column name reads.
        return mContext.getContentResolver().query(TwoWayContentProvider.CONTENT_URI_EVENTS, null, "favourite_sent_status" + " = ?", new String[] {"1"}, null);
    }

    /**
     * To update all the favourite unsent events status by which it can be considered as sent
     */
    public void updateAllFavouriteUnsentToSentStatus (ContentValues contentValues) {
        // Uses the same selection as getAllUnsentFavouriteEvents, so only those rows are changed;
        // the caller supplies the new sent status in contentValues.
        mContext.getContentResolver().update(TwoWayContentProvider.CONTENT_URI_EVENTS, contentValues, "favourite_sent_status" + "=?", new String[] {"1"});
    }
}
