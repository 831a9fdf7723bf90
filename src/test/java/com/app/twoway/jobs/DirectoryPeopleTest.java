/*
 * End-to-end Robolectric tests of the contacts directory and the members list. They log in through
 * AppTest and use its openModule, next, result and waitFor helpers and its shared shown list.
 * Contact tests choose a group or committee with pick, which goes through ContactSelectionActivity
 * and back to the matching ViewPager page, then tap rows into person screens and check the dialogs
 * and intents their detail rows start. Member tests read the names off the adapter and the letters
 * off the index view, and change the sort and the base, fleet and rank filters through the filter
 * dialog and its picker screens. Helpers that leave a screen also remove it from shown, so that
 * next() returns the new screen.
 */
package com.app.twoway.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.app.twoway.AppTest;
import com.app.twoway.R;
import com.app.twoway.activity.BaseAndEquipmentActivity;
import com.app.twoway.activity.BoardAndStaffActivity;
import com.app.twoway.activity.ContactActivity;
import com.app.twoway.activity.ContactSelectionActivity;
import com.app.twoway.activity.RankActivity;
import com.app.twoway.adapter.MembersAdapter;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.AppPreference;
import com.app.twoway.fragments.ContactsFragmentV3;
import com.app.twoway.fragments.MembersFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * Extends AppTest for its login, screen-tracking and waiting helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class DirectoryPeopleTest extends AppTest {

    /** The contacts module, once it has shown its first page (100 ms after it opens). */
    private static ContactsFragmentV3 contacts(Activity main) {
        // Waits until the contact sync reports 100 percent, so the module reads a complete store.
        waitFor(() -> AppPreference.getInstance(main).getContactPercentage() == 100);
        ContactsFragmentV3 contacts = (ContactsFragmentV3) openModule(main, "contact");
        // Advancing the main looper's clock by 200 ms covers the 100 ms delay before the first
        // page shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return contacts;
    }

    /** Picks a group (Board 0, Staff 1, special 2, general 3) or a committee in it, and gives the page then shown. */
    private static Fragment pick(ContactsFragmentV3 contacts, int group, int committee) {
        // Tapping the selection label starts ContactSelectionActivity, which next() returns.
        contacts.getView().findViewById(R.id.textview_contact_selection).performClick();
        ContactSelectionActivity selection = next();
        ExpandableListView groups = selection.findViewById(R.id.expandable_listview_selection);
        // All four groups must be listed before any flat positions are computed from them.
        waitFor(() -> groups.getCount() == 4);
        // A negative group leaves the picker with back without choosing anything; the pager is
        // then expected to be on page 0.
        if (group < 0)
            selection.onBackPressed();
        else
            tapListRow(groups, groups.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)));
        // The committee row is found by its child position in the same group, using the flat
        // position of the packed child position.
        if (committee >= 0)
            tapListRow(groups, groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, committee)));
        // Hands the picker's result back to the contacts screen and stops tracking the picker.
        back(selection);
        ViewPager pager = contacts.getView().findViewById(R.id.pager);
        // Waits until the pager has moved to the chosen page (0 after backing out) and has a child
        // view.
        waitFor(() -> pager.getCurrentItem() == Math.max(group, 0) && pager.getChildCount() > 0);
        // Asks the pager's adapter for the fragment at the current position.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        waitFor(() -> page.getView() != null);
        return page;
    }

    private static ListView list(Fragment page, int count) {
        ListView list = page.getView().findViewById(R.id.list);
        // Waits until the list holds exactly the expected number of rows.
        waitFor(() -> list.getCount() == count);
        return list;
    }

    private static void tapListRow(ListView list, int row) {
        // Builds a fresh row view and passes it, with its position and id, to performItemClick, so
        // the item click listener runs without the list being laid out.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
    }

    /** Leaves a screen; the harness then no longer takes it for the starter of the next one. */
    private static void close(Activity screen) {
        screen.finish();
        shown.remove(screen);
    }

    private static void back(Activity child) {
        // Delivers the child's result through AppTest's result, then stops tracking the child so
        // that next() does not return it.
        result(child);
        shown.remove(child);
    }

    /** Taps the row of a person's contact details that has the given kind ("Home", "Email Work", ...). */
    private static void tapDetail(Activity person, String kind) {
        RecyclerView rows = person.findViewById(R.id.layout_user_contact_details).findViewById(R.id.recycler_view_user_detail);
        // Measures the list at 1080 wide and at most 1920 high, then lays it out, so it creates
        // row views that findViewWithTag can reach. The tags are the detail kinds.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, 1920);
        rows.findViewWithTag(kind).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static MembersFragment members(Activity main) {
        waitFor(() -> AppPreference.getInstance(main).getContactPercentage() == 100);
        MembersFragment members = (MembersFragment) openModule(main, "members");
        // The members list is ready once the adapter holds all four members.
        waitFor(() -> adapter(members).getCount() == 4);
        return members;
    }

    private static MembersAdapter adapter(MembersFragment members) {
        return (MembersAdapter) ((StickyListHeadersListView) members.getView().findViewById(R.id.stickSwipeList)).getAdapter();
    }

    /** The names the members list shows, top to bottom. */
    private static List<String> names(MembersFragment members) {
        List<String> names = new ArrayList<>();
        // Each row is built anew with getView and read through its name view.
        for (int i = 0; i < adapter(members).getCount(); i++)
            names.add(((TextView) adapter(members).getView(i, null, null).findViewById(R.id.name)).getText().toString());
        return names;
    }

    /** The index beside the members list, its entries joined. */
    private static String index(MembersFragment members) {
        ViewGroup index = members.getView().findViewById(R.id.indexView);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < index.getChildCount(); i++)
            b.append(((TextView) index.getChildAt(i)).getText());
        return b.toString();
    }

    /** Picks a base or fleet in the members filter. */
    private static void pickFilter(Dialog filter, int row, String name) {
        // The tapped filter row starts BaseAndEquipmentActivity; the named row is tapped and
        // back() returns the choice to the dialog.
        filter.findViewById(row).performClick();
        BaseAndEquipmentActivity picker = next();
        tapListRow(picker.findViewById(R.id.list_view), rowOf(picker.findViewById(R.id.list_view), name));
        back(picker);
    }

    /**
     * Returns the first row whose view tree has a TextView with exactly this text. If no row
     * matches, it throws an AssertionError, which fails the test.
     */
    private static int rowOf(ListView list, String text) {
        for (int i = 0; i < list.getCount(); i++)
            if (has(list.getAdapter().getView(i, null, list), text))
                return i;
        throw new AssertionError("no row " + text);
    }

    /**
     * Depth-first search; for a view that is not a ViewGroup the loop condition is false at once,
     * so only the view itself is checked.
     */
    private static boolean has(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (has(((ViewGroup) view).getChildAt(i), text))
                return true;
        return false;
    }

    @Test
    public void openACommitteeMemberAndReachThem() {
        Activity main = login("bjorn", "flight123");
        // Declares telephony present on the package manager before the call and SMS options are
        // tried.
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        ContactsFragmentV3 contacts = contacts(main);
        // Group 2, committee 0 ("Safety committee") must list two people.
        ListView members = list(pick(contacts, 2, 0), 2);
        assertEquals("Safety committee", ((TextView) contacts.getView().findViewById(R.id.textview_contact_selection)).getText().toString());
        tapListRow(members, 0);
        ContactActivity person = next();
        assertEquals("Guðrún Pálsdóttir", text(person, R.id.user_display_name));

        // The SMS option of the dialog that opens for this row starts an sms: intent, with the
        // number as the scheme-specific part.
        tapDetail(person, "Mobile Personal");
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_sms).performClick();
        Intent sms = shadowOf(person).getNextStartedActivity();
        assertEquals("sms", sms.getData().getScheme());
        assertEquals("+354 555 0103", sms.getData().getSchemeSpecificPart());
        tapDetail(person, "Home");
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_call).performClick();
        assertEquals("tel:+354 555 1103", shadowOf(person).getNextStartedActivity().getDataString());
        tapDetail(person, "Email Work");
        // The email row starts an intent that wraps the mail intent in EXTRA_INTENT; the address
        // is the first entry of EXTRA_EMAIL.
        Intent mail = shadowOf(person).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("gudrun@work.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        person.findViewById(R.id.user_profile_image).performClick();
        // The photo link is IMAGE_URL followed by the file name, passed under "profilePhoto" in
        // the "data" bundle.
        assertEquals(AppConstant.IMAGE_URL + "gudrun.png", shadowOf(person).getNextStartedActivity().getBundleExtra("data").getString("profilePhoto"));

        ((TextView) person.findViewById(R.id.notes)).setText("Call after 18:00");
        // The notes are expected to be saved when the screen stops, because the reopened screen
        // must show them.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(person);
        // Removing the screen from shown makes the next next() return the screen that opens again.
        close(person);
        tapListRow(members, 0);
        assertEquals("Call after 18:00", text(next(), R.id.notes));
    }

    @Test
    public void findAMemberAndAddThemToThePhone() {
        Activity main = login("bjorn", "flight123");
        // Grants read and write access to contacts, so that adding the member reaches the contacts
        // provider.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        MembersFragment members = members(main);
        assertEquals(Arrays.asList("Anna Jónsdóttir", "Björn Sigurðsson", "Guðrún Pálsdóttir", "Kári Stefánsson"), names(members));
        ((TextView) members.getView().findViewById(R.id.edit_text_search)).setText("kári");
        assertEquals(Arrays.asList("Kári Stefánsson"), names(members));
        adapter(members).getView(0, null, null).performClick();
        ContactActivity member = next();
        assertEquals("Kári Stefánsson", text(member, R.id.user_display_name));
        // The add button asks for confirmation; pressing okay saves the member, and the next
        // dialog's title reads contact_saved.
        member.findViewById(R.id.imageview_add_to_contacts).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_okay).performClick();
        assertEquals(member.getString(R.string.contact_saved), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_title)).getText().toString());
        // The recorded provider operations, as a string, must hold the member's name, phone and
        // work email as data1 values.
        String saved = shadowOf(member.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).toString();
        assertTrue(saved.contains("data1=Kári Stefánsson") && saved.contains("data1=+354 555 1104") && saved.contains("data1=kari@work.example"));
    }

    @Test
    public void boardStaffAndCommitteesFromThePicker() {
        Activity main = login("bjorn", "flight123");
        waitFor(() -> AppPreference.getInstance(main).getContactPercentage() == 100);
        // Opens contacts and switches the bottom navigation away at once;
        // executePendingTransactions applies the change right away.
        Fragment left = openModule(main, "contact");
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.navigation_side_menu);
        ((AppCompatActivity) main).getSupportFragmentManager().executePendingTransactions();
        assertFalse("contacts left at once", left.isAdded());
        // Lets the delayed first-page work run after the fragment has left. Contacts are then
        // opened again to show that the module still works.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ContactsFragmentV3 contacts = contacts(main);
        // Backing out of the picker keeps the default, and the label then shows the board string.
        Fragment board = pick(contacts, -1, -1);
        assertEquals(contacts.getString(R.string.board), ((TextView) contacts.getView().findViewById(R.id.textview_contact_selection)).getText().toString());
        ListView rows = list(board, 2);
        assertEquals("The board is elected at the annual meeting.", ((TextView) board.getView().findViewById(R.id.layout_header_contacts).findViewById(R.id.name)).getText().toString());
        // The second board row opens BoardAndStaffActivity for Björn.
        tapListRow(rows, 1);
        BoardAndStaffActivity treasurer = next();
        assertEquals("Björn Sigurðsson", text(treasurer, R.id.user_display_name));
        tapDetail(treasurer, "Email Personal");
        Intent mail = shadowOf(treasurer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("bjorn@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // This person has no work email, so no row carries the "Email Work" tag.
        assertNull(treasurer.findViewById(R.id.layout_user_contact_details).findViewWithTag("Email Work"));
        close(treasurer);

        // Group 1 is the staff, with one row and its own header text.
        Fragment staff = pick(contacts, 1, -1);
        list(staff, 1);
        assertEquals("The union office staff is here to help members.", ((TextView) staff.getView().findViewById(R.id.layout_header_contacts).findViewById(R.id.name)).getText().toString());

        // Group 3, committee 0 lists one person; its header also has an email button.
        Fragment negotiation = pick(contacts, 3, 0);
        tapListRow(list(negotiation, 1), 0);
        assertEquals("Kári Stefánsson", text(next(), R.id.user_display_name));
        negotiation.getView().findViewById(R.id.layout_header_contacts).findViewById(R.id.email).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("negotiation@example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void sortFilterAndIndexMembers() {
        Activity main = login("bjorn", "flight123");
        MembersFragment members = members(main);
        // The index starts as the first letters of the first names: Anna, Björn, Guðrún, Kári.
        assertEquals("ABGK", index(members));
        members.getView().findViewById(R.id.textview_toolbar_item1).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        // Sorting by last name shows "Last, First" names and an index of J, P and S; the two S
        // names share one entry.
        filter.findViewById(R.id.layout_last_name).performClick();
        assertEquals(Arrays.asList("Jónsdóttir, Anna", "Pálsdóttir, Guðrún", "Sigurðsson, Björn", "Stefánsson, Kári"), names(members));
        assertEquals("JPS", index(members));
        // The seniority sort reorders the members, and the index then shows seniority entries
        // instead of letters.
        filter.findViewById(R.id.layout_seniority).performClick();
        assertEquals(Arrays.asList("Guðrún Pálsdóttir", "Björn Sigurðsson", "Kári Stefánsson", "Anna Jónsdóttir"), names(members));
        assertEquals("98051215", index(members));

        // Fleet B757 leaves two members. Adding base KEF narrows that to one, so the filters
        // combine.
        pickFilter(filter, R.id.linear_layout_fleet, "B757");
        assertEquals(Arrays.asList("Guðrún Pálsdóttir", "Björn Sigurðsson"), names(members));
        pickFilter(filter, R.id.linear_layout_base, "KEF");
        assertEquals("KEF", ((TextView) filter.findViewById(R.id.base_name)).getText().toString());
        assertEquals(Arrays.asList("Guðrún Pálsdóttir"), names(members));
        filter.findViewById(R.id.linear_layout_rank).performClick();
        RankActivity rank = next();
        tapListRow(rank.findViewById(R.id.list_view), rowOf(rank.findViewById(R.id.list_view), "Captain"));
        // The rank picker is finished first; then back() hands its result to the dialog and stops
        // tracking it.
        rank.finish();
        back(rank);
        // The rank label shows how many ranks are chosen.
        assertEquals("1 " + members.getString(R.string.selected), ((TextView) filter.findViewById(R.id.rank_name)).getText().toString());
        // Captain matches none of the remaining members, so the list is empty and the no-result
        // view is shown.
        assertEquals(Arrays.asList(), names(members));
        assertEquals(View.VISIBLE, members.getView().findViewById(R.id.no_result_found).getVisibility());
    }
}
