/*
 * Robolectric tests that parse JSON strings into the helpers' response models, pass them to the
 * document, base-and-fleet, current-issue, contact, newsletter and user-detail helpers, and read
 * the stored values back through the same helpers. Several tests call resetInstance, so the next
 * getInstance builds a new helper that has to load from the store rather than from memory. The two
 * current-issue tests set the static NavigationMenuUtils.FRAGMENT_EVENTS_STATUS before inserting,
 * and that value stays set for the tests that follow. The base-and-fleet helper's lists change
 * only after the main looper is idled.
 */
package com.app.twoway.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.app.twoway.AppTest;
import com.app.twoway.data.AppPreference;

import com.app.twoway.database.CurrentIssue.CurrentIssueHelper;
import com.app.twoway.database.baseFleet.BaseAndFleetHelper;
import com.app.twoway.database.contacts.ContactsApi;
import com.app.twoway.database.contacts.ContactsHelper;
import com.app.twoway.database.document.DocumentHelper;
import com.app.twoway.database.newsletter.NewsLetterHelper;
import com.app.twoway.database.users.UserDetailsHelper;
import com.app.twoway.object.ContactsJsonModel;
import com.app.twoway.object.DocumentJsonModel;
import com.app.twoway.object.JsonModels;
import com.app.twoway.object.NewsLettersJsonModel;
import com.app.twoway.util.NavigationMenuUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local store, written by the helpers through TwoWayContentProvider and read back. */
@RunWith(RobolectricTestRunner.class)
public class DataStoreTest {
    /**
     * Robolectric's application context; every helper singleton in these tests is fetched with it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Parses the tests' JSON literals, which use single quotes and unquoted keys, into the
     * helpers' response models.
     */
    private final Gson gson = new Gson();

    /**
     * Wraps the given deleted/updated object as the documents of group 3 ('Manuals'), so each call
     * is one sync of that group. For example "{deleted:[8]}" becomes
     * data.documentsGroups.updated[0].documents.
     */
    private void syncDocuments(String documents) {
        DocumentHelper.getInstance(context).insertDocuments(gson.fromJson(
                "{data:{documentsGroups:{updated:[{id:3,name:'Manuals',updated_on:10,documents:" + documents + "}]}}}",
                DocumentJsonModel.DocumentResponse.class));
    }

    @Test
    public void documentsAreUpsertedAndDeletedByIdAndKeepTheUsersNotes() {
        DocumentHelper helper = DocumentHelper.getInstance(context);
        // The first sync creates documents 7 and 8, both in group 3.
        syncDocuments("{updated:[{id:'7',name:'Ops manual',file:'ops.pdf',description:'Flight ops',document_group_id:3},"
                + "{id:'8',name:'Roster',file:'roster.pdf',description:'Winter',document_group_id:3}]}");
        assertEquals("Ops manual", helper.getDocumentName(7));
        assertTrue(helper.isDocumentExist(8));

        // Notes and the download flag are set only on the device; the two later syncs must not
        // overwrite them.
        helper.updateNotes("bring to briefing", 7);
        helper.updateDownloadStatus(7, 1);
        assertTrue(helper.getDownloadStatus(7));
        assertEquals("bring to briefing", helper.getDocumentNotes(7));

        // Deletes 8 and renames 7 but keeps its file ops.pdf, so the name changes while the notes
        // and the download flag stay.
        syncDocuments("{deleted:[8],updated:[{id:'7',name:'Ops manual v2',file:'ops.pdf',description:'Flight ops',document_group_id:3}]}");
        assertEquals("Ops manual v2", helper.getDocumentName(7));
        assertEquals("bring to briefing", helper.getDocumentNotes(7));
        assertTrue("an unchanged file stays downloaded", helper.getDownloadStatus(7));
        assertFalse(helper.isDocumentExist(8));

        // Only the file name changes here (ops.pdf to ops-v3.pdf), and that alone must clear the
        // download flag.
        syncDocuments("{updated:[{id:'7',name:'Ops manual v3',file:'ops-v3.pdf',document_group_id:3}]}");
        assertFalse("a new file must be downloaded again", helper.getDownloadStatus(7));
    }

    @Test
    public void aDocumentOutsideTheCachedGroupsIsMarkedRead() {
        // Starts from a new helper so that its group cache comes from the store. Document 9
        // belongs to group 0, which no sync created.
        DocumentHelper.resetInstance();
        DocumentHelper helper = DocumentHelper.getInstance(context);
        syncDocuments("{updated:[{id:'7',name:'Ops manual',file:'ops.pdf',document_group_id:3},"
                + "{id:'9',name:'Loose page',file:'loose.pdf',document_group_id:0}]}");
        helper.markAsRead(helper.getDocument(9));
        // The read mark is polled for rather than checked at once, so it may land after markAsRead
        // returns.
        AppTest.waitFor(() -> helper.getDocument(9).read_status == 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Drops this instance so that later tests do not reuse its state.
        DocumentHelper.resetInstance();
    }

    @Test
    public void baseAndFleetListsChangeOnlyOnTheMainThreadWhereTheScreensReadThem() throws Exception {
        // Stores one base and one rank through one instance; the reset below makes the next
        // instance read them from the store.
        BaseAndFleetHelper.getInstance(context).insertBaseFleet(gson.fromJson(
                "{data:{base:[{id:1,name:'KEF'}],rank:[{id:4,name:'Captain'}]}}", JsonModels.BaseAndFleetResponse.class));
        BaseAndFleetHelper.resetInstance();
        BaseAndFleetHelper helper = BaseAndFleetHelper.getInstance(context);
        helper.loadData(null);
        // A countdown queued on AsyncTask's serial executor runs only after every task queued
        // there before it, so once it fires, any load work on that executor is done.
        CountDownLatch read = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(read::countDown);
        assertTrue(read.await(10, TimeUnit.SECONDS));
        // The rank list is still empty because the loaded result has not yet reached the main
        // thread.
        assertEquals(0, helper.getmRankList().size());
        // Running the main looper's queued messages delivers the result; only then does rank 4
        // appear.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Captain", helper.getmRankList().getByKey(4).name);
        BaseAndFleetHelper.resetInstance();
    }

    @Test
    public void currentIssueFlagsReadBackAsStored() {
        // Set before the insert; it is static, so it stays true for the tests that follow.
        NavigationMenuUtils.FRAGMENT_EVENTS_STATUS = true;
        CurrentIssueHelper.getInstance(context).insertData(gson.fromJson(
                "{data:{current_issues:[{id:1,ntype:2,nid:5,title:'AGM',issue_data:{id:5,isArchive:true,isChecked:false,isPast:true}}]}}",
                JsonModels.CurrentIssuesResponse.class));
        JsonModels.CurrentIssueObj issue = CurrentIssueHelper.getData().get(0);
        // The three flags use different values (true, false, true), so a mix-up between the stored
        // columns would fail one of these checks.
        assertTrue(issue.issue_data.isArchive);
        assertFalse(issue.issue_data.isChecked);
        assertTrue(issue.issue_data.isPast);
    }

    @Test
    public void contactsWithoutRolesDoNotStopTheLoad() {
        ContactsHelper helper = ContactsHelper.getInstance(context);
        // Anna has no committees or board_staff_members arrays; Bjorn has one entry in each.
        helper.insertContacts(gson.fromJson("{data:{contacts:{updated:["
                + "{user_id:1,display_name:'Anna',first_name:'Anna',last_name:'Jonsdottir'},"
                + "{user_id:2,display_name:'Bjorn',first_name:'Bjorn',last_name:'Olafsson',committees:['Safety'],board_staff_members:['Chair']}]}}}",
                ContactsJsonModel.ContactsResponse.class));
        // Loads from the stored contacts; Anna's missing roles must not stop Bjorn's from loading.
        helper.getData(ContactsApi.getInstance(context).getAllContacts());
        // A contact without committees reads back as null, not as an empty array.
        assertNull(helper.getContactDetails(1).committees);
        assertEquals("Safety", helper.getContactDetails(2).committees[0]);
        assertEquals("Chair", helper.getContactDetails(2).board_staff_members[0]);
    }

    /**
     * Wraps a deleted/updated object as data.newsletters and stores it through the helper.
     */
    private void syncNewsletters(String newsletters) {
        NewsLetterHelper.getInstance(context).insertNewsLetters(gson.fromJson("{data:{newsletters:" + newsletters + "}}",
                NewsLettersJsonModel.NewsLetterResponse.class));
    }

    @Test
    public void newslettersAreUpsertedAndDeletedByIdAndKeepUnreadAndFavouriteFlags() {
        NewsLetterHelper helper = NewsLetterHelper.getInstance(context);
        // Letter 1 is unread and a favourite; letter 2 is read and has no isFavourite field. That
        // gives one unread letter and one favourite.
        syncNewsletters("{updated:[{id:1,title:'Agreement',read_status:0,isFavourite:1,updated_on:10},{id:2,title:'Roster',read_status:1,updated_on:20}]}");
        assertEquals(1, helper.getUnreadCount());
        assertEquals(1, helper.getFavouriteNewsLetters().get(0).id);
        helper.markAsRead(1);
        assertEquals(0, helper.getUnreadCount());

        // Stars letter 2 with time 30 through the unarchived map. It counts as an unsent favourite
        // until updateAllFavouriteUnsentToSentStatus runs.
        helper.updateFavouriteStatus(helper.getmUnArchiveItems().getByKey(2), 30, 1);
        assertEquals(2, helper.getUnsentFavouriteNewsLetters().get(0).id);
        assertEquals(2, helper.getFavouriteNewsLetters().size());
        helper.updateAllFavouriteUnsentToSentStatus();
        assertTrue(helper.getUnsentFavouriteNewsLetters().isEmpty());

        // Deletes letter 1 and updates letter 2 with updated_on 40, which getLastTimeStamp then
        // returns as the string "40".
        syncNewsletters("{deleted:[1],updated:[{id:2,title:'Roster v2',read_status:1,isFavourite:1,updated_on:40}]}");
        assertNull(helper.getNewsLetterById(1));
        assertEquals("Roster v2", helper.getNewsLetterById(2).title);
        assertEquals("40", helper.getLastTimeStamp());

        // After this call the next check expects letter 2 to be archived. The following sync
        // carries no archive field and must not undo that.
        helper.updateItem(2);
        syncNewsletters("{updated:[{id:2,title:'Roster v3',read_status:1,updated_on:50}]}");
        assertTrue("an update keeps what the user archived", helper.getNewsLetterById(2).isArchive);
        NewsLetterHelper.resetInstance();
    }

    @Test
    public void theUsersNotesOutlastAProfileSyncAfterAFreshStart() {
        // Stores user id 5 so that it matches the user_id of the profile inserted next.
        AppPreference.getInstance(context).setUserId(5);
        UserDetailsHelper.getInstance(context).insertData(gson.fromJson("{user_id:5,display_name:'Anna'}", JsonModels.UserProfile.class));
        UserDetailsHelper.getInstance(context).updateNotes("gate B", 5);
        // The reset drops the helper held in memory, so the second insert runs on a new helper
        // over the stored row that holds the notes.
        UserDetailsHelper.resetInstance();
        UserDetailsHelper.getInstance(context).insertData(gson.fromJson("{user_id:5,display_name:'Anna'}", JsonModels.UserProfile.class));
        assertEquals("gate B", UserDetailsHelper.getInstance(context).getUserData().notes);
    }

    @Test
    public void recurringCurrentIssuesKeepTheirDayOfMonthAndOneThatNeverMovesStillLoads() {
        NavigationMenuUtils.FRAGMENT_EVENTS_STATUS = true;
        // Calendar.set leaves the milliseconds untouched; dividing by 1000 drops them, so start is
        // 31 January 2024 10:00:00 local time in seconds.
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.JANUARY, 31, 10, 0, 0);
        long start = day.getTimeInMillis() / 1000;
        // Reuses the calendar for the expiry: 15 April 2024, still at 10:00.
        day.set(2024, Calendar.APRIL, 15);
        // Issue 6 recurs from start until that expiry. Issue 7 has custom_recurring_number 0 and
        // must not stop the load.
        CurrentIssueHelper.getInstance(context).insertData(gson.fromJson("{data:{current_issues:["
                + "{id:2,ntype:2,nid:6,title:'Dues',issue_data:{id:6,event_type:1,recurring_type:4,eventTimestamp:" + start
                + ",event_expiry_timestamp:" + day.getTimeInMillis() / 1000 + "}},"
                + "{id:3,ntype:2,nid:7,title:'Briefing',issue_data:{id:7,event_type:1,recurring_type:6,custom_recurring_type:1,"
                + "custom_recurring_number:0,eventTimestamp:" + start + ",event_expiry_timestamp:4000000000}}]}}",
                JsonModels.CurrentIssuesResponse.class));
        List<JsonModels.CurrentIssueObj> loaded = new ArrayList<>();
        CurrentIssueHelper.getInstance(context).loadData(loaded::addAll);
        AppTest.waitFor(() -> !loaded.isEmpty());
        // Reuses the calendar to read back the loaded timestamp of issue 6, converting seconds to
        // milliseconds.
        for (JsonModels.CurrentIssueObj issue : loaded)
            if (issue.issue_data.id == 6)
                day.setTimeInMillis(issue.issue_data.eventTimestamp * 1000);
        // Starting on 31 January and expiring 15 April, the loaded occurrence must be 31 March, so
        // day 31 is kept and not shifted by the shorter February.
        assertEquals(Calendar.MARCH, day.get(Calendar.MONTH));
        assertEquals(31, day.get(Calendar.DAY_OF_MONTH));
    }
}
