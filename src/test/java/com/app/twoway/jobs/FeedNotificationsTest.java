/*
 * Drives the notification inbox under Robolectric against StubServer. Each test logs in and waits
 * for a nonzero unread count. It taps the bell to reach the inbox list, waits for nine rows, and
 * then picks rows by their content text. The helpers measure and lay out the RecyclerView at a
 * fixed 1080 by 1920 size, so view holders exist before rows are read or clicked. older() counts
 * the paging requests StubServer logged, and the @After hook runs finishRequests after every test.
 */
package com.app.twoway.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.app.twoway.AppTest;
import com.app.twoway.R;
import com.app.twoway.activity.EventActivity;
import com.app.twoway.activity.JournalDetailActivity;
import com.app.twoway.activity.ReportDataActivity;
import com.app.twoway.activity.StartSurveyActivity;
import com.app.twoway.adapter.NotificationsAdapter;
import com.app.twoway.database.events.EventsApi;
import com.app.twoway.database.newsletter.NewsLetterApi;
import com.app.twoway.database.notifications.NotificationsHelper;
import com.app.twoway.pdf.view.DocumentActivity;
import com.app.twoway.services.DocumentDownloadService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import stubserver.StubServer;

/** The notification inbox. */
@RunWith(RobolectricTestRunner.class)
public class FeedNotificationsTest extends AppTest {

    @Test
    public void inboxShowsNewAndEarlierOpensANewsletterAndMarksAllRead() {
        // login gives the main screen, whose badge only becomes visible once notifications have
        // arrived; opening the inbox must hide it again.
        Activity main = login("bjorn", "flight123");
        View badge = main.findViewById(R.id.text_notificationcount);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        Activity inbox = inbox(main);
        assertEquals(View.GONE, badge.getVisibility());
        RecyclerView list = inbox.findViewById(R.id.notification_list);
        // Section headers are read from the text_section view of rows 0 and 7, and row 8 is the
        // first notification under the earlier header.
        assertEquals(inbox.getString(R.string.new_text), text(row(list, 0), R.id.text_section));
        assertEquals(inbox.getString(R.string.earlier_text), text(row(list, 7), R.id.text_section));
        assertEquals("Welcome to the members app", text(row(list, 8), R.id.text_notification));

        // Opening the newsletter must also report it read: the loop polls the server's newsletter
        // list (timestamp=0) until item 1 carries read_status 1.
        tap(list, "New collective agreement signed");
        assertEquals("New collective agreement signed", ContentTest.title(next()));
        waitFor(() -> item("newsletters/list?timestamp=0", "newsletters", 1).get("read_status").getAsInt() == 1);
        // The inbox is destroyed, not just finished, so its teardown runs before the stored unread
        // count is checked for 0.
        close(inbox);
        assertEquals(0, NotificationsHelper.getInstance(main).getNotificationUnReadCount());
    }

    @Test
    public void scrollingToTheEndAsksOnceForOlderNotifications() {
        Activity inbox = inbox(login("bjorn", "flight123"));
        RecyclerView list = inbox.findViewById(R.id.notification_list);
        // Rows must exist before scrolling can reach the end of the list.
        waitFor(() -> list.getChildCount() > 0);
        // Scrolled again until the first request, during which the end asks for nothing, is done.
        waitFor(() -> {
            list.scrollBy(0, -100);
            list.scrollBy(0, 5000);
            return older() == 1;
        });
        // One more trip to the end after the first page request has finished. Then 1.5 s of
        // wall-clock time passes, so a second request would have time to show up in StubServer's
        // log.
        list.scrollBy(0, -100);
        list.scrollBy(0, 5000);
        long until = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(1, older());
        // The older page leaves the count at the nine rows first loaded.
        assertEquals(9, list.getAdapter().getItemCount());
    }

    @Test
    public void eachContentTypeOpensItsScreen() throws Exception {
        // Uses up the shadow's id 0, as the note on downloads() explains, so the document download
        // below gets a nonzero id.
        downloads().enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/")));
        Activity inbox = inbox(login("bjorn", "flight123"));
        RecyclerView list = inbox.findViewById(R.id.notification_list);
        assertEquals(EventActivity.class, open(list, "Members meeting: please reply").getClass());
        assertEquals(JournalDetailActivity.class, open(list, "Annual meeting report published").getClass());
        Activity report = open(list, "New feedback on your report");
        assertEquals(ReportDataActivity.class, report.getClass());
        // The report screen receives the notification's report id inside the "data" bundle, here
        // 501.
        assertEquals(501, report.getIntent().getBundleExtra("data").getInt("key_id"));
        Activity survey = open(list, "New survey: roster satisfaction");
        assertEquals(StartSurveyActivity.class, survey.getClass());
        assertEquals("Roster satisfaction", text(survey, R.id.survey_title));

        // A document notification goes through DocumentDownloadService. downloadStartedFile plays
        // the device's part, and only then does the viewer start with the document's title.
        tap(list, "Operations manual updated");
        downloadStartedFile();
        Activity document = next();
        assertEquals(DocumentActivity.class, document.getClass());
        assertEquals("Operations manual", document.getIntent().getStringExtra("title"));

        // A plain message opens nothing, so no activity is queued after the tap.
        tap(list, "Welcome to the members app");
        assertNull(shadowOf(inbox).getNextStartedActivity());
    }


    @After
    public void settle() throws Exception {
        // Runs after every test, including failed ones.
        finishRequests();
    }

    /** Taps the feed's bell and gives the inbox once it lists the stored notifications. */
    private static Activity inbox(Activity main) {
        // The bell is only tapped once the local store counts an unread notification, so the inbox
        // has something to list.
        waitFor(() -> NotificationsHelper.getInstance(main).getNotificationUnReadCount() > 0);
        main.findViewById(R.id.frame_layout_bell).performClick();
        Activity inbox = next();
        RecyclerView list = inbox.findViewById(R.id.notification_list);
        // Nine is the full first page this server serves; the tests' row positions depend on it.
        waitFor(() -> list.getAdapter().getItemCount() == 9);
        return inbox;
    }

    /** Lays the list out with the given position in view, and gives its row. */
    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for positions that are not laid out. The
        // list is scrolled, measured and laid out by hand so the holder for the position exists.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Scans the adapter for the first item whose content equals the text and clicks that row's
     * clickable layout. Null entries are skipped, and an AssertionError naming the text is thrown
     * when nothing matches.
     */
    private static void tap(RecyclerView list, String content) {
        NotificationsAdapter adapter = (NotificationsAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) != null && content.equals(adapter.getItem(i).content)) {
                row(list, i).findViewById(R.id.linearlayout_item).performClick();
                return;
            }
        }
        throw new AssertionError(content);
    }

    private static Activity open(RecyclerView list, String content) {
        tap(list, content);
        return next();
    }

    /** Leaves a screen as the back key does: it finishes and Android destroys it. */
    private static void close(Activity screen) {
        // finish comes first, so isFinishing is already true when the pause, stop and destroy
        // callbacks run.
        screen.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** How many pages of older notifications the server was asked for. */
    private static long older() {
        // A logged request counts only when it has both the notifications/list path and
        // direction=2; requests with other directions are ignored.
        return StubServer.received().stream().filter(r -> r.contains("notifications/list") && r.contains("direction=2")).count();
    }

    /**
     * Asks the server for the path and walks data.<key>.updated, returning the first object whose
     * id matches, or null when none does.
     */
    private static JsonObject item(String path, String key, int id) {
        for (JsonElement e : ask(path).getAsJsonObject("data").getAsJsonObject(key).getAsJsonArray("updated"))
            if (e.getAsJsonObject().get("id").getAsInt() == id)
                return e.getAsJsonObject();
        return null;
    }

    /** A device's DownloadManager never hands out id 0, which the app reads as "already on disk"; the shadow's first id is 0. */
    private static DownloadManager downloads() {
        return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /** Runs the download service the screen started, and does the device's part: fetching the whole file. */
    private static void downloadStartedFile() throws Exception {
        // The screen starts the service through the application; the test waits for that intent
        // and then consumes it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Creates the service with that intent and delivers it with flags 0 and start id 1.
        Robolectric.buildService(DocumentDownloadService.class, started).create().startCommand(0, 1);
        ShadowDownloadManager manager = shadowOf(downloads());
        // The newest request is the one the service just enqueued, because each enqueue adds one
        // request to the shadow.
        ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(manager.getRequestCount() - 1));
        File file = new File(request.getDestination().getPath());
        file.getParentFile().mkdirs();
        // The bytes come from the request's own URL, so the file on disk matches what the server
        // serves.
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.write(file.toPath(), in.readAllBytes());
        }
        // Setting both sizes to the file length makes the download read as complete, for example
        // 716 of 716 bytes.
        request.setTotalSize(file.length());
        request.setBytesSoFar(file.length());
    }
}
