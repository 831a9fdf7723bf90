/*
 * End-to-end Robolectric tests of the home feed. They log in, wait until the feed adapter holds
 * known server items, then tap rows, stars, RSVP buttons, the updates banner and the current-issue
 * block, and check both the screen that opens and what the server reports afterwards. find locates
 * feed items by class name and id, row lays the list out so that a row exists, and server reads
 * the user's current lists from the same REST paths the app syncs from. rsvpElsewhere posts an
 * answer directly as the logged-in user. The offline tests switch the connection with AppTest's
 * online, and every test ends with finishRequests.
 */
package com.app.twoway.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.platform.app.InstrumentationRegistry;

import com.app.twoway.AppTest;
import com.app.twoway.R;
import com.app.twoway.activity.ApplicationInformationActivity;
import com.app.twoway.activity.EventActivity;
import com.app.twoway.activity.JournalDetailActivity;
import com.app.twoway.activity.ReportDataActivity;
import com.app.twoway.activity.ReportTypeActivity;
import com.app.twoway.activity.StartSurveyActivity;
import com.app.twoway.adapter.NewsFeedRecyclerAdapter;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.AppPreference;
import com.app.twoway.database.ParentObJ;
import com.app.twoway.fragments.NewsFeedFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The home feed and its current-issue highlights. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest extends AppTest {

    @Test
    public void feedMixesEveryKindAndSendsRsvpStarAndReadMarks() {
        Activity main = login("bjorn", "flight123");
        RecyclerView list = feedList(main);
        NewsFeedRecyclerAdapter feed = (NewsFeedRecyclerAdapter) list.getAdapter();
        // find returns -1 when an item is missing, and position 0 holds the current-issue block
        // (see issue), so each kind must appear after that block.
        for (String kind : new String[]{"NewsLetter", "Event", "JournalObject", "SurveyObj", "FeedBackObject"})
            assertTrue(kind, find(feed, kind, -1) > 0);

        // The going button is looked up again after the tap, because the row may be rebound to a
        // new view.
        TextView going = row(list, find(feed, "Event", 41)).findViewById(R.id.event_going);
        going.performClick();
        going = row(list, find(feed, "Event", 41)).findViewById(R.id.event_going);
        assertEquals(ContextCompat.getColor(main, R.color.event_rsvp_selected_text_color), going.getCurrentTextColor());
        // Stars newsletter 2, then opens it from the same row.
        row(list, find(feed, "NewsLetter", 2)).findViewById(R.id.imageview_star).performClick();
        row(list, find(feed, "NewsLetter", 2)).findViewById(R.id.linear_layout_news_feed_item).performClick();
        Activity letter = next();
        assertEquals("Summer roster published", ContentTest.title(letter));

        // The read mark reaches the server later, so it is polled before the view, favourite and
        // RSVP values are checked.
        waitFor(() -> server("newsletters/list?timestamp=0", "newsletters", 2).get("read_status").getAsInt() == 1);
        JsonObject newsletter = server("newsletters/list?timestamp=0", "newsletters", 2);
        assertEquals(1, newsletter.get("view_status").getAsInt());
        assertEquals(1, newsletter.get("isFavourite").getAsInt());
        // Tapping going on event 41 must leave rsvp_status "1" on the server.
        assertEquals("1", server("events/get-event-request?timestamp=0", "events", 41).get("rsvp_status").getAsString());
    }

    @Test
    public void newUpdatesWaitBehindTheBannerUnlessTheUserPulls() {
        Activity main = login("bjorn", "flight123");
        RecyclerView list = feedList(main);
        NewsFeedRecyclerAdapter feed = (NewsFeedRecyclerAdapter) list.getAdapter();
        NewsFeedFragment fragment = (NewsFeedFragment) ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.container);
        View banner = main.findViewById(R.id.updates);
        assertEquals(View.GONE, banner.getVisibility());

        // The user answers on another device; the 30-minute poll finds the change.
        rsvpElsewhere(43, "3");
        // Runs the feed poll by hand. A change found this way only shows the banner and leaves the
        // item as it was ("") until the banner is tapped.
        fragment.getFeedData();
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("", feed.getItem(find(feed, "Event", 43)).rsvp_status);
        banner.performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals("3", feed.getItem(find(feed, "Event", 43)).rsvp_status);

        rsvpElsewhere(43, "2");
        SwipeRefreshLayout pull = main.findViewById(R.id.refresh_list);
        // Sets the spinner as a user's pull would; the fragment turns it off when the refresh
        // ends, which the wait relies on.
        pull.setRefreshing(true);
        fragment.onRefresh();
        waitFor(() -> !pull.isRefreshing());
        assertEquals(View.GONE, banner.getVisibility());
        // A pull applies the change directly, and the banner stays hidden.
        assertEquals("2", feed.getItem(find(feed, "Event", 43)).rsvp_status);
    }

    @Test
    public void eachKindOfFeedItemOpensItsScreen() {
        Activity main = login("bjorn", "flight123");
        RecyclerView list = feedList(main);
        NewsFeedRecyclerAdapter feed = (NewsFeedRecyclerAdapter) list.getAdapter();

        Activity event = open(list, find(feed, "Event", 41));
        assertEquals(EventActivity.class, event.getClass());
        assertEquals("Members meeting", ContentTest.title(event));
        event.finish();
        Activity journal = open(list, find(feed, "JournalObject", 31));
        assertEquals(JournalDetailActivity.class, journal.getClass());
        assertEquals("Fatigue risk management", ContentTest.title(journal));
        journal.finish();
        Activity survey = open(list, find(feed, "SurveyObj", 701));
        assertEquals(StartSurveyActivity.class, survey.getClass());
        assertEquals("Roster satisfaction", text(survey, R.id.survey_title));
        survey.finish();
        Activity report = open(list, find(feed, "FeedBackObject", 604));
        assertEquals(ReportDataActivity.class, report.getClass());
        // Feedback item 604 opens its report screen with key_id 502, not with the feed item's own
        // id.
        assertEquals(502, report.getIntent().getBundleExtra("data").getInt("key_id"));
    }

    @Test
    public void viewedItemsMoveUnderEarlierAndStarringTwiceUnstarsOnTheServer() {
        Activity main = login("bjorn", "flight123");
        RecyclerView list = feedList(main);
        NewsFeedRecyclerAdapter feed = (NewsFeedRecyclerAdapter) list.getAdapter();
        // Waits until the server has newsletter 2 as viewed before refreshing, so that the refresh
        // gets the viewed state.
        waitFor(() -> server("newsletters/list?timestamp=0", "newsletters", 2).get("view_status").getAsInt() == 1);

        SwipeRefreshLayout pull = main.findViewById(R.id.refresh_list);
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        waitFor(() -> !pull.isRefreshing());
        int header = find(feed, "NewsLetter", 2);
        // Section header rows have no item (getItem gives null), so stepping up from newsletter 2
        // stops on its header.
        while (feed.getItem(header) != null)
            header--;
        assertEquals(main.getString(R.string.earlier_text), text(row(list, header), R.id.text_section));

        // Only whether the server's copy carries isFavourite is compared. The first tap must
        // change that and the second tap must restore it.
        boolean starred = server("newsletters/list?timestamp=0", "newsletters", 1).has("isFavourite");
        row(list, find(feed, "NewsLetter", 1)).findViewById(R.id.imageview_star).performClick();
        waitFor(() -> server("newsletters/list?timestamp=0", "newsletters", 1).has("isFavourite") != starred);
        row(list, find(feed, "NewsLetter", 1)).findViewById(R.id.imageview_star).performClick();
        waitFor(() -> server("newsletters/list?timestamp=0", "newsletters", 1).has("isFavourite") == starred);
        // Survey rows hide the star.
        assertEquals(View.GONE, row(list, find(feed, "SurveyObj", 701)).findViewById(R.id.imageview_star).getVisibility());
    }

    @Test
    public void offlineTheRsvpWaitsAndTheSurveyAsksForAConnection() {
        Activity main = login("bjorn", "flight123");
        RecyclerView list = feedList(main);
        NewsFeedRecyclerAdapter feed = (NewsFeedRecyclerAdapter) list.getAdapter();
        String answered = server("events/get-event-request?timestamp=0", "events", 41).get("rsvp_status").getAsString();
        online(false);
        // The button tapped depends on the server's current answer: going when it is "3", maybe
        // otherwise.
        row(list, find(feed, "Event", 41)).findViewById(answered.equals("3") ? R.id.event_going : R.id.event_maybe).performClick();
        // The offline answer is kept as a pending submit in preferences, and the server's answer
        // stays unchanged.
        assertTrue(AppPreference.getInstance(main).getIsOfflineSumbitEventAttendStatus());
        assertEquals(answered, server("events/get-event-request?timestamp=0", "events", 41).get("rsvp_status").getAsString());

        row(list, find(feed, "SurveyObj", 701)).findViewById(R.id.linear_layout_news_feed_item).performClick();
        // Offline, a survey shows this toast and starts no screen.
        assertEquals(main.getString(R.string.internet_connection_needed_to_proceed_with_survey), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void feedbackReadOfflineIsMarkedOnTheServerBeforeTheNextRefresh() {
        Activity main = login("bjorn", "flight123");
        RecyclerView list = feedList(main);
        NewsFeedRecyclerAdapter feed = (NewsFeedRecyclerAdapter) list.getAdapter();
        online(false);
        // Opening feedback 603 offline marks the report as unread in preferences.
        Activity report = open(list, find(feed, "FeedBackObject", 603));
        assertTrue(AppPreference.getInstance(main).getIsReportUnread());
        report.finish();
        online(true);

        SwipeRefreshLayout pull = main.findViewById(R.id.refresh_list);
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        waitFor(() -> !pull.isRefreshing());
        // Back online, the refresh must send the read mark, which clears the flag and leaves
        // report 501 with a feedback count of 0.
        assertFalse(AppPreference.getInstance(main).getIsReportUnread());
        assertEquals(0, server("reports/get-user-report?timestamp=0", "reportRequest", 501).get("reportFeedbackCount").getAsInt());

        // Sets the flag again and refreshes once more; this refresh must still finish.
        AppPreference.getInstance(main).setIsReportUnread(true);
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        waitFor(() -> !pull.isRefreshing());
    }

    @Test
    public void eachKindOfCurrentIssueOpensItsScreenAndLeavesNoItemBehind() {
        Activity main = login("bjorn", "flight123");
        RecyclerView list = feedList(main);
        NewsFeedRecyclerAdapter feed = (NewsFeedRecyclerAdapter) list.getAdapter();

        // The highlights are checked by their position in the block, from 0 to 4, each leading to
        // a different screen.
        View issue = issue(list, 0);
        assertEquals("Collective agreement", text(issue, R.id.textview_current_issue_title));
        issue.findViewById(R.id.layout_current_issue_item).performClick();
        Activity letter = next();
        assertEquals("New collective agreement signed", ContentTest.title(letter));
        // Opening the newsletter highlight marks letter 1 as read on the server.
        waitFor(() -> server("newsletters/list?timestamp=0", "newsletters", 1).get("read_status").getAsInt() == 1);
        // Each screen is closed through its full lifecycle before the next highlight is tapped.
        close(letter);
        issue(list, 1).findViewById(R.id.layout_current_issue_item).performClick();
        Activity event = next();
        assertEquals("Members meeting", ContentTest.title(event));
        close(event);
        issue(list, 2).findViewById(R.id.layout_current_issue_item).performClick();
        Activity journal = next();
        assertEquals("Fatigue risk management", ContentTest.title(journal));
        close(journal);
        issue(list, 3).findViewById(R.id.layout_current_issue_item).performClick();
        Activity type = next();
        assertEquals(ApplicationInformationActivity.class, type.getClass());
        assertEquals("Safety report", text(type, R.id.title));
        close(type);
        issue(list, 4).findViewById(R.id.layout_current_issue_item).performClick();
        Activity group = next();
        assertEquals(ReportTypeActivity.class, group.getClass());
        // The report-group highlight opens ReportTypeActivity with key_report_id 5.
        assertEquals(5, group.getIntent().getBundleExtra("data").getInt("key_report_id"));
        close(group);

        // A report highlight hands the detail screens nothing; a feed newsletter opens as itself.
        row(list, find(feed, "NewsLetter", 2)).findViewById(R.id.linear_layout_news_feed_item).performClick();
        assertEquals("Summer roster published", ContentTest.title(next()));
    }

    @Test
    public void offlineAReportTypeHighlightOpensFromStoredTypes() {
        Activity main = login("bjorn", "flight123");
        RecyclerView list = feedList(main);
        // The highlight row is fetched while still online; the tap then happens offline.
        View issue = issue(list, 3);
        online(false);
        issue.findViewById(R.id.layout_current_issue_item).performClick();
        Activity type = next();
        assertEquals(ApplicationInformationActivity.class, type.getClass());
        // Offline, the screen opens from the stored report types with key_report_id 17.
        assertEquals(17, type.getIntent().getBundleExtra("data").getInt("key_report_id"));
    }

    @After
    public void settle() throws Exception {
        // Calls AppTest's finishRequests after each test.
        finishRequests();
    }

    /** The feed's list once it shows the server's items. */
    private static RecyclerView feedList(Activity main) {
        RecyclerView list = main.findViewById(R.id.recycler_view_news_feed);
        // The feed counts as loaded once three known server items (newsletter 2, survey 701,
        // feedback 604) are in the adapter.
        waitFor(() -> find((NewsFeedRecyclerAdapter) list.getAdapter(), "NewsLetter", 2) > 0
                && find((NewsFeedRecyclerAdapter) list.getAdapter(), "SurveyObj", 701) > 0
                && find((NewsFeedRecyclerAdapter) list.getAdapter(), "FeedBackObject", 604) > 0);
        return list;
    }

    /** The adapter position of the feed item of the given kind and id (-1: any id), or -1. */
    private static int find(NewsFeedRecyclerAdapter feed, String kind, int id) {
        for (int i = 0; i < feed.getItemCount(); i++) {
            ParentObJ p = feed.getItem(i);
            // Compares the item's simple class name, skips null header rows and returns the first
            // match.
            if (p != null && (id == -1 || p.id == id) && p.getClass().getSimpleName().equals(kind))
                return i;
        }
        return -1;
    }

    /** Lays the list out with the given position in view, and gives its row. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Scrolls, then measures and lays out at 1080 by 1920, so that the holder for the position
        // exists; without a layout findViewHolderForAdapterPosition would give null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps a feed row and gives the screen it opens. */
    private static Activity open(RecyclerView list, int position) {
        row(list, position).findViewById(R.id.linear_layout_news_feed_item).performClick();
        return next();
    }

    /** Opens the current-issue block at the top of the feed if it is closed, and gives its row of the given highlight. */
    private static View issue(RecyclerView list, int index) {
        // Taps the block's header only when its highlight list is not visible, so that a second
        // call does not close it again.
        if (((RecyclerView) row(list, 0).findViewById(R.id.recycler_view_current_issue)).getVisibility() != View.VISIBLE)
            row(list, 0).findViewById(R.id.linear_layout_currentissue).performClick();
        // Row 0 is fetched again after the tap, because the block may be rebound.
        RecyclerView issues = row(list, 0).findViewById(R.id.recycler_view_current_issue);
        // Measures with AT_MOST and lays out to the measured height, so the highlight list creates
        // holders for its rows.
        issues.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        issues.layout(0, 0, 1080, issues.getMeasuredHeight());
        return issues.findViewHolderForAdapterPosition(index).itemView;
    }

    /** Leaves a screen as the back key does: it finishes and Android destroys it. */
    private static void close(Activity screen) {
        screen.finish();
        // finish() only marks the screen as finishing; these calls run pause, stop and destroy in
        // Android's order.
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

    /** One item of a list the server gives this user now, by id. */
    private static JsonObject server(String path, String key, int id) {
        // Reads data.<key>.updated from AppTest's ask(path) and returns the first entry with this
        // id, or null if there is none.
        for (JsonElement e : ask(path).getAsJsonObject("data").getAsJsonObject(key).getAsJsonArray("updated"))
            if (e.getAsJsonObject().get("id").getAsInt() == id)
                return e.getAsJsonObject();
        return null;
    }

    /** The same user answers an event on another device (the server then reports the event as changed). */
    static void rsvpElsewhere(int eventId, String status) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(AppConstant.MAIN_URL + "rest/events/rsvp-status-update").openConnection();
            // Enabling output makes HttpURLConnection send the body as a POST.
            c.setDoOutput(true);
            c.setRequestProperty("ApiKey", AppConstant.API_KEY);
            // Authenticates with the app's API key and the token stored for the first screen
            // shown, so the change is made as the same user.
            c.setRequestProperty("Fld-Access-Token", AppPreference.getInstance(shown.get(0)).getUserToken());
            try (OutputStream out = c.getOutputStream()) {
                // The body lists one status and one event id, each as a string in an array.
                out.write(("{\"status\":[\"" + status + "\"],\"event_ids\":[\"" + eventId + "\"]}").getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, c.getResponseCode());
        } catch (IOException e) {
            // Wraps the IOException unchecked, so a network failure fails the calling test.
            throw new RuntimeException(e);
        }
    }
}
