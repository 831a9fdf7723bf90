/*
 * Drives the newsletter and journal modules. It opens items, stars them, marks them read and
 * unread, filters by label, archives, and searches. It checks read and star state against the
 * server's lists through newsletterRead, journalRead and starred. Each test logs in through open,
 * which also keeps the module's ListView in the shared list field for row lookups. The
 * AndroidFilter shadow, installed through @Config, makes list filtering receive a String as on a
 * device. That matters because the search screens filter while the EditText's text keeps changing.
 */
package com.app.twoway.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.twoway.R;
import com.app.twoway.activity.JournalDetailActivity;
import com.app.twoway.activity.NewsletterDetailActivity;
import com.app.twoway.activity.SearchActivity;
import com.app.twoway.database.ParentObJ;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFilter;

/** Newsletters and journals. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ContentNewsTest.AndroidFilter.class)
public class ContentNewsTest extends ContentTest {

    /** Android's Filter hands performFiltering an immutable String copy of the text; Robolectric's passes the Editable itself. */
    @Implements(Filter.class)
    public static class AndroidFilter extends ShadowFilter {
        /**
         * Converts the constraint to a String before it reaches the filter. A null constraint
         * stays null.
         */
        @Implementation
        @Override
        protected void filter(CharSequence constraint, Filter.FilterListener listener) {
            super.filter(constraint == null ? null : constraint.toString(), listener);
        }
    }

    /**
     * The current module's list, refreshed by each call to open.
     */
    private ListView list;

    /**
     * Logs in, opens the module, and returns its fragment once the given title is listed.
     */
    private Fragment open(String module, String title) {
        Fragment fragment = openModule(login("bjorn", "flight123"), module);
        list = fragment.getView().findViewById(R.id.list);
        waitFor(() -> row(list, title) >= 0);
        return fragment;
    }

    private static int newsletterRead(int id) {
        return item(ask("newsletters/list?timestamp=0"), "newsletters", id).get("read_status").getAsInt();
    }

    /**
     * Walks the updated journal groups and their updated journals. Gives -1 when the id is in none
     * of them.
     */
    private static int journalRead(int id) {
        for (JsonElement group : ask("journals/list?timestamp=0").getAsJsonObject("data").getAsJsonObject("journalsGroups").getAsJsonArray("updated")) {
            for (JsonElement j : group.getAsJsonObject().getAsJsonObject("journals").getAsJsonArray("updated")) {
                if (j.getAsJsonObject().get("id").getAsInt() == id) {
                    return j.getAsJsonObject().get("read_status").getAsInt();
                }
            }
        }
        return -1;
    }

    /** Types into a search screen and gives its result list once it holds the count of rows. */
    private static RecyclerView search(Activity screen, String text, int rows) {
        ((EditText) screen.findViewById(R.id.edit_text_search)).setText(text);
        RecyclerView results = screen.findViewById(R.id.recycler_view);
        // Also requires no_result_found to be visible exactly when zero rows are expected, so an
        // empty result counts only once the app has shown it.
        waitFor(() -> results.getAdapter().getItemCount() == rows && screen.findViewById(R.id.no_result_found).getVisibility() == (rows == 0 ? View.VISIBLE : View.GONE));
        return results;
    }

    @Test
    public void newsletterOpensFromTheListAndIsReadOnTheServer() {
        open("newsletter", "Summer roster published");
        // The withdrawn newsletter is never listed.
        assertEquals(-1, row(list, "Withdrawn notice"));
        tap(list, "Summer roster published");
        Activity detail = next();
        assertEquals(NewsletterDetailActivity.class, detail.getClass());
        assertEquals("Summer roster published", title(detail));
        // The detail screen sets RESULT_OK once its read is done, so the server is checked only
        // after that.
        waitFor(() -> shadowOf(detail).getResultCode() == Activity.RESULT_OK);
        assertEquals(1, newsletterRead(2));
        detail.onBackPressed();
        result(detail);
        // After the detail screen's result is handled, the list row shows the newsletter as read.
        assertEquals(1, ((ParentObJ) list.getItemAtPosition(row(list, "Summer roster published"))).read_status);
    }

    @Test
    public void newsletterStarAndSwipeReadReachTheServer() {
        open("newsletter", "Summer roster published");
        rowView(list, "Summer roster published").findViewById(R.id.imageview_star).performClick();
        rowView(list, "New collective agreement signed").findViewById(R.id.textview_read).performClick();
        // Newsletter 2 is Summer roster published and newsletter 1 is New collective agreement
        // signed. The star and the read action must both reach the server.
        waitFor(() -> starred(1, 2) && newsletterRead(1) == 1);
        rowView(list, "New collective agreement signed").findViewById(R.id.textview_unread).performClick();
        waitFor(() -> newsletterRead(1) == 0);
    }

    @Test
    public void newsletterListNarrowsByLabelArchiveAndSearch() {
        Fragment news = open("newsletter", "Summer roster published");
        shadowOf(news.getActivity()).clickMenuItem(R.id.action_filter);
        // The filter dialog's label list may appear after the menu click, so the test waits for
        // it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.filter_label_list) != null);
        Dialog filter = ShadowDialog.getLatestDialog();
        RecyclerView labels = filter.findViewById(R.id.filter_label_list);
        for (int i = 0; i < labels.getAdapter().getItemCount(); i++) {
            View label = rowAt(labels, i);
            if ("Roster".equals(((TextView) label.findViewById(R.id.label_name)).getText().toString())) {
                // Only the Roster label is selected. Applying the filter hides newsletters without
                // it.
                label.findViewById(R.id.parent_layout).performClick();
            }
        }
        filter.findViewById(R.id.filter_apply).performClick();
        waitFor(() -> row(list, "New collective agreement signed") < 0);
        assertTrue(row(list, "Summer roster published") >= 0);

        shadowOf(news.getActivity()).clickMenuItem(R.id.action_filter);
        // The earlier filter dialog is still the latest until the new one opens, so the test waits
        // for a different instance.
        waitFor(() -> ShadowDialog.getLatestDialog() != filter);
        ShadowDialog.getLatestDialog().findViewById(R.id.filter_clear).performClick();
        waitFor(() -> row(list, "New collective agreement signed") >= 0);

        // Archiving removes the row from the main list and raises the archive footer's count to
        // (1).
        rowView(list, "Summer roster published").findViewById(R.id.archive_unarchive_text_view).performClick();
        assertEquals(-1, row(list, "Summer roster published"));
        TextView archive = list.findViewById(R.id.archive_count);
        assertEquals("(1)", archive.getText().toString());
        // The archive footer switches the list to archived items only.
        list.findViewById(R.id.footer_archive).performClick();
        assertTrue(row(list, "Summer roster published") >= 0);
        assertEquals(-1, row(list, "New collective agreement signed"));
        news.getView().findViewById(R.id.textview_toolbar_item1).performClick();

        list.findViewById(R.id.list_search_field).performClick();
        Activity search = next();
        assertEquals(SearchActivity.class, search.getClass());
        // A text with no match must show the no-result view before the real search.
        search(search, "zzz", 0);
        RecyclerView results = search(search, "agreement", 1);
        rowAt(results, 0).findViewById(R.id.layout_search_item).performClick();
        assertEquals("New collective agreement signed", title(next()));
    }

    @Test
    public void journalOfAGroupOpensAndIsReadOnTheServer() {
        // The journal list starts with groups: Safety journal and Union news.
        open("journal", "Safety journal");
        assertTrue(row(list, "Union news") >= 0);
        tap(list, "Safety journal");
        // Tapping a group lists only its journals. Annual meeting report belongs to another group.
        waitFor(() -> row(list, "Fatigue risk management") >= 0);
        assertEquals(-1, row(list, "Annual meeting report"));
        tap(list, "Fatigue risk management");
        Activity detail = next();
        assertEquals(JournalDetailActivity.class, detail.getClass());
        assertEquals("Fatigue risk management", title(detail));
        // Opening the journal is enough for the server to record journal 31 as read.
        waitFor(() -> journalRead(31) == 1);
    }

    @Test
    public void journalListSelectionMarksUnreadStarsArchivesAndSearches() {
        Fragment journals = open("journal", "Safety journal");
        // The toolbar item switches to a list of journals from all groups, so both Annual meeting
        // report and Winter operations appear.
        journals.getView().findViewById(R.id.textview_toolbar_item1).performClick();
        waitFor(() -> row(list, "Annual meeting report") >= 0 && row(list, "Winter operations") >= 0);
        rowView(list, "Annual meeting report").findViewById(R.id.imageview_star).performClick();
        // 33 is the id the test ties to Annual meeting report.
        waitFor(() -> starred(3, 33));

        // In multiple selection mode, tapping a row selects it, and the bar's action applies to
        // the selection. Here journal 32, Winter operations, is marked unread.
        shadowOf(journals.getActivity()).clickMenuItem(R.id.multiple_selection);
        tap(list, "Winter operations");
        journals.getView().findViewById(R.id.unread).performClick();
        waitFor(() -> journalRead(32) == 0);
        // Selection mode is entered again before the next action, then Annual meeting report is
        // archived.
        shadowOf(journals.getActivity()).clickMenuItem(R.id.multiple_selection);
        tap(list, "Annual meeting report");
        journals.getView().findViewById(R.id.archive).performClick();
        assertEquals(-1, row(list, "Annual meeting report"));
        assertEquals("(1)", ((TextView) list.findViewById(R.id.archive_count)).getText().toString());

        list.findViewById(R.id.list_search_field).performClick();
        // "de-icing" must match exactly one journal, and opening that hit shows Winter operations.
        RecyclerView results = search(next(), "de-icing", 1);
        rowAt(results, 0).findViewById(R.id.layout_search_item).performClick();
        assertEquals("Winter operations", title(next()));
    }
}
