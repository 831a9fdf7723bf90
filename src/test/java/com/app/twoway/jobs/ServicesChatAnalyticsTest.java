/*
 * Robolectric tests swap the Intercom support-chat SDK and FirebaseAnalytics for shadows that
 * record each call in a static list. One test walks the side menu, the app-info footer and logout,
 * and expects the chat SDK never to be touched. The others log in, open screens and compare the
 * recorded analytics events. The events list is shared and never cleared, so those tests read only
 * the events added after a count taken at their start.
 */
package com.app.twoway.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.app.twoway.AppTest;
import com.app.twoway.R;
import com.app.twoway.activity.LoginActivity;
import com.app.twoway.data.AppPreference;
import com.app.twoway.database.ParentObJ;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.intercom.android.sdk.Intercom;

/** The support chat (another flavor's only) and the analytics events the screens log. */
@RunWith(RobolectricTestRunner.class)
public class ServicesChatAnalyticsTest extends AppTest {

    /** Notes every start of the support chat or use of its client. */
    @Implements(Intercom.class)
    public static class ShadowIntercom {
        /**
         * Static and never cleared here; the chat test expects it to be empty.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static void initialize(Application application, String apiKey, String appId) {
            calls.add("initialize");
        }

        @Implementation
        protected static Intercom client() {
            calls.add("client");
            // Callers get no client object back.
            return null;
        }
    }

    /** Notes every event the screens log, as "name: item_name". */
    @Implements(FirebaseAnalytics.class)
    public static class ShadowAnalytics {
        static final List<String> events = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        protected void logEvent(String name, Bundle params) {
            // An event without an ITEM_NAME parameter is recorded as "name: null".
            events.add(name + ": " + params.getString(FirebaseAnalytics.Param.ITEM_NAME));
        }
    }

    /** The events logged since the given count. */
    private static List<String> events(int from) {
        // A copy, so events logged later do not change the list a test is asserting on.
        return new ArrayList<>(ShadowAnalytics.events.subList(from, ShadowAnalytics.events.size()));
    }

    private static int logged() {
        return ShadowAnalytics.events.size();
    }

    @Test
    @Config(shadows = ShadowIntercom.class, instrumentedPackages = "io.intercom.android.sdk")
    public void thisFlavorNeverStartsTheSupportChat() {
        Activity main = login("bjorn", "flight123");
        main.onWindowFocusChanged(true);
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.navigation_side_menu);
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = main.findViewById(R.id.list);
        // The menu's last row holds the footer; its `footer_view` opens the app-info screen.
        menu.getAdapter().getView(menu.getCount() - 1, null, menu).findViewById(R.id.footer_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.txtview_logout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class, next().getClass());
        assertEquals(new ArrayList<String>(), ShadowIntercom.calls);
    }

    @Test
    @Config(shadows = ShadowAnalytics.class, instrumentedPackages = "com.google.firebase.analytics")
    public void loginFeedAndANewsletterAreLogged() {
        // Taken before login, so the login event falls within the compared range.
        int from = logged();
        Activity main = login("bjorn", "flight123");
        ListView list = openModule(main, "newsletter").getView().findViewById(R.id.list);
        waitFor(() -> list.getCount() > 0);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof ParentObJ) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                break;
            }
        }
        next();
        List<String> events = events(from);
        // Login must be the first event logged after that count.
        assertEquals("login_screen: User Login", events.get(0));
        assertTrue(events.toString(), events.contains("activity_feed_screen: ACTIVITY FEED SCREEN"));
        // The newsletters screen event comes before the event for viewing one item.
        assertTrue(events.toString(), events.indexOf("newsletters_screen: NEWSLETTERS SCREEN")
                < events.indexOf("news_letter_viewed: New collective agreement signed"));
    }

    @Test
    @Config(shadows = ShadowAnalytics.class, instrumentedPackages = "com.google.firebase.analytics")
    public void eachModuleLogsItsScreenOnce() {
        // Insertion order fixes the order in which modules are opened.
        Map<String, String> screens = new LinkedHashMap<>();
        screens.put("event", "events_screen: EVENT SCREEN");
        screens.put("journal", "journals_screen: JOURNALS SCREEN");
        screens.put("document", "documents_screen: Document Screen");
        screens.put("survey", "survey_screen: SURVEY SCREEN");
        screens.put("emergency", "emergency_screen: EMERGENCY SCREEN");
        screens.put("destination", "destination_screen: DESTINATION SCREEN");
        screens.put("report", "report_screen: REPORT SCREEN");
        Activity main = login("bjorn", "flight123");
        AppPreference prefs = AppPreference.getInstance(main);
        // Waits for the report downloads so the report module opens its screen rather than a
        // loading state.
        waitFor(() -> prefs.getDidReportTypeReceived() && prefs.getDidGetAttributeReceived() && prefs.getDidGetUserReport());
        for (Map.Entry<String, String> screen : screens.entrySet()) {
            int from = logged();
            openModule(main, screen.getKey());
            shadowOf(Looper.getMainLooper()).idle();
            // Each module logs exactly its one screen event. The module key is the failure
            // message.
            assertEquals(screen.getKey(), List.of(screen.getValue()), events(from));
        }
    }
}
