/*
 * Drives the event module: opening Members meeting (event 41), answering its RSVP online and
 * offline, showing past events, starring, and adding the event to the device calendar. RSVP
 * results are checked three ways: on the server's event list through rsvpOnServer, in the local
 * EventsHelper store through stored, and in the list row after the detail screen's result is
 * handled. DeviceCalendar stands in for the calendar content provider: it answers every query with
 * one calendar row and records each inserted event. The last test builds EventActivity directly
 * from an event placed in ParsedData.
 */
package com.app.twoway.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.activity.EventActivity;
import com.app.twoway.adapter.EventListAdapterV3;
import com.app.twoway.data.ParsedData;
import com.app.twoway.database.ParentObJ;
import com.app.twoway.database.events.EventsHelper;
import com.app.twoway.object.EventJsonModel;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Events, RSVP online and offline, the device calendar. */
@RunWith(RobolectricTestRunner.class)
public class ContentEventsTest extends ContentTest {

    /**
     * Set by openMeeting and read again after the event screen closes, to check the row's updated
     * state.
     */
    private ListView list;

    private Activity openMeeting() {
        list = openModule(login("bjorn", "flight123"), "event").getView().findViewById(R.id.list);
        waitFor(() -> row(list, "Members meeting") >= 0);
        tap(list, "Members meeting");
        return next();
    }

    /**
     * Gives "" when the server's copy of the event has no rsvp_status, so equality checks need no
     * null test.
     */
    private static String rsvpOnServer(int id) {
        JsonElement status = item(ask("events/get-event-request?timestamp=0"), "events", id).get("rsvp_status");
        return status == null ? "" : status.getAsString();
    }

    private static EventJsonModel.Event stored(int id) {
        return EventsHelper.getInstance(RuntimeEnvironment.getApplication()).getEventById(id);
    }

    /** The device's calendar provider: one primary calendar, and the events put into it. */
    public static class DeviceCalendar extends ContentProvider {
        /**
         * Each inserted event's values, in order. The test reads index 0 as the first event added.
         */
        final List<ContentValues> added = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets the same single row, laid out by the caller's projection. The
            // projection must have five columns to take the five values. The first value, 3, is
            // the calendar id the test expects on the inserted event.
            MatrixCursor calendars = new MatrixCursor(projection);
            calendars.addRow(new Object[]{3, "bjorn", "Bjorn", "bjorn", "1"});
            return calendars;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            added.add(values);
            // Returns the uri with the event's count as its id, so the first insert gets id 1.
            return ContentUris.withAppendedId(uri, added.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void rsvpGoingToAnUpcomingEventReachesTheServer() {
        Activity event = openMeeting();
        assertEquals(EventActivity.class, event.getClass());
        assertEquals("Members meeting", title(event));
        event.findViewById(R.id.event_going).performClick();
        // "1" is the value both server and list record for Going. Both the server and the local
        // submit status must update before the test goes on.
        waitFor(() -> "1".equals(rsvpOnServer(41)) && "STATUS AUTO SUBMITTED".equals(stored(41).rsvp_submit_status));
        event.onBackPressed();
        result(event);
        waitFor(() -> "1".equals(((ParentObJ) list.getItemAtPosition(row(list, "Members meeting"))).rsvp_status));
    }

    @Test
    public void rsvpMadeOfflineIsSentWhenTheNetworkReturns() {
        Activity event = openMeeting();
        online(false);
        event.findViewById(R.id.event_maybe).performClick();
        // Offline, the answer is kept locally as pending and is not sent.
        assertEquals("PENDING AUTO SUBMIT", stored(41).rsvp_submit_status);
        event.onBackPressed();
        result(event);
        // The list shows the Maybe answer ("3") from the local store even though the server still
        // has the old value.
        waitFor(() -> "3".equals(((ParentObJ) list.getItemAtPosition(row(list, "Members meeting"))).rsvp_status));
        assertNotEquals("3", rsvpOnServer(41));

        online(true);
        // The connectivity broadcast makes the app send the pending answer.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> "3".equals(rsvpOnServer(41)));
        // The server's reply names the events it took; each is then marked sent.
        waitFor(() -> "STATUS AUTO SUBMITTED".equals(stored(41).rsvp_submit_status));
    }

    @Test
    public void pastEventsShowFromTheirHeaderAndAStarReachesTheServer() {
        openMeeting().onBackPressed();
        // Past events start hidden, so Safety seminar is not among the rows.
        assertEquals(-1, row(list, "Safety seminar"));
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getAdapter().getItemViewType(i) == EventListAdapterV3.VIEW_TYPE_SECTION_PAST_EVENT) {
                TextView toggle = list.getAdapter().getView(i, null, list).findViewById(R.id.txtview_hide_show_event);
                // The toggle is driven by a touch-up event on a row view built fresh from the
                // adapter, not by a click. The toggle is flipped for every past-event section
                // header.
                toggle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            }
        }
        waitFor(() -> row(list, "Safety seminar") >= 0);
        rowView(list, "Monthly office hours").findViewById(R.id.imageview_star).performClick();
        // The first argument of starred is 1 for newsletters, 2 for events and 3 for journals in
        // these tests. Here it is checked for item 43.
        waitFor(() -> starred(2, 43));
    }

    @Test
    public void eventGoesToTheDeviceCalendarOnceCalendarAccessIsGiven() {
        DeviceCalendar calendar = Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
        EventActivity event = (EventActivity) openMeeting();
        event.findViewById(R.id.action_set_event).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_okay).performClick();
        // The app asks for two permissions, with WRITE_CALENDAR second.
        assertEquals(Manifest.permission.WRITE_CALENDAR, shadowOf(event).getLastRequestedPermission().requestedPermissions[1]);
        // Request code 1202 and the requested names are passed back with both permissions denied.
        // The app then shows "event not added" and inserts nothing.
        event.onRequestPermissionsResult(1202, shadowOf(event).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(event.getString(R.string.event_not_added), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_message)).getText().toString());
        assertTrue(calendar.added.isEmpty());

        // With both permissions granted, a second attempt inserts the event without asking again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        event.findViewById(R.id.action_set_event).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_okay).performClick();
        assertEquals(event.getString(R.string.event_added), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_title)).getText().toString());
        ContentValues added = calendar.added.get(0);
        assertEquals("Members meeting", added.getAsString(CalendarContract.Events.TITLE));
        // The stored timestamp is in seconds and DTSTART is in milliseconds, hence the factor of
        // 1000.
        assertEquals(stored(41).eventTimestamp * 1000, (long) added.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(3, (int) added.getAsInteger(CalendarContract.Events.CALENDAR_ID));
    }

    @Test
    public void eventWithoutTimestampShowsItsTimeOnTheTwentyFourHourClock() {
        login("bjorn", "flight123");
        EventJsonModel.Event meeting = stored(41);
        // A zero timestamp leaves event_datetime as the only source of the date. "12:30" must come
        // out unchanged, not as a 12-hour time.
        meeting.eventTimestamp = 0;
        meeting.event_datetime = "2024-05-01 12:30";
        // The feed hands an event over in memory, as here.
        ParsedData.getInstance().setmParentObJ(meeting);
        Activity event = Robolectric.buildActivity(EventActivity.class).setup().get();
        waitFor(() -> text(event, R.id.content_date).length() > 0);
        assertTrue(text(event, R.id.content_date), text(event, R.id.content_date).endsWith("12:30"));
    }
}
