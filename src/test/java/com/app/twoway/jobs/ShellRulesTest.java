/*
 * Robolectric tests check the rules behind the main screen, side menu, drawer and settings, using
 * helpers shared from ShellJobsTest. Some tests rewrite the stub server's JSON data by pointing a
 * system property at a temporary copy and restarting the server. An @After hook restores the
 * property and restarts the server, so the next test gets the original data. Other tests set
 * preferences directly to stand in for first-run or server-side states, restart the main screen
 * and check which module fragment it shows.
 */
package com.app.twoway.jobs;

import java.time.Duration;

import android.os.Looper;

import static com.app.twoway.jobs.ShellJobsTest.dialogText;
import static com.app.twoway.jobs.ShellJobsTest.drawerShell;
import static com.app.twoway.jobs.ShellJobsTest.footer;
import static com.app.twoway.jobs.ShellJobsTest.header;
import static com.app.twoway.jobs.ShellJobsTest.menu;
import static com.app.twoway.jobs.ShellJobsTest.module;
import static com.app.twoway.jobs.ShellJobsTest.prefs;
import static com.app.twoway.jobs.ShellJobsTest.restart;
import static com.app.twoway.jobs.ShellJobsTest.row;
import static com.app.twoway.jobs.ShellJobsTest.rows;
import static com.app.twoway.jobs.ShellJobsTest.serverProfile;
import static com.app.twoway.jobs.ShellJobsTest.settings;
import static com.app.twoway.jobs.ShellJobsTest.startupRow;
import static com.app.twoway.jobs.ShellJobsTest.tab;
import static com.app.twoway.jobs.ShellJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.app.twoway.AppTest;
import com.app.twoway.R;
import com.app.twoway.fragments.AppInfoFragment;
import com.app.twoway.fragments.ContactsFragmentV3;
import com.app.twoway.fragments.NavigationFragment;
import com.app.twoway.fragments.NewsFeedFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import stubserver.StubServer;

/** The rules, branches and error paths that the shell jobs (main screen, side menu, drawer, settings) rest on. */
@RunWith(RobolectricTestRunner.class)
public class ShellRulesTest extends AppTest {
    /**
     * The system property set to the data file's path before the stub server is restarted.
     */
    private static final String DATA = "twoway.server.data";
    /**
     * Read once at class load; null means the property was unset and the default path applies.
     */
    private static final String dataFile = System.getProperty(DATA);

    /** Restarts the server with its data file changed as given. */
    private static void serveWith(Consumer<JsonObject> change) throws IOException {
        // Reads the file currently in use, or the default path when the property is unset.
        Path file = Paths.get(System.getProperty(DATA, "stubs/server/data.json"));
        JsonObject data = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
        change.accept(data);
        Path changed = Files.createTempFile("data", ".json");
        Files.writeString(changed, data.toString());
        // The temporary copy is removed when the JVM exits.
        changed.toFile().deleteOnExit();
        System.setProperty(DATA, changed.toString());
        // Restarts on the port given by the `twoway.stub.port` property.
        StubServer.start(Integer.getInteger("twoway.stub.port"));
    }

    @After
    public void serveOriginalData() {
        // Clears the property when it was unset at the start, so a temporary copy's path never
        // carries over to the next test.
        if (dataFile == null) {
            System.clearProperty(DATA);
        } else {
            System.setProperty(DATA, dataFile);
        }
        StubServer.start(Integer.getInteger("twoway.stub.port"));
    }

    @Test
    public void modulesWaitForTheirFirstRunDownloads() {
        login("bjorn", "flight123");
        // Both downloads must finish before they are undone below, or the running download would
        // set them again.
        waitFor(() -> prefs().getContactPercentage() == 100 && prefs().getDidReportTypeReceived());
        // As on a first run, the directory and report data are not in, and the chosen module needs the directory.
        prefs().setContactPercentage(0);
        prefs().setDidReportTypeReceived(false);
        prefs().setChosenModule("contact");
        Activity main = restart();
        // The loading dialog names the directory module and shows its progress, 0%.
        assertEquals(main.getString(R.string.loading) + " Tengiliðir 0%", dialogText());
        // The feed is shown while the module waits.
        assertTrue(module(main) instanceof NewsFeedFragment);
        waitFor(() -> prefs().getContactPercentage() == 100 && prefs().getDidReportTypeReceived());
        tab(main, R.id.navigation_side_menu);
        // Once the downloads finish, the module opens from the menu.
        row(main, menu(main), "contact");
        assertTrue(module(main) instanceof ContactsFragmentV3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the page fills 100 ms after it opens
        // Report data dropped again (the server turned reports off and on): reports wait, the menu stays.
        prefs().setDidReportTypeReceived(false);
        tab(main, R.id.navigation_side_menu);
        row(main, menu(main), "report");
        // The report module waits on its loading dialog and the menu stays in front.
        assertEquals(main.getString(R.string.loading) + " Tilkynningar...", dialogText());
        assertTrue(module(main) instanceof NavigationFragment);
    }

    @Test
    public void serverSectionsShapeMenuAndStartup() throws IOException {
        serveWith(data -> {
            JsonObject status = data.getAsJsonObject("nav_list").getAsJsonObject("app_status");
            // Switching these three modules off in `app_status` removes them from the menu and the
            // start-up list.
            status.addProperty("newsletter", "0");
            status.addProperty("contact", "0");
            status.addProperty("members", "0");
        });
        Activity main = login("bjorn", "flight123");
        tab(main, R.id.navigation_side_menu);
        // The menu rows are matched by the Icelandic names these modules would carry.
        assertFalse(rows(main).stream().anyMatch(r -> r.startsWith("Fréttir") || r.startsWith("Tengiliðir") || r.startsWith("Félagar")));
        settings(main).findViewById(R.id.layout_startup_screen).performClick();
        ListView list = next().findViewById(R.id.list_view);
        // Only the enabled modules are offered, in this order, with the main menu last.
        assertEquals(List.of("Fréttaveita", "Tilkynningar", "Neyðarástand", "Tímarit", "Viðburðir", "Áfangastaðir", "Kannanir", "Skjöl", "Aðalvalmynd"), names(list));
        startupRow(list, "Aðalvalmynd", true);
        // After a restart the app opens on the main menu chosen above.
        main = restart();
        assertTrue(module(main) instanceof NavigationFragment);
        tab(main, R.id.navigation_home);
        assertTrue(module(main) instanceof NewsFeedFragment);
        // A module chosen before the server turned it off: the app opens on the feed and keeps that.
        prefs().setChosenModule("newsletter");
        // A module the server has switched off falls back to the feed, and "feeds" is written back
        // as the chosen module.
        assertTrue(module(restart()) instanceof NewsFeedFragment);
        assertEquals("feeds", prefs().getChosenModule());
    }

    @Test
    public void notificationSwitchesLocalAndOffline() {
        Activity screen = settings(login("bjorn", "flight123"));
        screen.findViewById(R.id.layout_notification).performClick();
        screen = next();
        // The reminder about unsent reports is only kept on the phone.
        CompoundButton local = screen.findViewById(R.id.switch_local);
        boolean reminder = prefs().getLocalNotification();
        // The switch starts from the stored preference, and a tap flips it.
        assertEquals(reminder, local.isChecked());
        local.performClick();
        assertEquals(!reminder, prefs().getLocalNotification());
        // Offline a push switch can't reach the server, so it springs back and says why.
        for (NetworkInfo network : ((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            // Every network the shadow ConnectivityManager reports is marked disconnected.
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        CompoundButton journal = screen.findViewById(R.id.switch_journal);
        journal.performClick();
        assertTrue(journal.isChecked());
        assertTrue(prefs().getJournalNotification());
        assertEquals(screen.getString(R.string.seem_like_u_r_offline), ShadowToast.getTextOfLatestToast());
        // The server's status for journal push is still "1".
        assertEquals("1", serverProfile("journal_pn_status"));
    }

    @Test
    public void chosenLanguageStaysOnNextStart() {
        Activity settings = settings(login("bjorn", "flight123"));
        settings.findViewById(R.id.layout_language).performClick();
        // Choosing English opens the next screen, which `next()` takes.
        next().findViewById(R.id.radio_english).performClick();
        next();
        Activity main = restart();
        // After a restart the feed title is in English.
        assertEquals("Feed", text(module(main).getView(), R.id.title));
        main.onBackPressed();
        // The first back press only warns.
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // Both language stores agree, so neither a screen's nor the app's start-up puts the flavour's Icelandic back.
        assertEquals("en", PreferenceManager.getDefaultSharedPreferences(settings).getString("language_key", null));
    }

    @Test
    public void membershipCardLeavesOutEmptyParts() throws IOException {
        serveWith(data -> {
            JsonObject card = data.getAsJsonObject("membership_card");
            // An empty label, a zero member image and an empty QR code should each hide their part
            // of the card.
            card.addProperty("field5_label", "");
            card.addProperty("member_image", 0);
            card.addProperty("qr_code_image", "");
        });
        Activity main = login("bjorn", "flight123");
        tab(main, R.id.navigation_side_menu);
        View icon = header(menu(main)).findViewById(R.id.imageview_membershipcard);
        // The card icon only shows once the card data has arrived.
        waitFor(() -> icon.getVisibility() == View.VISIBLE);
        icon.performClick();
        Activity card = next();
        // Field 4 keeps its data, so it still shows.
        assertEquals(View.VISIBLE, card.findViewById(R.id.layout_field4).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.layout_field5).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.imageview_member_image).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.imageview_qr_code).getVisibility());
    }

    @Test
    public void drawerShellOpensDrawerBeforeLeaving() {
        login("bjorn", "flight123");
        // A module the server no longer lists falls back to the feed.
        prefs().setChosenModule("gone");
        // The main screen in its drawer layout.
        Activity drawer = drawerShell();
        assertTrue(module(drawer) instanceof NewsFeedFragment);
        assertEquals("feeds", prefs().getChosenModule());
        DrawerLayout layout = drawer.findViewById(R.id.drawer_layout);
        View pane = drawer.findViewById(R.id.navigation_drawer);
        // The drawer footer opens the app-info module.
        footer((ListView) pane).findViewById(R.id.footer_view).performClick();
        assertTrue(module(drawer) instanceof AppInfoFragment);
        // With the drawer closed, back asks for the drawer (its slide is not run here) and stays.
        layout.closeDrawer(pane, false);
        // Taken before the back press, so it can show that no toast followed.
        int toasts = ShadowToast.shownToastCount();
        drawer.onBackPressed();
        assertFalse(drawer.isFinishing());
        assertEquals(toasts, ShadowToast.shownToastCount());
        layout.openDrawer(pane, false);
        // With the drawer open, the first back press only shows the "press again" toast.
        drawer.onBackPressed();
        assertEquals(drawer.getString(R.string.press_again), ShadowToast.getTextOfLatestToast());
        assertFalse(drawer.isFinishing());
        // The second back press finishes the screen.
        drawer.onBackPressed();
        assertTrue(drawer.isFinishing());
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is built with a fresh `getView`; its screen-name text is taken.
            names.add(text(list.getAdapter().getView(i, null, list), R.id.textview_screen_name));
        }
        return names;
    }
}
