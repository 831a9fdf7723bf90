/*
 * Drives the profile screens end to end under Robolectric against a stub server, then checks what
 * the server's profile endpoint and the app's local user store hold. Each test logs in and deals
 * with the admin popup the main screen raises, and popup() must be answered or skipped before
 * profile() or editor() can tap anything behind it. Field edits go through type() and password(),
 * list choices go through tapRow() and has(), and back() returns from a child screen.
 * serverLogin() and action() read the server side directly: the first logs in over HTTP, and the
 * second scans the requests the stub recorded.
 */
package com.app.twoway.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.app.twoway.AppTest;
import com.app.twoway.R;
import com.app.twoway.activity.BaseAndEquipmentActivity;
import com.app.twoway.activity.EditProfileActivity;
import com.app.twoway.activity.ProfileActivity;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.AppPreference;
import com.app.twoway.database.users.UserDetailsHelper;
import com.app.twoway.fragments.NavigationFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DirectoryProfileTest extends AppTest {

    /** Each test starts from the server's data file: the jobs here change what it holds. */
    @Before
    public void freshServer() {
        // The port is read from the system property twoway.stub.port rather than fixed in the
        // test.
        StubServer.start(Integer.getInteger("twoway.stub.port"));
    }

    /** The admin popup the main screen shows after the log-in. */
    private static Dialog popup() {
        // The wait is for the update action layout, not just any dialog, so the dialog returned is
        // the popup and not some other dialog shown earlier.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.layout_action_update) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static Fragment fragment(Activity main) {
        // Gives whatever fragment now sits in the main screen's container, or null when none has
        // been added.
        return ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Opens the own profile from the side menu's header. */
    private static ProfileActivity profile(Activity main) {
        // The side-menu tab is found inside the bottom navigation view and clicked as a user tap
        // would.
        main.findViewById(R.id.bottom_navigation_view).findViewById(R.id.navigation_side_menu).performClick();
        // The fragment swap does not happen at once, so this waits until the navigation fragment
        // is in the container and has built its view; reading the list earlier would meet a null
        // view.
        waitFor(() -> fragment(main) instanceof NavigationFragment && fragment(main).getView() != null);
        ListView menu = fragment(main).getView().findViewById(R.id.list);
        // Row 0 is built by the adapter itself instead of taken from the list's children, so no
        // layout pass is needed; its profile area is what opens the user's own profile.
        menu.getAdapter().getView(0, null, menu).findViewById(R.id.layout_profile_desc).performClick();
        return next();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static JsonObject serverProfile() {
        // The profile sits two levels down in the reply, under data and then profile.
        return ask("user/profile").getAsJsonObject("data").getAsJsonObject("profile");
    }

    /** The profile editor reached from the side menu, the admin popup skipped first. */
    private static EditProfileActivity editor(Activity main) {
        // The popup covers the main screen after login, so it is skipped before the side menu is
        // used.
        popup().findViewById(R.id.imageview_skip).performClick();
        profile(main).findViewById(R.id.text_edit).performClick();
        return next();
    }

    /** Whether the server lets the user log in with the password. */
    private static boolean serverLogin(String password) throws Exception {
        // Logs in over HTTP apart from the app, so the test sees which password the server itself
        // now accepts; writing the form body with output enabled makes the request a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(AppConstant.MAIN_URL + "rest/user/login").openConnection();
        c.setRequestProperty("ApiKey", AppConstant.API_KEY);
        c.setDoOutput(true);
        c.getOutputStream().write(("username=bjorn&Password=" + password).getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            // The reply's status field is the answer, true when the login worked.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().get("status").getAsBoolean();
        }
    }

    /**
     * Fills old, new and confirm password in that order and then saves, so one call covers every
     * password case the tests try.
     */
    private static void password(EditProfileActivity edit, String old, String password, String confirm) {
        type(edit, R.id.old_password, old);
        type(edit, R.id.new_password, password);
        type(edit, R.id.confirm_password, confirm);
        edit.findViewById(R.id.text_save).performClick();
    }

    /** The last answer to the admin popup the server received (0 if none). */
    private static int action() {
        int action = 0;
        // Scans every recorded request in order and keeps the action of the last popup answer:
        // answers 1 then 2 give 2, and with no answer the result stays 0. The JSON is cut from the
        // first '{', which skips the request line and headers.
        for (String r : StubServer.received())
            if (r.contains("update-forced-popup-user-action"))
                action = JsonParser.parseString(r.substring(r.indexOf('{'))).getAsJsonObject().get("action").getAsInt();
        return action;
    }

    private static void tapRow(ListView list, String text) {
        // Builds each adapter row in turn and clicks the first one whose views show the exact
        // text. The click passes row, position and item id as a real tap would, so the screen's
        // item listener sees the chosen entry. No match fails with the text in the message.
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (has(row, text)) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static boolean has(View view, String text) {
        // Searches depth first: a TextView matches only on equal text, not on a substring, and a
        // ViewGroup matches when a child at any depth does.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return true;
        // The instanceof check sits in the loop condition, so a plain view ends the loop before
        // any cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (has(((ViewGroup) view).getChildAt(i), text))
                return true;
        return false;
    }

    /**
     * Used when a child screen is done (a picked base, a closed fleet list, an offline save): its
     * result goes to the opener through result(), and the child is then dropped from shown.
     */
    private static void back(Activity child) {
        result(child);
        shown.remove(child);
    }

    /**
     * Changes name, private mobile, its privacy box, street, base, hire date and photo in one
     * save, then reads each one back from the server and checks the name in the local store.
     */
    @Test
    public void editTheProfileAndItsPhoto() {
        Activity main = login("bjorn", "flight123");
        popup().findViewById(R.id.imageview_skip).performClick();
        ProfileActivity profile = profile(main);
        assertEquals("Björn Sigurðsson", ((TextView) profile.findViewById(R.id.user_display_name)).getText().toString());
        profile.findViewById(R.id.text_edit).performClick();
        EditProfileActivity edit = next();
        type(edit, R.id.edit_display_name, "Björn S.");
        type(edit, R.id.user_personel_mobile, "+354 555 0199");
        ((CheckBox) edit.findViewById(R.id.check_mobile_private)).setChecked(false);
        type(edit, R.id.street1, "Strandgata 1");
        edit.findViewById(R.id.base_name).performClick();
        BaseAndEquipmentActivity base = next();
        tapRow(base.findViewById(R.id.list_view), "KEF");
        back(base);
        edit.findViewById(R.id.hire_date).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so (2006, 0, 15) is the first month, and the
        // server returns it as 15.01.2006.
        date.updateDate(2006, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !date.isShowing());
        edit.findViewById(R.id.text_change_photo).performClick();
        // Removing the picture in the photo dialog leaves the saved photo field empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.pic_remove).performClick();
        edit.findViewById(R.id.text_save).performClick();
        result(edit);

        JsonObject saved = serverProfile();
        assertEquals("Björn S.", saved.get("display_name").getAsString());
        assertEquals("+354 555 0199", saved.get("contact_mobile_private").getAsString());
        // Unticking the mobile's private box is stored as display flag 0.
        assertEquals(0, saved.get("contact_mobile_private_display_flag").getAsInt());
        assertEquals("Strandgata 1", saved.get("street1").getAsString());
        // The base chosen by its code in the list is saved as its numeric id.
        assertEquals(1, saved.get("base").getAsInt());
        assertEquals("15.01.2006", saved.get("hire_date").getAsString());
        assertEquals("", saved.get("photo").getAsString());
        // The new name also reaches the local user store, not only the server.
        assertEquals("Björn S.", UserDetailsHelper.getInstance(main).getUserData().display_name);
    }

    /**
     * Each wrong entry must be refused with its own toast or dialog while the editor stays open,
     * and the server must keep the old password until a correct change goes through.
     */
    @Test
    public void mistakesAreCaughtBeforeTheServerTakesTheChange() throws Exception {
        EditProfileActivity edit = editor(login("bjorn", "flight123"));
        // A work address with no @ gets the invalid email toast on save.
        type(edit, R.id.user_work_email, "bjorn.work.example");
        edit.findViewById(R.id.text_save).performClick();
        assertEquals(edit.getString(R.string.enter_valid_email_address), ShadowToast.getTextOfLatestToast());
        // The email is corrected so the saves that follow reach the password checks.
        type(edit, R.id.user_work_email, "bjorn@work.example");
        edit.findViewById(R.id.equipment1).performClick();
        BaseAndEquipmentActivity fleet = next();
        // Picking a fleet type does not close the list, so the test finishes that screen itself
        // before going back.
        tapRow(fleet.findViewById(R.id.list_view), "B757");
        assertFalse(fleet.isFinishing());
        fleet.finish();
        back(fleet);
        // A three-letter password fails the length check and a different confirm fails the
        // mismatch check; both toasts are read at once, with no wait for the server.
        password(edit, "flight123", "abc", "abc");
        assertEquals(edit.getString(R.string.min_password_length), ShadowToast.getTextOfLatestToast());
        password(edit, "flight123", "newpass1", "newpass2");
        assertEquals(edit.getString(R.string.password_mismatch), ShadowToast.getTextOfLatestToast());
        // A wrong old password passes the screen's own checks and is refused by the server, whose
        // message comes back later as the dialog title, hence the wait.
        password(edit, "wrong", "newpass1", "newpass1");
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.text_title) instanceof TextView
                && "The old password is not correct".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_title)).getText().toString()));
        assertFalse(edit.isFinishing());
        // The refused change left the server's password as it was.
        assertTrue(serverLogin("flight123"));
        // With the right old password the editor closes, and only then does the server take the
        // new password.
        password(edit, "flight123", "newpass1", "newpass1");
        waitFor(edit::isFinishing);
        assertTrue(serverLogin("newpass1"));
    }

    /**
     * With the network off, a password change stays unsent and the editor stays open, while a
     * plain field change is kept locally. It is sent once the side menu is opened again online,
     * after which the offline flag reads 0.
     */
    @Test
    public void anOfflineEditIsKeptAndSentByTheSideMenuLater() {
        Activity main = login("bjorn", "flight123");
        // The shadow lets the test switch the default network off and back on.
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE));
        EditProfileActivity edit = editor(main);
        network.setDefaultNetworkActive(false);
        password(edit, "flight123", "newpass1", "newpass1");
        assertFalse(edit.isFinishing());
        // With the old and new password emptied, the next save no longer carries a password change
        // and can go through offline.
        type(edit, R.id.old_password, "");
        type(edit, R.id.new_password, "");
        type(edit, R.id.city, "Húsavík");
        edit.findViewById(R.id.text_save).performClick();
        back(edit);
        // The change is in the local store, while the server still holds the earlier city.
        assertEquals("Húsavík", UserDetailsHelper.getInstance(main).getUserData().city);
        assertEquals("Akureyri", serverProfile().get("city").getAsString());

        network.setDefaultNetworkActive(true);
        // Switching to another tab takes the side menu out of the container, so the next profile()
        // opens it afresh, which is when the kept change is sent.
        main.findViewById(R.id.bottom_navigation_view).findViewById(R.id.navigation_favourites).performClick();
        waitFor(() -> !(fragment(main) instanceof NavigationFragment));
        profile(main);
        // The upload runs in the background, so the test polls the server until the new city
        // shows.
        waitFor(() -> "Húsavík".equals(serverProfile().get("city").getAsString()));
        assertEquals(0, UserDetailsHelper.getInstance(main).getUserData().isSavedOffline);
    }

    /**
     * Tapping update on the admin popup opens the editor and reports action 2; afterwards the
     * server's popup setting answers with status false.
     */
    @Test
    public void adminPopupUpdateOpensTheEditorAndTellsTheServer() {
        login("bjorn", "flight123");
        Dialog popup = popup();
        assertEquals("Is your profile up to date?", ((TextView) popup.findViewById(R.id.text_title)).getText().toString());
        // The popup's field rows show the user's current data, checked here by the email address.
        assertTrue(has(popup.findViewById(R.id.linear_layout_fields), "bjorn@example.org"));
        popup.findViewById(R.id.layout_action_update).findViewById(R.id.textview_user_action).performClick();
        assertTrue(next() instanceof EditProfileActivity);
        waitFor(() -> action() == 2);
        assertFalse(ask("user/get-forced-popup-setting").get("status").getAsBoolean());
    }

    /**
     * Confirm reports action 1 and opens no screen. The next popup time is compared in seconds
     * with now, so a three-day wait of 259200 s passes the 2 * 86400 = 172800 s bound.
     */
    @Test
    public void adminPopupConfirmOnlyTellsTheServerAndWaitsThreeDays() {
        Activity main = login("bjorn", "flight123");
        popup().findViewById(R.id.layout_action_confirm).findViewById(R.id.textview_user_action).performClick();
        waitFor(() -> action() == 1);
        assertNull(shadowOf(main).getNextStartedActivity());
        long next = AppPreference.getInstance(main).getNextLaunchTimeForAdminForcePopup();
        assertTrue(next - System.currentTimeMillis() / 1000 > 2 * 86400);
    }
}
