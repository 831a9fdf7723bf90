/*
 * Exercises the main tab screen, its side menu, the drawer shell, settings and the app information
 * pages under Robolectric, each test starting from a real log-in against a local stub server.
 * Static helpers locate the fragment in the shared container, tap tabs and list rows, and read
 * texts, dialogs and web content. Every helper that taps something flushes pending fragment
 * transactions before the test reads state. The stub server's port comes from one system property,
 * read both when it starts and when a test queries it directly, so both reach the same server.
 */
package com.app.twoway.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.app.twoway.AppTest;
import com.app.twoway.FlavorConstant;
import com.app.twoway.R;
import com.app.twoway.activity.AppInfoActivity;
import com.app.twoway.activity.MainActivity;
import com.app.twoway.activity.MainTabViewActivity;
import com.app.twoway.activity.MembershipCardActivity;
import com.app.twoway.activity.NewsletterDetailActivity;
import com.app.twoway.activity.ProfileActivity;
import com.app.twoway.activity.SettingsActivity;
import com.app.twoway.data.AppPreference;
import com.app.twoway.fragments.AppInfoFragment;
import com.app.twoway.fragments.NavigationFragment;
import com.app.twoway.fragments.NewsFeedFragment;
import com.app.twoway.fragments.NewsLetterFragment;
import com.app.twoway.fragments.ReportsFragment;
import com.app.twoway.object.NavigationDrawerItems;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The main screen, side menu, drawer shell and settings, each from the log-in to its result. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest extends AppTest {

    /** Each job starts from the server's data file, not from what an earlier test posted. */
    @Before
    public void freshServer() {
        // The port is read from the twoway.stub.port system property, the same one serverProfile
        // uses.
        StubServer.start(Integer.getInteger("twoway.stub.port"));
    }

    /**
     * Pending transactions are executed first so that a fragment committed by the last tap is
     * already in the container; without this the lookup could return the previous module. The cast
     * limits this to AppCompatActivity screens.
     */
    static Fragment module(Activity a) {
        ((AppCompatActivity) a).getSupportFragmentManager().executePendingTransactions();
        return ((AppCompatActivity) a).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps a bottom tab; the fragment change runs without letting waiting answers in. */
    static void tab(Activity main, int id) {
        // The tab is searched inside the bottom navigation view only, then module flushes the
        // switch it commits.
        main.findViewById(R.id.bottom_navigation_view).findViewById(id).performClick();
        module(main);
    }

    /**
     * Only valid while the side menu module is showing, since its view must hold R.id.list;
     * otherwise getView or the lookup yields null.
     */
    static ListView menu(Activity main) {
        return module(main).getView().findViewById(R.id.list);
    }

    /** The side menu's module rows as the list shows them, name and badge. */
    static List<String> rows(Activity main) {
        ListView list = menu(main);
        List<String> rows = new ArrayList<>();
        // Header and footer positions are skipped, so for 13 entries with one header and one
        // footer, i runs from 1 to 11 and eleven rows are read.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView badge = row.findViewById(R.id.label);
            // The badge is appended after a space only when visible, giving for example "Fréttir
            // 2", while a hidden badge leaves just "Fréttir".
            rows.add(((TextView) row.findViewById(R.id.name)).getText() + (badge.getVisibility() == View.VISIBLE ? " " + badge.getText() : ""));
        }
        return rows;
    }

    /** Taps the row of a module in a side menu or drawer list. */
    static void row(Activity a, ListView list, String key) {
        // Every position is scanned, headers included, but only NavigationDrawerItems entries can
        // match, and they match by key name, not by the shown text.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof NavigationDrawerItems && key.equals(((NavigationDrawerItems) item).getKeyName())) {
                // The click gets a freshly built row view, with position and id both set to i;
                // module then flushes the fragment change the click starts.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                module(a);
                return;
            }
        }
        // Failing with the key named makes a renamed or missing module visible in the test report.
        throw new AssertionError("no row " + key);
    }

    static View header(ListView list) {
        // The view is built by the adapter for position 0, the header's slot.
        return list.getAdapter().getView(0, null, list);
    }

    static View footer(ListView list) {
        // The last position is the footer, which holds the App info entry.
        return list.getAdapter().getView(list.getCount() - 1, null, list);
    }

    static String text(View root, int id) {
        // Throws if the id is absent or not a TextView, which fails the calling test.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String title(Activity a) {
        // Searches the whole content view, so the first R.id.title found in it is used.
        return text(a.findViewById(android.R.id.content), R.id.title);
    }

    /** The message of the message dialog shown last. */
    static String dialogText() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog backwards and returns the first still showing with a
        // message view; the loop has no end test, so with no match the index drops below zero and
        // get throws.
        for (int i = dialogs.size() - 1; ; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(R.id.text_message) != null) {
                return ((TextView) dialogs.get(i).findViewById(R.id.text_message)).getText().toString();
            }
        }
    }

    /** The start-up screen's row of a module as drawn now, tapped if asked. */
    static View startupRow(ListView list, String name, boolean tap) {
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built anew from the adapter and matched by its screen name text.
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, R.id.textview_screen_name).equals(name)) {
                if (tap) {
                    list.performItemClick(row, i, i);
                }
                // The row is built again after the tap so the returned view shows the selection
                // state the tap set, not the state before it.
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Side menu → App info (the footer) → Settings. */
    static Activity settings(Activity main) {
        tab(main, R.id.navigation_side_menu);
        // The footer row's inner footer_view takes the click, opening the App info module in the
        // same container.
        footer(menu(main)).findViewById(R.id.footer_view).performClick();
        module(main).getView().findViewById(R.id.txtview_settings).performClick();
        // Settings opens as its own activity, which next() yields.
        return next();
    }

    /** Starts the app again from the launcher with the session kept: PIN, splash, main screen. */
    static Activity restart() {
        Activity lock = launch();
        // The session is kept, so the launch lands on the PIN screen; 1234 unlocks it, then two
        // next() calls pass the splash and reach the main screen.
        typePin(lock, "1234");
        next();
        Activity main = next();
        assertEquals(MainTabViewActivity.class, main.getClass());
        return main;
    }

    /** Starts the drawer shell as the system would from its manifest entry; nothing in the app starts it. */
    static Activity drawerShell() {
        // The intent names the class explicitly, and setup() runs the full create, start and
        // resume sequence before the activity is recorded in shown.
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        Activity drawer = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shown.add(drawer);
        return drawer;
    }

    static String webText(Activity a) {
        // Reads only the data of the last loadDataWithBaseURL call on the web view; content loaded
        // by other means is not seen.
        return shadowOf((WebView) a.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
    }

    /** A field of the profile the server now answers the app's user, asked with the app's session. */
    static String serverProfile(String field) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Integer.getInteger("twoway.stub.port") + "/rest/user/profile").openConnection();
            c.setRequestProperty("ApiKey", FlavorConstant.API_KEY);
            c.setRequestProperty("Fld-Access-Token", prefs().getUserToken());
            try (InputStream in = c.getInputStream()) {
                // The answer is expected as data.profile.<field>; a missing field makes get return
                // null and the call throws.
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                        .getAsJsonObject("data").getAsJsonObject("profile").get(field).getAsString();
            }
        } catch (IOException e) {
            // Wrapping in an unchecked exception lets the call sit inside a waitFor lambda.
            throw new UncheckedIOException(e);
        }
    }

    static AppPreference prefs() {
        // Uses the one preference instance the app reads and writes, so values the app stores are
        // visible here at once.
        return AppPreference.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void mainScreenSwitchesModulesFromSideMenu() {
        Activity main = login("bjorn", "flight123");
        // After log-in the news feed is the default module.
        assertTrue(module(main) instanceof NewsFeedFragment);
        tab(main, R.id.navigation_side_menu);
        assertTrue(module(main) instanceof NavigationFragment);
        // Reports open once the first run's report data is in, which the feed hears of by a broadcast.
        waitFor(() -> prefs().getDidGetUserReport() && prefs().getDidReportTypeReceived() && prefs().getDidGetAttributeReceived());
        // Exactly one report_feedback_loaded broadcast must have been sent; a count of two would
        // mean the feed was told twice.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "report_feedback_loaded".equals(i.getAction())).count());
        row(main, menu(main), "report");
        assertTrue(module(main) instanceof ReportsFragment);
        tab(main, R.id.navigation_side_menu);
        row(main, menu(main), "newsletter");
        assertTrue(module(main) instanceof NewsLetterFragment);
        // The newsletter module shows its Icelandic title.
        assertEquals("Fréttir", text(module(main).getView(), R.id.title));
        // Back once only warns; twice in a row leaves.
        main.onBackPressed();
        // The first back press only shows the press_again toast and leaves the screen running.
        assertEquals(main.getString(R.string.press_again), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void sideMenuShowsProfileModulesAndRefreshes() {
        Activity main = login("bjorn", "flight123");
        tab(main, R.id.navigation_side_menu);
        View header = header(menu(main));
        // The membership card icon starts hidden and appears only once the profile answer has been
        // applied, which waitFor polls for.
        assertEquals(View.GONE, header.findViewById(R.id.imageview_membershipcard).getVisibility());
        waitFor(() -> header.findViewById(R.id.imageview_membershipcard).getVisibility() == View.VISIBLE);
        assertEquals("Björn Sigurðsson", text(header, R.id.user_display_name));
        assertEquals("Main group", text(header, R.id.user_post_name));
        // Eleven module rows in server order, with badge counts only where the row shows a badge.
        assertEquals(List.of("Fréttaveita", "Tilkynningar 1", "Fréttir 2", "Neyðarástand", "Tengiliðir", "Tímarit 2", "Viðburðir 2",
                "Áfangastaðir", "Kannanir 1", "Félagar", "Skjöl 2"), rows(main));
        assertEquals("Um appið", text(footer(menu(main)), R.id.name));
        // Tapping the profile block opens ProfileActivity, while the footer below swaps the module
        // in place.
        header.findViewById(R.id.layout_profile_desc).performClick();
        assertEquals(ProfileActivity.class, next().getClass());
        footer(menu(main)).findViewById(R.id.footer_view).performClick();
        assertTrue(module(main) instanceof AppInfoFragment);
    }

    @Test
    public void drawerShellShowsCurrentIssues() {
        // Logging in first stores the session the drawer shell needs.
        login("bjorn", "flight123");
        Activity drawer = drawerShell();
        assertTrue(module(drawer) instanceof NewsFeedFragment);
        View pane = drawer.findViewById(R.id.navigation_drawer);
        ViewPager pager = pane.findViewById(R.id.view_pager);
        // The pager is filled once five current issues have loaded.
        waitFor(() -> pager.getAdapter().getCount() == 5);
        assertTrue(((DrawerLayout) drawer.findViewById(R.id.drawer_layout)).isDrawerOpen(pane));
        // The drawer pane is itself the ListView that holds the module rows.
        row(drawer, (ListView) pane, "newsletter");
        assertTrue(module(drawer) instanceof NewsLetterFragment);
        // The pager's first child page holds the first issue.
        View page = pager.getChildAt(0);
        assertEquals("Collective agreement", text(page, R.id.title));
        page.findViewById(R.id.action_text_view).performClick();
        Activity detail = next();
        assertEquals(NewsletterDetailActivity.class, detail.getClass());
        assertEquals("New collective agreement signed", ContentTest.title(detail));
    }

    @Test
    public void chosenStartupModuleOpensOnNextStart() {
        Activity main = login("bjorn", "flight123");
        settings(main).findViewById(R.id.layout_startup_screen).performClick();
        Activity startup = next();
        ListView list = startup.findViewById(R.id.list_view);
        // The check mark sits on Fréttaveita before the tap and moves to Fréttir after it.
        assertEquals(View.VISIBLE, startupRow(list, "Fréttaveita", false).findViewById(R.id.image_view).getVisibility());
        assertEquals(View.VISIBLE, startupRow(list, "Fréttir", true).findViewById(R.id.image_view).getVisibility());
        assertEquals(View.GONE, startupRow(list, "Fréttaveita", false).findViewById(R.id.image_view).getVisibility());
        // The tap stores the module key, newsletter, not the shown name.
        assertEquals("newsletter", prefs().getChosenModule());
        assertTrue(module(restart()) instanceof NewsLetterFragment);
    }

    @Test
    public void notificationSwitchIsStoredAndSent() {
        Activity main = login("bjorn", "flight123");
        settings(main).findViewById(R.id.layout_notification).performClick();
        Activity screen = next();
        CompoundButton news = screen.findViewById(R.id.switch_newsletter);
        // Newsletter notifications start switched on.
        assertTrue(news.isChecked());
        news.performClick();
        // The local preference changes at once, while the server copy is polled until it reads 0.
        assertFalse(prefs().getNewsletterNotification());
        waitFor(() -> "0".equals(serverProfile("news_pn_status")));
    }

    @Test
    public void languageChangeRedrawsTexts() {
        Activity main = login("bjorn", "flight123");
        Activity settings = settings(main);
        assertEquals("Stillingar", title(settings));
        assertEquals("Íslenska", text(settings.findViewById(R.id.layout_language), R.id.textview_setting_selection));
        settings.findViewById(R.id.layout_language).performClick();
        Activity language = next();
        language.findViewById(R.id.radio_english).performClick();
        // Choosing English starts a new Settings screen with the texts redrawn.
        Activity redrawn = next();
        assertEquals(SettingsActivity.class, redrawn.getClass());
        assertEquals("Settings", title(redrawn));
        assertEquals("English", text(redrawn.findViewById(R.id.layout_language), R.id.textview_setting_selection));
        redrawn.onBackPressed();
        // Back from the redrawn settings starts a new main screen, which still shows the App info
        // module, now in English.
        Activity home = next();
        assertEquals(MainTabViewActivity.class, home.getClass());
        assertTrue(module(home) instanceof AppInfoFragment);
        assertEquals("About", text(module(home).getView(), R.id.title));
        assertEquals("Settings", text(module(home).getView(), R.id.txtview_settings));
    }

    @Test
    public void appInformationShowsWhatsNewDisclaimerAndAbout() {
        Activity main = login("bjorn", "flight123");
        tab(main, R.id.navigation_side_menu);
        footer(menu(main)).findViewById(R.id.footer_view).performClick();
        View page = module(main).getView();
        // The version shown is 3.1.
        assertEquals("3.1", text(page, R.id.version));
        page.findViewById(R.id.txtview_whats_new).performClick();
        Activity info = next();
        assertEquals(AppInfoActivity.class, info.getClass());
        // Each of the three links opens a page whose title and web content are checked in turn.
        assertEquals(info.getString(R.string.whats_new), title(info));
        assertEquals("<p>Version 3.1: surveys, documents and destinations.</p>", webText(info));
        page.findViewById(R.id.txtview_disclaimer).performClick();
        Activity disclaimer = next();
        assertEquals("Fyrirvari", title(disclaimer));
        assertEquals("<p>The information in this app is for members only.</p>", webText(disclaimer));
        page.findViewById(R.id.txtview_about_2way).performClick();
        Activity about = next();
        assertEquals("Um 2Way", title(about));
        assertEquals("<p>The members app of the association.</p>", webText(about));
    }

    @Test
    public void membershipCardShowsServerCard() {
        Activity main = login("bjorn", "flight123");
        tab(main, R.id.navigation_side_menu);
        View icon = header(menu(main)).findViewById(R.id.imageview_membershipcard);
        // The icon can only be tapped once the profile answer has made it visible.
        waitFor(() -> icon.getVisibility() == View.VISIBLE);
        icon.performClick();
        Activity card = next();
        assertEquals(MembershipCardActivity.class, card.getClass());
        assertEquals("Membership card", text(card.findViewById(android.R.id.content), R.id.textview_membership_title));
        // Card fields show the name and member number the server sent, with a QR code image.
        assertEquals("Björn Sigurðsson", text(card.findViewById(R.id.layout_field_name), R.id.textview_field_value));
        assertEquals("Member no.", text(card.findViewById(R.id.layout_field3), R.id.textview_field_label));
        assertEquals("102", text(card.findViewById(R.id.layout_field3), R.id.textview_field_value));
        assertEquals(View.VISIBLE, card.findViewById(R.id.imageview_qr_code).getVisibility());
    }
}
