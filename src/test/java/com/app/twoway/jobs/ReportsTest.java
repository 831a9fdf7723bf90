/*
 * Tests the My reports screen against a stub server restarted before each test, whose data file
 * holds reports 501 and 502. The shared helpers `openReports`, `row` and `tap` also serve
 * ReportCreateTest: one opens the module once its data has loaded, the others find a report's row
 * and click it as the list would. The tests cover replying in a report's thread, with text or a
 * gallery photo, marking answers read on refresh, starring, and archiving and unarchiving. Server
 * state is read back through `ask` and compared with what the lists show.
 */
package com.app.twoway.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.twoway.AppTest;
import com.app.twoway.R;
import com.app.twoway.activity.ArchiveReportsActivity;
import com.app.twoway.activity.ReportDataActivity;
import com.app.twoway.data.AppPreference;
import com.app.twoway.fragments.ReportsFragment;
import com.app.twoway.object.JsonModels;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import stubserver.StubServer;

/** My reports. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest extends AppTest {
    private Activity main;
    private ReportsFragment reports;

    /** Opens Reports from the side menu once the report catalogue has come in (until then it only shows "loading"). */
    static ReportsFragment openReports(Activity main) {
        AppPreference pref = AppPreference.getInstance(main);
        // All three preference flags must be set before the module is opened, or the screen would
        // still be loading.
        waitFor(() -> pref.getDidReportTypeReceived() && pref.getDidGetAttributeReceived() && pref.getDidGetUserReport());
        return (ReportsFragment) openModule(main, "report");
    }

    /** Each test starts from the data file's reports. */
    @Before
    public void freshServer() {
        // The port comes from the `twoway.stub.port` system property.
        StubServer.start(Integer.getInteger("twoway.stub.port"));
    }

    /** Logs in and opens Reports; rows: 501, 502, archive footer. */
    private ListView myReports() {
        main = login("bjorn", "flight123");
        reports = openReports(main);
        ListView rows = reports.getView().findViewById(R.id.list);
        // Waits for the adapter to exist and hold exactly three rows: the two reports and the
        // archive footer.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        return rows;
    }

    /**
     * Returns the position of the row holding the report with this id, or -1 if none does; rows
     * that are not UpdatedObject items, such as the footer, are skipped.
     */
    static int row(ListView rows, int reportId) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            if (rows.getAdapter().getItem(i) instanceof JsonModels.UpdatedObject && ((JsonModels.UpdatedObject) rows.getAdapter().getItem(i)).id == reportId)
                return i;
        return -1;
    }

    static void tap(ListView rows, int position) {
        // Builds the row's view from the adapter and clicks it with id 0, as the ListView would on
        // a touch.
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, 0);
    }

    /** Opens report 501 and waits until its thread holds what the server has (the header row comes first). */
    private ReportDataActivity openSafetyReport(ListView rows) {
        tap(rows, row(rows, 501));
        ReportDataActivity report = next();
        ListView thread = report.findViewById(R.id.list_view);
        // The thread shows one more row than the server has feedback entries, because a header row
        // comes first.
        waitFor(() -> thread.getAdapter().getCount() == serverThread().getAsJsonArray().size() + 1);
        return report;
    }

    private static JsonModels.FeedBackObject last(ReportDataActivity report) {
        ListView thread = report.findViewById(R.id.list_view);
        // The last adapter item, which is the newest message in the thread.
        return (JsonModels.FeedBackObject) thread.getAdapter().getItem(thread.getAdapter().getCount() - 1);
    }

    /** The server's thread of report 501. */
    private static JsonElement serverThread() {
        // The `updated` element of report 501's feedback; callers treat it as an array.
        return ask("reports/get-user-report-feedback?timestamp=0&report_id=501").getAsJsonObject("data").getAsJsonObject("reportFeedback").get("updated");
    }

    @Test
    public void openReportThreadAndReply() {
        ReportDataActivity report = openSafetyReport(myReports());
        ListView thread = report.findViewById(R.id.list_view);
        TextView count = thread.getAdapter().getView(0, null, thread).findViewById(R.id.report_feedback_count);
        // The header's count begins with the number of answers, 2 here, followed by the plural
        // word.
        assertTrue(count.getText().toString().startsWith("2 " + report.getString(R.string.feedbacks)));
        assertEquals("The airport will sand the stairs from now on. See the photo.", ((JsonModels.FeedBackObject) thread.getAdapter().getItem(3)).status_change_text);

        ((EditText) report.findViewById(R.id.edit_text_search)).setText("Thanks, it is sanded now.");
        report.findViewById(R.id.post).performClick();
        // First waits for the reply on the server, then for the local row to show success and the
        // counts to match.
        waitFor(() -> serverThread().toString().contains("Thanks, it is sanded now."));
        waitFor(() -> "success".equals(last(report).messageStatus) && thread.getAdapter().getCount() == serverThread().getAsJsonArray().size() + 1);
        assertEquals("Thanks, it is sanded now.", last(report).status_change_text);

        // Opens a report screen for id 999, a report the data file does not have, and runs it
        // through setup and pause.
        Bundle gone = new Bundle();
        gone.putInt("key_id", 999);
        Robolectric.buildActivity(ReportDataActivity.class, new Intent().putExtra("data", gone)).setup().pause();
    }

    /** An empty reply is not sent; a photo picked from the gallery is sent as it is. */
    @Test
    public void replyWithPhotoButNotEmpty() throws IOException {
        ReportDataActivity report = openSafetyReport(myReports());
        ListView thread = report.findViewById(R.id.list_view);
        int shown = thread.getAdapter().getCount();
        // Posting with an empty box adds no row.
        report.findViewById(R.id.post).performClick();
        assertEquals(shown, thread.getAdapter().getCount());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Storage is reported mounted and both storage permissions are granted before the image
        // button is used.
        shadowOf(report.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        report.findViewById(R.id.comment_add_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pic_gallery).performClick();
        Intent pick = shadowOf(report).getNextStartedActivity();
        // The gallery option starts a chooser whose wrapped intent is ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, ((Intent) pick.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File photo = new File(report.getCacheDir(), "stairs.png");
        // Writes a blank 64 by 48 PNG and returns its file URI as the gallery's result.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(report).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowDialog.getLatestDialog().findViewById(R.id.pic_gallery).performClick();

        waitFor(() -> thread.getAdapter().getCount() == shown + 1 && "success".equals(last(report).messageStatus));
        // The server thread has no header row, so the new entry is at `shown - 1`, one past its
        // former last index.
        JsonObject sent = serverThread().getAsJsonArray().get(shown - 1).getAsJsonObject();
        // The reply carries an image and empty text.
        assertNotEquals("", sent.get("image").getAsString());
        assertEquals("", sent.get("status_change_text").getAsString());
    }

    /** The server's count of unread answers on report 501. */
    private static int unreadOnServer() {
        // Reads `reportFeedbackCount` of report 501 from the full report list; -1 means the report
        // is missing.
        for (JsonElement r : ask("reports/get-user-report?timestamp=0").getAsJsonObject("data").getAsJsonObject("reportRequest").getAsJsonArray("updated"))
            if (r.getAsJsonObject().get("id").getAsInt() == 501)
                return r.getAsJsonObject().get("reportFeedbackCount").getAsInt();
        return -1;
    }

    /** An answer read offline is marked read on the server by the next pull to refresh. */
    @Test
    public void readOfflineIsMarkedReadOnRefresh() {
        ListView rows = myReports();
        // Report 501 starts with one unread answer.
        assertEquals(1, unreadOnServer());
        online(false);
        tap(rows, row(rows, 501));
        Activity report = next();
        // Opening and closing the report while offline leaves the server's count unchanged.
        report.finish();
        result(report);
        assertEquals(1, unreadOnServer());

        online(true);
        SwipeRefreshLayout pull = reports.getView().findViewById(R.id.refresh_list);
        pull.setRefreshing(true);
        // Pulling to refresh online sends the read mark; the wait ends when the refresh indicator
        // stops.
        reports.onRefresh();
        waitFor(() -> !pull.isRefreshing());
        assertEquals(0, unreadOnServer());

        // Sets the unread flag and runs a second pull to refresh.
        AppPreference.getInstance(report).setIsReportUnread(true);
        pull.setRefreshing(true);
        reports.onRefresh();
        waitFor(() -> !pull.isRefreshing());
    }

    /** Star a report, select and archive one, open it in the archive and take it out again. */
    @Test
    public void starSelectAndArchive() {
        ListView rows = myReports();
        rows.getAdapter().getView(row(rows, 502), null, rows).findViewById(R.id.imageview_star).performClick();
        // Starring report 502 must reach the server as a favourite of activity type "4" that is
        // not deleted.
        waitFor(() -> ask("user/get-favourites?timestamp=0").toString().contains("{\"activity_id\":\"502\",\"activity_type\":\"4\",\"delete\":\"0\""));

        // In multiple selection mode a tap selects report 501 rather than opening it, and the
        // selection count appears.
        shadowOf(main).clickMenuItem(R.id.multiple_selection);
        tap(rows, row(rows, 501));
        assertEquals(View.VISIBLE, reports.getView().findViewById(R.id.textview_selection_count).getVisibility());
        reports.getView().findViewById(R.id.unread).performClick();
        // The archive action removes 501 from the list, and the footer's count becomes one.
        assertEquals(-1, row(rows, 501));
        View footer = rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows);
        assertEquals("(1)", ((TextView) footer.findViewById(R.id.archive_count)).getText().toString());

        footer.findViewById(R.id.footer_archive).performClick();
        ArchiveReportsActivity archive = next();
        ListView archived = archive.findViewById(R.id.list);
        assertEquals(1, archived.getAdapter().getCount());
        tap(archived, 0);
        ReportDataActivity report = next();
        // The archived report opens with the report's name in its header row.
        assertEquals("Safety report", ((TextView) ((ListView) report.findViewById(R.id.list_view)).getAdapter().getView(0, null, null).findViewById(R.id.report_name)).getText().toString());
        report.finish();
        // Unarchiving empties the archive list, and after the archive screen's result reaches
        // main, 501 is back in My reports.
        archived.getAdapter().getView(0, null, archived).findViewById(R.id.archive_unarchive_text_view).performClick();
        assertEquals(0, archived.getAdapter().getCount());
        archive.finish();
        result(archive);
        assertNotEquals(-1, row(rows, 501));
    }
}
