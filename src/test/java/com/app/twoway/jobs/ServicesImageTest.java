/*
 * Robolectric tests, with native graphics, cover the full-screen image viewer and taking or
 * picking photos for report feedback and the profile. Helpers reach a report through login and the
 * report list. They stand in for the camera or gallery app by taking the activity-for-result
 * request and answering it with RESULT_OK. They drive the choice and crop screens through views
 * found in the showing dialogs. Test photos are 800×600 JPEGs. Uploads are checked by downloading
 * them from the stub server's image URL and comparing their dimensions.
 */
package com.app.twoway.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.app.twoway.AppTest;
import com.app.twoway.R;
import com.app.twoway.activity.FullImageActivity;
import com.app.twoway.adapter.ReportFeedbackAdapter;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.AppPreference;
import com.app.twoway.object.JsonModels;
import com.app.twoway.database.ParentObJ;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Map;

/** The full-screen image viewer, and taking or picking a photo, as is or cropped. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServicesImageTest extends AppTest {

    /** Storage is mounted; FileProvider keeps the first test's folders in a static cache, so it is emptied. */
    @Before
    public void storage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider's private static cache is reached by reflection and emptied. Each test then
        // resolves its provider paths again instead of reusing the first test's.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row of a list whose item matches, as the user does. */
    private static void tapRow(ListView list, java.util.function.Predicate<Object> item) {
        // Waits for the list to load. If no row matches, nothing is clicked.
        waitFor(() -> list.getAdapter() != null && list.getCount() > 0);
        for (int i = 0; i < list.getCount(); i++) {
            if (item.test(list.getItemAtPosition(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
    }

    private static Activity report(int id, boolean mayUseStorage) {
        Activity main = login("bjorn", "flight123");
        if (mayUseStorage) {
            // Storage permissions are granted only when asked for, so one test can see the refusal
            // path.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        AppPreference prefs = AppPreference.getInstance(main);
        // The report module only shows its list once these three downloads have arrived.
        waitFor(() -> prefs.getDidReportTypeReceived() && prefs.getDidGetAttributeReceived() && prefs.getDidGetUserReport());
        tapRow(openModule(main, "report").getView().findViewById(R.id.list),
                o -> o instanceof JsonModels.UpdatedObject && ((JsonModels.UpdatedObject) o).id == id);
        return next();
    }

    /** The request for a result with this action, as the camera or gallery app receives it. */
    private static Intent asked(Activity screen, String action) {
        ShadowActivity.IntentForResult asked;
        // Skips requests for other actions that were started earlier, until one with the wanted
        // action turns up.
        do {
            asked = shadowOf(screen).getNextStartedActivityForResult();
        } while (!action.equals(asked.intent.getAction()));
        return asked.intent;
    }

    private static void answer(Activity screen, Intent asked, Intent data) {
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, data);
        idle();
    }

    /** The showing dialog that holds this view (an admin popup may come up over the screen meanwhile). */
    private static View dialogView(int id) {
        // Returns the first showing dialog that holds the view, or null if none does.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d.findViewById(id);
            }
        }
        return null;
    }

    private static void tap(int id) {
        dialogView(id).performClick();
        idle();
    }

    /** Taps the crop screen's Cancel (0) or Save (1) and hands its result back. */
    private static void crop(Activity crop, int button) {
        // Depends on the crop screen's layout: the root's second child holds the buttons, with
        // Cancel at index 0 and Save at 1.
        ViewGroup root = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(1)).getChildAt(button).performClick();
        result(crop);
        idle();
    }

    private static void photo(OutputStream out) throws Exception {
        // Closes the stream the caller opened, even if compression fails.
        try (OutputStream o = out) {
            // A blank 800×600 bitmap saved as JPEG at quality 90; the upload checks compare
            // against these sizes.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
    }

    private static Bitmap uploaded(String name) throws Exception {
        return BitmapFactory.decodeStream(new URL(AppConstant.IMAGE_URL + name).openStream());
    }

    @Test
    public void reportPhotoOpensInTheFullScreenViewer() {
        Activity report = report(501, false);
        ViewPager pager = report.findViewById(R.id.view_pager);
        // The pager fills asynchronously, so its first page only exists after loading.
        waitFor(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        FullImageActivity viewer = next();
        ViewPager pages = viewer.findViewById(R.id.image);
        assertEquals(1, pages.getAdapter().getCount());
        View page = pages.getChildAt(0);
        // The progress bar is hidden once the image has loaded.
        waitFor(() -> page.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertTrue(((ImageView) page.findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void imageLinksInContentOpenTheViewerAndOtherLinksTheBrowser() {
        Activity main = login("bjorn", "flight123");
        tapRow(openModule(main, "newsletter").getView().findViewById(R.id.list), o -> o instanceof ParentObJ);
        Activity newsletter = next();
        WebView content = newsletter.findViewById(R.id.web_view);
        String image = AppConstant.S3_MAIN_URL + "uploads/newsletter/newsletter1.png";
        // Calls the WebView client directly, as a tap on a link in the content would.
        shadowOf(content).getWebViewClient().shouldOverrideUrlLoading(content, image);
        FullImageActivity viewer = next();
        // The viewer receives the URL list under the extra keyed by IMAGE_URL.
        assertEquals(image, viewer.getIntent().getStringArrayListExtra(AppConstant.IMAGE_URL).get(0));

        // A link that is not under the image host goes to an ACTION_VIEW intent instead.
        shadowOf(content).getWebViewClient().shouldOverrideUrlLoading(content, "https://www.example.com/agreement");
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/agreement", browser.getDataString());
    }

    @Test
    public void photoTakenAndCroppedIsPostedAsFeedbackAndOpensFullScreen() throws Exception {
        Activity report = report(501, true);
        report.findViewById(R.id.comment_add_image).performClick();
        tap(R.id.pic_camera);
        Intent camera = asked(report, MediaStore.ACTION_IMAGE_CAPTURE);
        // Writes the photo to the EXTRA_OUTPUT Uri the app supplied, as a camera app does.
        photo(report.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        // No data intent, as a camera that wrote to EXTRA_OUTPUT returns.
        answer(report, camera, null);
        tap(R.id.pic_camera);
        // Save on the crop screen.
        crop(next(), 1);

        ListView thread = report.findViewById(R.id.list_view);
        ReportFeedbackAdapter adapter = (ReportFeedbackAdapter) ((HeaderViewListAdapter) thread.getAdapter()).getWrappedAdapter();
        int last = adapter.getCount() - 1;
        // The new feedback row's status becomes "success" once the post is done.
        waitFor(() -> "success".equals(adapter.getItem(last).messageStatus));
        JsonArray feedback = ask("reports/get-user-report-feedback?report_id=501&timestamp=0").getAsJsonObject("data")
                .getAsJsonObject("reportFeedback").getAsJsonArray("updated");
        Bitmap posted = uploaded(feedback.get(feedback.size() - 1).getAsJsonObject().get("image").getAsString());
        // The 800×600 photo comes back from the crop as 1024×1024.
        assertEquals(1024, posted.getWidth());
        assertEquals(1024, posted.getHeight());

        adapter.getView(last, null, thread).findViewById(R.id.comment_image).performClick();
        FullImageActivity viewer = next();
        assertEquals(1, viewer.getIntent().getStringArrayListExtra(AppConstant.IMAGE_URL).size());
    }

    @Test
    public void storageRefusedCameraUriAndCancelledCropPostNothing() throws Exception {
        Activity report = report(501, false);
        report.findViewById(R.id.comment_add_image).performClick();
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Both storage permissions are refused for the app's request code 1206, which shows the
        // explanation dialog.
        report.onRequestPermissionsResult(1206, storage, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(report.getString(R.string.no_storage_permission), ((TextView) dialogView(R.id.text_message)).getText().toString());
        report.onRequestPermissionsResult(1206, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();

        // This camera app hands back the photo's own Uri instead of writing to the file it was given.
        tap(R.id.pic_camera);
        File own = new File(report.getCacheDir(), "camera.jpg");
        photo(new FileOutputStream(own));
        // The photo's own file Uri comes back in the result data.
        answer(report, asked(report, MediaStore.ACTION_IMAGE_CAPTURE), new Intent().setData(Uri.fromFile(own)));
        tap(R.id.pic_camera);
        ListView thread = report.findViewById(R.id.list_view);
        int before = thread.getCount();
        // Cancel on the crop screen.
        crop(next(), 0);
        // The row count is unchanged: nothing was added to the feedback thread.
        assertEquals(before, thread.getCount());
    }

    @Test
    public void profilePhotoIsRemovedOrPickedAndUsedAsIs() throws Exception {
        Activity main = login("bjorn", "flight123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.navigation_side_menu);
        idle();
        ListView menu = main.findViewById(R.id.list);
        // The first menu row holds the profile summary; it opens the profile screen, and its edit
        // button opens the edit screen.
        menu.getAdapter().getView(0, null, menu).findViewById(R.id.layout_profile_desc).performClick();
        next().findViewById(R.id.text_edit).performClick();
        Activity edit = next();
        ImageView picture = edit.findViewById(R.id.user_profile_image);

        edit.findViewById(R.id.text_change_photo).performClick();
        tap(R.id.pic_remove);
        // Removing the photo shows the placeholder drawable.
        assertEquals(R.drawable.ic_place_holder, shadowOf(picture.getDrawable()).getCreatedFromResId());

        edit.findViewById(R.id.text_change_photo).performClick();
        tap(R.id.pic_gallery);
        Intent gallery = asked(edit, Intent.ACTION_CHOOSER);
        // The gallery is opened through a chooser wrapping an ACTION_PICK intent.
        assertEquals(Intent.ACTION_PICK, ((Intent) gallery.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File picked = new File(edit.getCacheDir(), "picked.jpg");
        photo(new FileOutputStream(picked));
        answer(edit, gallery, new Intent().setData(Uri.fromFile(picked)));
        tap(R.id.pic_gallery);
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
        edit.findViewById(R.id.text_save).performClick();
        waitFor(edit::isFinishing);
        Bitmap posted = uploaded(ask("user/profile").getAsJsonObject("data").getAsJsonObject("profile").get("photo").getAsString());
        // The upload keeps the picked photo's 800×600 size: a profile photo is used as is, without
        // cropping.
        assertEquals(800, posted.getWidth());
        assertEquals(600, posted.getHeight());
    }
}
