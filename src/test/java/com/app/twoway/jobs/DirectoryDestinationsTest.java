/*
 * Robolectric tests that drive the destinations module against the stub server and then ask the
 * server what it stored. A hotel is reached either through the area list or, via flatList and
 * open, through the searchable flat list. From its details screen the tests rate it, use its
 * contact rows, or check that a half-filled rating survives being closed. Rows are found by
 * binding each adapter view and searching its text tree. Child screens are taken with next() and
 * given back with back() or result(), so the screen that started them sees their outcome.
 */
package com.app.twoway.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.app.twoway.AppTest;
import com.app.twoway.R;
import com.app.twoway.activity.DestinationActivity;
import com.app.twoway.activity.DestinationDatePickerActivity;
import com.app.twoway.activity.DestinationDetailsActivity;
import com.app.twoway.activity.DestinationRatingActivity;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.AppPreference;
import com.app.twoway.fragments.DestinationFragment;
import com.app.twoway.views.SimpleRatingBar;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DirectoryDestinationsTest extends AppTest {

    /** Each test starts from the server's data file: the jobs here change what it holds. */
    @Before
    public void freshServer() {
        StubServer.start(Integer.getInteger("twoway.stub.port"));
    }

    /** Taps the row of a list that shows the given text. */
    private static void tapRow(ListView list, String text) {
        // Each row is bound afresh with getView(i, null, list), so the check sees the adapter's
        // current data even if the list was never laid out; the first row whose tree holds the
        // text wins, and the click passes the adapter's own item id.
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (find(row, text) != null) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                return;
            }
        }
        // Failing here names the missing text instead of letting a later step trip over a screen
        // that never opened.
        throw new AssertionError("no row " + text);
    }

    /** The first text view under the view whose text is or starts with the given text. */
    private static TextView find(View view, String text) {
        // A prefix match: a label that continues past the given text still counts, but one with
        // text before it does not; the view itself is tested before its children, depth first in
        // child order.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text))
            return (TextView) view;
        // The instanceof test in the loop condition ends the loop at once for a leaf view, so only
        // groups are descended.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    private static void tapText(View parent, String text) {
        // The text must be shown under parent; otherwise find gives null and the click throws.
        find(parent, text).performClick();
    }

    private static void rate(SimpleRatingBar bar, int stars) {
        // Touches one pixel left of the right edge of the stars-th fifth of the bar, e.g. a
        // 500-pixel bar and 2 stars gives x = 100 * 2 - 1 = 199, inside the second star; the bar
        // must be laid out, since at width 0 x would be -1. Only a down event is sent, and the
        // tests read the rating back through getRating.
        float x = bar.getWidth() / 5f * stars - 1;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, 1, 0));
    }

    private static long listRequests() {
        // Counts the list requests the stub server has received so far; flatList compares this
        // count before and after opening the module.
        return StubServer.received().stream().filter(r -> r.contains("destination/listv2")).count();
    }

    /** Whether the module still waits for its list request (it shows the stored list meanwhile). */
    private static boolean loading(DestinationFragment destinations) {
        try {
            // Reads the fragment's private isLoading flag by reflection; if the field is renamed,
            // this fails with an AssertionError instead of returning a value.
            Field loading = DestinationFragment.class.getDeclaredField("isLoading");
            loading.setAccessible(true);
            return loading.getBoolean(destinations);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The destinations module, once its list is refreshed from the server, switched to the searchable flat list. */
    private static DestinationFragment flatList() {
        Activity main = login("bjorn", "flight123");
        // Taken before the module opens, so the wait below needs a new list request and not one
        // left from an earlier step.
        long asked = listRequests();
        DestinationFragment destinations = (DestinationFragment) openModule(main, "destination");
        ListView list = destinations.getView().findViewById(R.id.list);
        // Both parts are needed: a request may already have been sent while its answer is still
        // being handled and the stored list is on show.
        waitFor(() -> listRequests() > asked && !loading(destinations));
        destinations.getView().findViewById(R.id.textview_toolbar_item1).performClick();
        // The stub data gives three destinations in the flat list.
        assertEquals(3, list.getCount());
        return destinations;
    }

    /**
     * The search text must narrow the flat list to exactly one row before the tap, so the hotel
     * name only confirms which row it is; next() gives the details screen that the tap started.
     */
    private static DestinationDetailsActivity open(DestinationFragment destinations, String search, String hotel) {
        ListView list = destinations.getView().findViewById(R.id.list);
        ((TextView) destinations.getView().findViewById(R.id.edit_text_search)).setText(search);
        waitFor(() -> list.getCount() == 1);
        tapRow(list, hotel);
        return next();
    }

    /** Taps a destination's contact row (1 = the first). */
    private static Intent tapContact(DestinationDetailsActivity details, int row) {
        ListView contacts = details.findViewById(R.id.destination_contact_list);
        // Each call binds a fresh row view and clicks it; the returned intent is null when the tap
        // started nothing, as when the device cannot place calls.
        contacts.getAdapter().getView(row, null, contacts).performClick();
        return shadowOf(details).getNextStartedActivity();
    }

    /** Hands a finished screen's result back; the harness then no longer takes it for the starter of the next screen. */
    private static void back(Activity child) {
        result(child);
        shown.remove(child);
    }

    /** Picks the 10th to the 12th of last month in the date picker and confirms. */
    private static void pickLastMonth(DestinationRatingActivity rating) {
        rating.findViewById(R.id.date_btn).performClick();
        DestinationDatePickerActivity picker = next();
        ViewGroup calendar = picker.findViewById(R.id.calendarView);
        // The left angle mark moves the calendar back one month, so both dates lie in the past.
        tapText(calendar, "\u2039");
        // The first tap sets check-in and the second check-out, two days apart;
        // rateAStayFromTheAreaList checks that the server holds 2 * 86400 seconds between them.
        tapText(calendar, "10");
        tapText(calendar, "12");
        picker.findViewById(R.id.selected_date_btn_layout).performClick();
        // Hands the picker's result, with the two dates, back to the rating screen.
        back(picker);
    }

    @Test
    public void rateAStayFromTheAreaList() {
        Activity main = login("bjorn", "flight123");
        DestinationFragment destinations = (DestinationFragment) openModule(main, "destination");
        ListView areas = destinations.getView().findViewById(R.id.list);
        // The module opens on destinations grouped by area; the stub data gives two areas.
        waitFor(() -> areas.getCount() == 2);
        tapRow(areas, "Europe");
        DestinationActivity area = next();
        ListView hotels = area.findViewById(R.id.list);
        assertEquals(2, hotels.getCount());
        // Called by hand as when fresh destination data arrives; the count must stay 2, so a
        // refresh replaces the rows instead of adding to them.
        area.onDataLoaded("destination");
        assertEquals(2, hotels.getCount());
        tapRow(hotels, "Harbour Hotel");
        DestinationDetailsActivity details = next();
        assertEquals("Harbour Hotel", ((TextView) details.findViewById(R.id.destination_hotel_name)).getText().toString());
        View rate = details.findViewById(R.id.destination_rate_button);
        // The rate button is shown later than the screen itself, so the click waits for it.
        waitFor(() -> rate.getVisibility() == View.VISIBLE);
        rate.performClick();
        DestinationRatingActivity rating = next();
        // The hotel picture reaches the rating screen as a full URL: the S3 base followed by the
        // stored path.
        assertEquals(AppConstant.S3_MAIN_URL + "uploads/destination/hotel_cph.png", rating.getIntent().getBundleExtra("data").getString(AppConstant.KEY_HOTEL_IMAGE));
        rate(rating.findViewById(R.id.overall_rating), 2);
        tapText(rating.findViewById(R.id.tag_container), "Noisy");
        ((TextView) rating.findViewById(R.id.review_comment_edittext)).setText("Thin walls");
        pickLastMonth(rating);
        rating.findViewById(R.id.btn_submit).performClick();
        // Hands the rating screen's result to the details screen, which must then show the user's
        // own rating and hide the rate button.
        result(rating);
        TextView own = details.findViewById(R.id.destination_own_rating);
        waitFor(() -> own.getVisibility() == View.VISIBLE);
        assertEquals(details.getString(R.string.destination_own_rating, "2"), own.getText().toString());
        assertEquals(View.GONE, rate.getVisibility());
        // The summary string is formatted with 3.0 and 2, the figures the details screen must show
        // once the 2-star review is in.
        assertEquals(details.getString(R.string.destination_rating_summary, 3.0, 2), ((TextView) details.findViewById(R.id.destination_rating_summary)).getText().toString());
        JsonObject review = ask("destination/get-reviews?destination_id=10").getAsJsonObject("ownreviews");
        assertEquals("Noisy", review.get("review_tags").getAsString());
        assertEquals("Thin walls", review.get("review").getAsString());
        // 86400 seconds a day: check-in on the 10th and check-out on the 12th give 172800.
        assertEquals(2 * 86400, review.get("check_out_date").getAsLong() - review.get("check_in_date").getAsLong());
    }

    @Test
    public void searchedDestinationsCallMailAndOpenTheirWebsite() {
        DestinationFragment destinations = flatList();
        DestinationDetailsActivity riverside = open(destinations, "lhr", "Riverside Inn");
        assertEquals("Road works near the hotel.", ((TextView) riverside.findViewById(R.id.destination_temporary_info)).getText().toString());
        // The mail contact starts a chooser; the mail intent itself sits in the chooser's
        // EXTRA_INTENT extra.
        Intent mail = tapContact(riverside, 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("crew@riverside.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Closed before the next search, which replaces the search text in the same flat list.
        riverside.finish();

        DestinationDetailsActivity harbour = open(destinations, "cph", "Harbour Hotel");
        // With no telephony, the call row must start nothing and show a toast instead.
        shadowOf(harbour.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        assertNull(tapContact(harbour, 1));
        assertEquals(harbour.getString(R.string.not_support_calling), ShadowToast.getTextOfLatestToast());
        shadowOf(harbour.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        Intent call = tapContact(harbour, 1);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+45 3300 0000", call.getDataString());
        // Contact row 2 carries the hotel's website as the intent's data.
        assertEquals("http://www.example.com", tapContact(harbour, 2).getDataString());
    }

    @Test
    public void ratingKeepsItsDraftAndDropsRemarksAboveTheThreshold() {
        DestinationDetailsActivity riverside = open(flatList(), "lhr", "Riverside Inn");
        View rate = riverside.findViewById(R.id.destination_rate_button);
        waitFor(() -> rate.getVisibility() == View.VISIBLE);
        // Tags are stored before the rating screen opens, so its tag container is built from
        // "Clean, Quiet"; the second label keeps its leading space, hence " Quiet" below.
        AppPreference.getInstance(riverside).setReviewTags("Clean, Quiet");
        rate.performClick();
        DestinationRatingActivity draft = next();
        rate(draft.findViewById(R.id.overall_rating), 2);
        tapText(draft.findViewById(R.id.tag_container), " Quiet");
        ((TextView) draft.findViewById(R.id.review_comment_edittext)).setText("Good sleep");
        draft.findViewById(R.id.top_view).performClick();
        // The screen is destroyed without handing a result, as when the user leaves a rating half
        // done.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(draft);
        shown.remove(draft);

        // Reopening must restore the draft: 2 stars, the remark and the selected tag.
        rate.performClick();
        DestinationRatingActivity rating = next();
        assertEquals(2f, ((SimpleRatingBar) rating.findViewById(R.id.overall_rating)).getRating(), 0);
        assertEquals("Good sleep", ((TextView) rating.findViewById(R.id.review_comment_edittext)).getText().toString());
        assertTrue(find(rating.findViewById(R.id.tag_container), " Quiet").isSelected());
        rate(rating.findViewById(R.id.overall_rating), 4);
        // At 4 stars the remark section is hidden, and the server later holds an empty review and
        // empty tags for this rating.
        assertEquals(View.GONE, rating.findViewById(R.id.review_comment_layout).getVisibility());
        rating.findViewById(R.id.btn_submit).performClick();
        // Submitting without dates only shows a toast; the get-reviews check below confirms
        // nothing was sent.
        assertEquals(rating.getString(R.string.select_in_out_date), ShadowToast.getTextOfLatestToast());

        rating.findViewById(R.id.date_btn).performClick();
        DestinationDatePickerActivity picker = next();
        // Choosing check-out before check-in is refused with a toast.
        picker.findViewById(R.id.check_out_layout).performClick();
        assertEquals(picker.getString(R.string.select_in_date), ShadowToast.getTextOfLatestToast());
        ViewGroup calendar = picker.findViewById(R.id.calendarView);
        // The right angle mark moves forward a month, so the 10th lies in the future and is
        // refused: the start date stays "-".
        tapText(calendar, "\u203A");
        tapText(calendar, "10");
        assertEquals("-", ((TextView) picker.findViewById(R.id.start_date)).getText().toString());
        assertEquals(picker.getString(R.string.cant_select_future_date), ShadowToast.getTextOfLatestToast());
        // Finished without a choice, then handed back so the rating screen is in front again.
        picker.finish();
        back(picker);
        // No review for destination 11 exists yet, so the attempts above sent nothing.
        assertFalse(ask("destination/get-reviews?destination_id=11").has("ownreviews"));
        pickLastMonth(rating);
        rating.findViewById(R.id.btn_submit).performClick();
        result(rating);
        JsonObject review = ask("destination/get-reviews?destination_id=11").getAsJsonObject("ownreviews");
        assertEquals(4, review.get("rating").getAsInt());
        assertEquals("", review.get("review").getAsString());
        assertEquals("", review.get("review_tags").getAsString());
    }
}
