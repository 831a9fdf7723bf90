/*
 * Robolectric tests drive the app through login and its module screens against a stub server, take
 * it offline and bring it back. Offline is set in two places: the shadow ConnectivityManager and
 * the JVM's default ProxySelector. Each test records how many requests the server had seen when it
 * started, so `posted` only sees that test's requests. `reconnect` replays the connectivity
 * broadcast to run-time receivers and drains the main looper. The tests then wait for queued
 * favourites, reports and RSVPs to reach the server, or inspect the shadow AlarmManager and
 * NotificationManager for the daily reminder across boot broadcasts.
 */
package com.app.twoway.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;

import com.app.twoway.AppTest;
import com.app.twoway.R;
import com.app.twoway.data.AppPreference;
import com.app.twoway.database.ParentObJ;
import com.app.twoway.database.newsletter.NewsLetterHelper;
import com.app.twoway.database.reports.ReportsHelper;
import com.app.twoway.object.JsonModels;
import com.app.twoway.services.MyFirebaseMessagingService;
import com.app.twoway.util.TimeUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** Resending when the network returns, the daily reminder about unsent reports, a new push token. */
@RunWith(RobolectricTestRunner.class)
public class ServicesBackgroundTest extends AppTest {
    /**
     * Captured once at class load, before any test swaps the selector, so `network(true)` can
     * always put the original back.
     */
    private static final ProxySelector ONLINE = ProxySelector.getDefault();
    /**
     * JUnit creates a fresh instance for each test method, so this is the server's request count
     * at the start of the current test.
     */
    private final int before = StubServer.received().size();

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Takes the device off the network (Android's view, and every socket through a dead proxy), or back on. */
    private static void network(boolean on) {
        shadowOf(app().getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(on);
        // Offline routes every Java socket connection through the dead proxy address, so requests
        // fail whatever the Android-side connectivity flag says.
        ProxySelector.setDefault(on ? ONLINE : ProxySelector.of(new InetSocketAddress("127.0.0.1", 9)));
    }

    /**
     * The proxy selector is JVM-wide static state, so each test must end online or the next one
     * starts with every request failing.
     */
    @After
    public void backOnline() {
        network(true);
    }

    /**
     * The network comes back. Since Android 7 the change reaches only receivers registered at run time,
     * not the manifest's (Robolectric would hand it to both), so it is given to those alone.
     */
    private static void reconnect() {
        network(true);
        for (ShadowApplication.Wrapper w : shadowOf(app()).getRegisteredReceivers()) {
            // Skips receivers registered on the application's base context; the comment above
            // treats those as the manifest's receivers.
            if (w.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION) && w.getContext() != app().getBaseContext()) {
                w.getBroadcastReceiver().onReceive(w.getContext(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }
        // Runs whatever the receivers posted to the main thread, such as the resend work they
        // start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void run(Duration time) {
        // Advances the main looper's clock by the duration, running delayed tasks that fall due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Saves a fatigue report while offline, as the report preview does: queued, reminder armed, flag set. */
    private static void saveReportOffline(Context context, String text) {
        JsonModels.ReportData data = new JsonModels.ReportData();
        data.id = 323;
        data.ele_type_id = "2";
        data.display_name = "Describe the roster";
        data.values = new String[]{text};
        JsonModels.UpdatedObject report = new JsonModels.UpdatedObject();
        // Draft ids count downward: the report takes the stored id minus one and stores it back.
        // If the stored id is 0, this report gets -1 and the next one -2, so drafts saved one
        // after another never share an id.
        report.id = AppPreference.getInstance(context).getReportDraftID() - 1;
        AppPreference.getInstance(context).setReportDraftID(report.id);
        report.status = "PENDING AUTO SUBMIT";
        report.report_type = "Fatigue report";
        report.report_type_id = 18;
        report.received_date = String.valueOf(System.currentTimeMillis() / 1000);
        report.updated_on = System.currentTimeMillis() / 1000;
        report.offlineReport = 2;
        report.reportData = new ArrayList<>(List.of(data));
        ReportsHelper.getInstance(context).getmUnarchiveReports().add(report.id, report);
        ReportsHelper.getInstance(context).insertReport(report);
        // The reminder is armed only while local notifications are on; the test with them off
        // relies on no alarm appearing here.
        if (AppPreference.getInstance(context).getLocalNotification()) {
            TimeUtils.setalarm(context);
        }
        // The app clears this flag once the queued report is sent; the reconnect test waits on
        // that.
        AppPreference.getInstance(context).setIsOfflineSumbitReport(true);
    }

    /** The alarms set through the application context (Robolectric keeps them per context). */
    private static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms();
    }

    /** Whether the server received such a request since the test began (requests start "METHOD /uri body"). */
    private boolean posted(String request) {
        // Counting from `before` ignores requests from earlier tests. `startsWith` lets a caller
        // pass only "METHOD /uri" or a leading part of the body.
        return StubServer.received().subList(before, StubServer.received().size()).stream().anyMatch(r -> r.startsWith(request));
    }

    @Test
    public void favouriteStarredOfflineIsSentWhenTheNetworkReturns() {
        Activity main = login("bjorn", "flight123");
        ListView list = openModule(main, "newsletter").getView().findViewById(R.id.list);
        // The newsletter list must be loaded before going offline; otherwise the star has no row
        // to sit on.
        waitFor(() -> list.getCount() > 2);
        network(false);
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are built with a fresh `getView`, not the attached one, so the click goes
            // through the adapter's own listener for newsletter id 2.
            if (list.getItemAtPosition(i) instanceof ParentObJ && ((ParentObJ) list.getItemAtPosition(i)).id == 2) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.imageview_star).performClick();
            }
        }
        // Gives delayed send attempts two seconds to run and fail while offline.
        run(Duration.ofSeconds(2));
        NewsLetterHelper newsletters = NewsLetterHelper.getInstance(main);
        // Exactly one favourite is queued: the star was kept locally rather than lost.
        assertEquals(1, newsletters.getUnsentFavouriteNewsLetters().size());
        assertFalse(posted("POST /rest/user/mark-favourite"));

        reconnect();
        waitFor(() -> newsletters.getUnsentFavouriteNewsLetters().isEmpty());
        boolean starred = false;
        for (JsonElement f : ask("user/get-favourites?timestamp=0").getAsJsonObject("data").getAsJsonArray("favouriteDataList")) {
            JsonObject o = f.getAsJsonObject();
            // The star counts only as an activity-type 1 entry for id 2 that is not deleted. `|=`
            // keeps the result true once any entry matches.
            starred |= o.get("activity_type").getAsInt() == 1 && o.get("activity_id").getAsInt() == 2 && o.get("delete").getAsInt() == 0;
        }
        assertTrue(starred);
    }

    @Test
    public void offlineReportIsSentOnReconnectAndTheRsvpOnTheNext() {
        Activity main = login("bjorn", "flight123");
        ListView events = openModule(main, "event").getView().findViewById(R.id.list);
        waitFor(() -> events.getCount() > 0);
        network(false);
        for (int i = 0; i < events.getCount(); i++) {
            if (events.getItemAtPosition(i) instanceof ParentObJ && ((ParentObJ) events.getItemAtPosition(i)).id == 41) {
                // Opens event 41's detail screen.
                events.performItemClick(events.getAdapter().getView(i, null, events), i, i);
            }
        }
        Activity event = next();
        event.findViewById(R.id.event_cant_go).performClick();
        // Going back hands the detail screen's result to the list, as the user would trigger it.
        event.onBackPressed();
        result(event);
        saveReportOffline(app(), "Three night flights in a row");
        // Exactly one alarm: the daily reminder `saveReportOffline` armed.
        assertEquals(1, alarms().size());

        reconnect();
        waitFor(() -> !AppPreference.getInstance(main).getIsOfflineSumbitReport());
        boolean sent = false;
        for (JsonElement r : ask("reports/get-user-report?timestamp=0").getAsJsonObject("data").getAsJsonObject("reportRequest").getAsJsonArray("updated")) {
            sent |= r.toString().contains("Three night flights in a row");
        }
        assertTrue(sent);
        String rsvp = "POST /rest/events/rsvp-status-update {\"status\":[\"2\"],\"event_ids\":[41]}";
        // After the first reconnect only the report has gone; the RSVP for event 41 (status "2",
        // can't go) is still held.
        assertFalse(posted(rsvp));

        // The RSVP needs a second connectivity change to be sent.
        reconnect();
        waitFor(() -> posted(rsvp));
        String status = null;
        for (JsonElement e : ask("events/get-event-request?timestamp=0").getAsJsonObject("data").getAsJsonObject("events").getAsJsonArray("updated")) {
            if (e.getAsJsonObject().get("id").getAsInt() == 41) {
                status = e.getAsJsonObject().get("rsvp_status").getAsString();
            }
        }
        assertEquals("2", status);
    }

    @Test
    public void dailyReminderAboutUnsentReportsReturnsAfterAReboot() {
        login("bjorn", "flight123");
        network(false);
        saveReportOffline(app(), "Short rest at the hotel");
        // The only alarm `saveReportOffline` set.
        ShadowAlarmManager.ScheduledAlarm reminder = alarms().get(0);
        assertEquals(AlarmManager.INTERVAL_DAY, reminder.getIntervalMs());
        shadowOf(app().getSystemService(AlarmManager.class)).fireAlarm(reminder);
        // Lets the fired alarm's receiver post its notification before the notifications are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(app().getString(R.string.notify_alarm_notification_text),
                shown.get(shown.size() - 1).extras.getString(Notification.EXTRA_TEXT));

        // Cancelling every alarm by its PendingIntent stands in for the reboot.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            app().getSystemService(AlarmManager.class).cancel(alarm.operation);
        }
        assertTrue("a reboot drops every alarm", alarms().isEmpty());
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // The boot receiver re-arms exactly one daily alarm, because a report is still unsent.
        assertEquals(1, alarms().size());
        assertEquals(AlarmManager.INTERVAL_DAY, alarms().get(0).getIntervalMs());
    }

    @Test
    public void noReminderAfterARebootWithNothingUnsentOrLocalNotificationsOff() {
        Activity main = login("bjorn", "flight123");
        network(false);
        // Nothing is unsent yet, so a boot must not arm a reminder.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alarms().isEmpty());

        AppPreference.getInstance(main).setLocalNotification(false);
        saveReportOffline(app(), "Late pickup");
        assertTrue(alarms().isEmpty());
        // The quick-boot action must behave like BOOT_COMPLETED: with local notifications off,
        // still no alarm.
        app().sendBroadcast(new Intent("android.intent.action.QUICKBOOT_POWERON"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alarms().isEmpty());
    }

    private static void newToken(String token) {
        // Passes the token as an intent extra and runs `onStartCommand` with flags 0 and start id
        // 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent().putExtra("token", token)).create().startCommand(0, 1);
    }

    @Test
    public void newPushTokenIsSentToTheServer() {
        login("bjorn", "flight123");
        newToken("token-after-refresh");
        // The body is matched only up to the token value, so any fields after it do not affect the
        // match.
        waitFor(() -> posted("POST /rest/user/save-token {\"device_token\":\"token-after-refresh\""));
        assertEquals("token-after-refresh", AppPreference.getInstance(app()).getFcmID());
    }

    @Test
    public void tokenWithoutSessionOrNetworkIsOnlyKept() {
        // With no logged-in session, the token is stored but not sent.
        newToken("token-before-login");
        run(Duration.ofSeconds(1));
        assertEquals("token-before-login", AppPreference.getInstance(app()).getFcmID());
        assertFalse(posted("POST /rest/user/save-token"));

        login("bjorn", "flight123");
        network(false);
        // After login, but offline: again stored only.
        newToken("token-while-offline");
        run(Duration.ofSeconds(1));
        assertEquals("token-while-offline", AppPreference.getInstance(app()).getFcmID());
        assertFalse(posted("POST /rest/user/save-token {\"device_token\":\"token-while-offline\""));
    }
}
