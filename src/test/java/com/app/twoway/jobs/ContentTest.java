package com.app.twoway.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.twoway.AppTest;
import com.app.twoway.R;
import com.app.twoway.database.ParentObJ;
import com.app.twoway.object.JournalsJsonModel;
import com.app.twoway.services.DocumentDownloadService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** What the content-module tests share: list rows, the server's view of an item, and the device's downloads. */
abstract class ContentTest extends AppTest {

    /** A device's DownloadManager never hands out id 0 (the app reads 0 as "already on disk"); the shadow's first id is 0. */
    @Before
    public void downloadIdsFromOne() {
        // Takes up the shadow's id 0, so every download a test queues gets an id of 1 or more.
        // lastRequest still finds the newest request by index.
        downloads().enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/")));
    }

    static DownloadManager downloads() {
        return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /** The list position of the item with this title, subject or group name, or -1. */
    static int row(ListView list, String title) {
        for (int i = 0; i < list.getCount(); i++) {
            Object o = list.getItemAtPosition(i);
            // A list item matches by title or subject, a journal group by name. The first match
            // wins, so titles in one list must differ.
            if (o instanceof ParentObJ && (title.equals(((ParentObJ) o).title) || title.equals(((ParentObJ) o).subject))
                    || o instanceof JournalsJsonModel.JournalGroupObject && title.equals(((JournalsJsonModel.JournalGroupObject) o).name)) {
                return i;
            }
        }
        return -1;
    }

    /** The row's view as the list binds it, to tap its own buttons. */
    static View rowView(ListView list, String title) {
        int i = row(list, title);
        // With no recycled view, the adapter binds a fresh one whose buttons run the same
        // listeners as the row on screen.
        return list.getAdapter().getView(i, null, list);
    }

    static void tap(ListView list, String title) {
        int i = row(list, title);
        // The position is passed as the row id too.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** The recycler's row at a position, laid out as on a screen. */
    static View rowAt(RecyclerView list, int position) {
        // Lays the recycler out at 1080 by 1920 so it creates view holders. A row outside that
        // area has no holder and fails here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A detail screen's title once its page has loaded, which waits for its picture. */
    static String title(Activity detail) {
        waitFor(() -> text(detail, R.id.content_title).length() > 0);
        return text(detail, R.id.content_title);
    }

    /** An item of a list the server answers, by id. */
    static JsonObject item(JsonObject answer, String list, int id) {
        for (JsonElement e : answer.getAsJsonObject("data").getAsJsonObject(list).getAsJsonArray("updated")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        // null when the id is not in the list.
        return null;
    }

    /** Whether the server holds the item (activity type and id) as the user's favourite. */
    static boolean starred(int type, int id) {
        for (JsonElement e : ask("user/get-favourites?timestamp=0").getAsJsonObject("data").getAsJsonArray("favouriteDataList")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("activity_type").getAsInt() == type && f.get("activity_id").getAsInt() == id) {
                // A favourite entry with delete other than 0 counts as not starred. Only the first
                // entry for the item decides.
                return f.get("delete").getAsInt() == 0;
            }
        }
        return false;
    }

    /** Runs the download service the screen started, as Android does. */
    static DocumentDownloadService runDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        // Starts the service with flags 0 and start id 1.
        return Robolectric.buildService(DocumentDownloadService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
    }

    private static ShadowDownloadManager.ShadowRequest lastRequest() {
        ShadowDownloadManager manager = shadowOf(downloads());
        // The newest request is the one the screen just queued.
        return shadowOf(manager.getRequest(manager.getRequestCount() - 1));
    }

    /** Fetches the request's file from the server into its destination, as the device does; gives its size. */
    private static long fetch(ShadowDownloadManager.ShadowRequest request) throws Exception {
        File file = new File(request.getDestination().getPath());
        file.getParentFile().mkdirs();
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            // An existing file at the destination is overwritten. The copied byte count is the
            // size returned.
            return Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** The device's part of the last queued download: the bytes so far of the total, and the file once all have come. */
    static void hostDownloads(long soFar, long total) throws Exception {
        // The file is written before the sizes are set, so it is on disk by the time the download
        // reports bytesSoFar equal to total.
        if (soFar == total) {
            fetch(lastRequest());
        }
        lastRequest().setTotalSize(total);
        lastRequest().setBytesSoFar(soFar);
    }

    /** Runs the download the screen started to its end, with the file's real size. */
    static void hostDownloadsAll() throws Exception {
        runDownloadService();
        // Total and progress use the bytes actually fetched, so the download reports complete.
        long size = fetch(lastRequest());
        lastRequest().setTotalSize(size);
        lastRequest().setBytesSoFar(size);
    }
}
