/*
 * Tests DocumentDownloadService with Robolectric's DownloadManager shadow, and the first-run
 * download of the member directory and the report catalogue. In the document tests the screen
 * starts the service, and service() builds it from the queued start intent. device() then plays
 * the download manager's part by writing the file and setting byte counts, and advances the main
 * looper, after which the test reads the service's progress, open and error broadcasts.
 * ShadowFailingDownloads swaps in a query result with a fixed reason for the network-error test.
 * The catalogue tests check AppPreference flags, local tables and StubServer's request log.
 */
package com.app.twoway.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.twoway.AppTest;
import com.app.twoway.R;
import com.app.twoway.adapter.DocumentListingAdapter;
import com.app.twoway.activity.MainTabViewActivity;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.AppPreference;
import com.app.twoway.database.contacts.ContactsApi;
import com.app.twoway.database.reportstype.ReportsTypeHelper;
import com.app.twoway.database.document.DocumentHelper;
import com.app.twoway.object.DocumentJsonModel;
import com.app.twoway.pdf.view.DocumentActivity;
import com.app.twoway.services.DocumentDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stubserver.StubServer;

/**
 * Documents fetched by DocumentDownloadService (progress and open broadcasts, a network error), and
 * the first run's download of the directory and the report catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesDownloadTest extends AppTest {
    /**
     * Id of the document stored as union_agreement.pdf, 716 bytes long.
     */
    private static final int AGREEMENT = 203;

    /** A device whose download stops: its reason is set by the test (a paused download or the server's 404). */
    @Implements(DownloadManager.class)
    public static class ShadowFailingDownloads extends ShadowDownloadManager {
        /**
         * Static, because Robolectric creates the shadow instance itself; the test sets the reason
         * before the service queries it.
         */
        static int reason;

        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            // Every query, for any id, gives one row: 0 of 716 bytes received, with the chosen
            // reason.
            MatrixCursor cursor = new MatrixCursor(new String[]{DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR,
                    DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_REASON});
            cursor.addRow(new Object[]{0, 716, reason});
            return cursor;
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static DownloadManager downloads() {
        return app().getSystemService(DownloadManager.class);
    }

    /** A device's DownloadManager never hands out id 0 (the service reads 0 as "already on disk"); the shadow's first is 0. */
    @Before
    public void downloadIdsFromOne() {
        downloads().enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/")));
    }

    /** Logs in, opens Documents and switches to the flat list of documents. */
    private static RecyclerView documents() {
        // The Documents module first shows two entries; toolbar item 1 switches to
        // DocumentListingAdapter, whose list is then awaited.
        Fragment shown = openModule(login("bjorn", "flight123"), "document");
        RecyclerView list = shown.getView().findViewById(R.id.recycler_view_list);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        shown.getView().findViewById(R.id.textview_toolbar_item1).performClick();
        waitFor(() -> list.getAdapter() instanceof DocumentListingAdapter && list.getAdapter().getItemCount() >= 2);
        return list;
    }

    /** The row of a document, laid out as on a screen. */
    private static View row(RecyclerView list, int id) {
        // The list is laid out at a screen size first, so holders exist for the visible positions.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        DocumentListingAdapter adapter = (DocumentListingAdapter) list.getAdapter();
        // The scan stops at the first position whose view type differs from position 0's, so only
        // the leading run of document rows is searched; null means the id was not found there.
        for (int i = 0; i < adapter.getItemCount() && adapter.getItemViewType(i) == adapter.getItemViewType(0); i++) {
            if (((DocumentJsonModel.Document) adapter.getItem(i)).id.equals(String.valueOf(id))) {
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        return null;
    }

    /**
     * Opens the row's download menu, then clicks the option in every dialog that is showing and
     * has one.
     */
    private static void keepOffline(RecyclerView list, int id) {
        row(list, id).findViewById(R.id.file_download_menu).performClick();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.dialog_option) != null) {
                d.findViewById(R.id.dialog_option).performClick();
            }
        }
    }

    /** Starts the service the screen asked for, as Android does. */
    private static ServiceController<DocumentDownloadService> service() {
        waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
        // Delivers the start intent with flags 0 and start id 1. A later start for the same
        // instance goes through withIntent, as the two-document test does.
        return Robolectric.buildService(DocumentDownloadService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
    }

    private static ShadowDownloadManager.ShadowRequest lastRequest() {
        ShadowDownloadManager manager = shadowOf(downloads());
        return shadowOf(manager.getRequest(manager.getRequestCount() - 1));
    }

    /** The device's part: so many bytes of the file have come; with all of them the file is in place. */
    private static void device(long soFar) throws Exception {
        ShadowDownloadManager.ShadowRequest request = lastRequest();
        // The file is only written once all 716 bytes are reported, so a partial count leaves
        // nothing on disk.
        if (soFar == 716) {
            File file = new File(request.getDestination().getPath());
            file.getParentFile().mkdirs();
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        request.setTotalSize(716);
        request.setBytesSoFar(soFar);
        // Moves the main looper's clock 600 ms ahead, so work posted for that span runs before the
        // test reads the broadcasts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The values of the broadcasts with this action sent so far, read from one extra. */
    private static List<String> sent(String action, String extra) {
        List<String> out = new ArrayList<>();
        for (Intent i : shadowOf(app()).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                // Broadcasts without extras are recorded as the string "null".
                out.add(String.valueOf(i.getExtras() == null ? null : i.getExtras().get(extra)));
            }
        }
        return out;
    }

    @Test
    public void documentKeptOfflineReportsItsProgressAndThenOpensWithoutDownloading() throws Exception {
        RecyclerView list = documents();
        keepOffline(list, AGREEMENT);
        ServiceController<DocumentDownloadService> service = service();
        // The download URL is the document base URL followed by the file name.
        assertEquals(AppConstant.DOCUMENT_URL + "union_agreement.pdf", lastRequest().getUri().toString());
        device(0);
        device(358);
        device(716);
        // 0, 358 and 716 of 716 bytes give 0, 50 and 100 percent; for example, 358 / 716 is one
        // half, which gives 50.
        assertEquals(List.of("0", "50", "100"), sent("doc.progress.filter", "progress"));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(DocumentHelper.getInstance(app()).getDownloadStatus(AGREEMENT));
        assertEquals(716, new File(app().getExternalFilesDir(null), "twoway/saved_documents/203_union_agreement.pdf").length());

        // Once the document is on disk, opening it starts the viewer with isDownloaded set and
        // starts no service.
        row(list, AGREEMENT).findViewById(R.id.doc_detail).performClick();
        Activity viewer = next();
        assertEquals(DocumentActivity.class, viewer.getClass());
        assertTrue(viewer.getIntent().getBooleanExtra("isDownloaded", false));
        assertNull(shadowOf(app()).peekNextStartedService());
    }

    @Test
    public void twoDocumentsKeptOfflineAtOnceBothFinishBeforeTheServiceStops() throws Exception {
        RecyclerView list = documents();
        keepOffline(list, AGREEMENT);
        ServiceController<DocumentDownloadService> service = service();
        ShadowDownloadManager.ShadowRequest agreement = lastRequest();
        // The second start reaches the same running service with start id 2, so one instance
        // tracks both downloads.
        keepOffline(list, 201);
        waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
        service.withIntent(shadowOf(app()).getNextStartedService()).startCommand(0, 2);
        // device(716) completes only the newest request, document 201, so the agreement's download
        // is still running and the service must not stop yet.
        device(716);
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        // Completing the agreement's request by hand finishes the last download, and then the
        // service stops itself.
        agreement.setTotalSize(716);
        agreement.setBytesSoFar(716);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(DocumentHelper.getInstance(app()).getDownloadStatus(AGREEMENT) && DocumentHelper.getInstance(app()).getDownloadStatus(201));
    }

    @Test
    public void viewingOpensOnTheOpenBroadcastAndAFileOnDiskIsNotFetchedAgain() throws Exception {
        RecyclerView list = documents();
        // Viewing a document that is not on disk shows a progress dialog while the service fetches
        // it.
        row(list, AGREEMENT).findViewById(R.id.doc_detail).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        service();
        device(358);
        device(716);
        // A view fetch sends no progress broadcasts. It sends one open broadcast carrying the
        // document id, and it does not mark the document as kept offline.
        assertEquals(List.of(), sent("doc.progress.filter", "progress"));
        assertEquals(List.of(String.valueOf(AGREEMENT)), sent("doc.open.filter", "docID"));
        Activity viewer = next();
        assertEquals(DocumentActivity.class, viewer.getClass());
        assertTrue(new File(viewer.getIntent().getStringExtra("document_path")).exists());
        assertFalse(DocumentHelper.getInstance(app()).getDownloadStatus(AGREEMENT));

        // Keeping the already fetched file offline enqueues no new download; the service reports
        // 100 at once and marks the document as kept.
        int requests = shadowOf(downloads()).getRequestCount();
        keepOffline(list, AGREEMENT);
        service();
        assertEquals(requests, shadowOf(downloads()).getRequestCount());
        assertEquals(List.of("100"), sent("doc.progress.filter", "progress"));
        assertTrue(DocumentHelper.getInstance(app()).getDownloadStatus(AGREEMENT));
    }

    @Test
    @Config(shadows = ShadowFailingDownloads.class)
    public void networkErrorIsReportedAndAFileTheServerLacksIsDropped() throws Exception {
        // PAUSED_WAITING_FOR_NETWORK makes every query report a stalled download.
        ShadowFailingDownloads.reason = DownloadManager.PAUSED_WAITING_FOR_NETWORK;
        RecyclerView list = documents();
        row(list, AGREEMENT).findViewById(R.id.doc_detail).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        DocumentDownloadService paused = service().get();
        // Two seconds pass, so the service's checks can see the paused download and give up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The service sends one network-error broadcast and stops itself, and the screen shows the
        // error toast and closes its progress dialog.
        assertEquals(1, sent("doc.network.error.filter", "docID").size());
        assertTrue(shadowOf(paused).isStoppedBySelf());
        assertEquals(app().getString(R.string.error), ShadowToast.getTextOfLatestToast());
        assertFalse(progress.isShowing());

        // 404 stands for the server's missing file in the next query results.
        ShadowFailingDownloads.reason = 404;
        int requests = shadowOf(downloads()).getRequestCount();
        keepOffline(list, 201);
        service();
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow holds the same number of requests afterwards, and at least one more
        // network-error broadcast has been sent.
        assertEquals(requests, shadowOf(downloads()).getRequestCount());
        assertTrue(sent("doc.network.error.filter", "docID").size() >= 2);
    }

    private static boolean catalogueIn(AppPreference prefs) {
        // All four conditions must hold: contacts at 100 percent, report types received,
        // attributes received and user reports received.
        return prefs.getContactPercentage() == 100 && prefs.getDidReportTypeReceived() && prefs.getDidGetAttributeReceived() && prefs.getDidGetUserReport();
    }

    @Test
    public void firstRunFetchesTheDirectoryAndReportCatalogueAndTellsTheFeed() {
        Activity main = login("bjorn", "flight123");
        AppPreference prefs = AppPreference.getInstance(main);
        waitFor(() -> catalogueIn(prefs));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one report_feedback_loaded broadcast is sent; the extra name does not matter,
        // since only the count is checked.
        assertEquals(1, sent("report_feedback_loaded", "none").size());
        try (Cursor contacts = ContactsApi.getInstance(main).getAllContacts()) {
            assertEquals(4, contacts.getCount());
        }
        // The directory fills four contacts and the catalogue three report types, and the members
        // list shows at least the four contacts.
        assertEquals(3, ReportsTypeHelper.getInstance(main).getReportTypeList().size());
        StickyListHeadersListView members = openModule(main, "members").getView().findViewById(R.id.stickSwipeList);
        waitFor(() -> members.getCount() >= 4);
    }

    @Test
    public void aLaterStartDoesNotFetchThemAgain() {
        AppPreference prefs = AppPreference.getInstance(login("bjorn", "flight123"));
        waitFor(() -> catalogueIn(prefs));
        // Requests logged before the restart are skipped; only those sent after it are checked.
        int requests = StubServer.received().size();
        Activity lock = launch();
        // After the correct PIN, the first screen queued is not checked; the next one must be the
        // main tab screen.
        typePin(lock, "1234");
        next();
        assertEquals(MainTabViewActivity.class, next().getClass());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // No request sent after the restart may hit the contacts, reports or report-attribute
        // paths.
        for (String r : StubServer.received().subList(requests, StubServer.received().size())) {
            assertFalse(r, r.contains("contacts/listv2") || r.contains("reports/getReports2") || r.contains("get-report-type-attributes"));
        }
        // The broadcast total stays at one, so the restart does not announce the catalogue again.
        assertEquals(1, sent("report_feedback_loaded", "none").size());
    }
}
