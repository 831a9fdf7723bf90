/*
 * Checks the passcode lock, the reset of a forgotten passcode with the account password, the
 * logout from the app info screen, and the forced logout when the server refuses the token. Each
 * test starts from login and reads its results from AppPreference, from toasts and dialogs, and
 * from the activity that is queued next. finishRequests runs after each test.
 */
package com.app.twoway.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.twoway.AppTest;
import com.app.twoway.R;
import com.app.twoway.activity.ForgetPasscodeActivity;
import com.app.twoway.activity.LoginActivity;
import com.app.twoway.activity.SplashActivity;
import com.app.twoway.data.AppPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SecurityTest extends AppTest {

    @After
    public void endRequests() throws Exception {
        finishRequests();
    }

    /**
     * Idling the main looper first lets pending fragment transactions finish, so the container's
     * fragment is the one just shown before its view is returned.
     */
    private static View screen(Activity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    @Test
    public void wrongPinIsRefusedAndForgottenPinIsResetWithPassword() {
        login("bjorn", "flight123");
        Activity lock = launch();
        // The stored password must never hold the plain text typed at login.
        assertFalse(AppPreference.getInstance(lock).getUserPassword().contains("flight123"));
        typePin(lock, "9999");
        // A wrong PIN only shows a toast; the lock screen stays open.
        assertEquals(lock.getString(R.string.wrong_passcode), ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());
        lock.findViewById(R.id.pin_code_forgot_textview).performClick();
        Activity forget = next();
        assertEquals(ForgetPasscodeActivity.class, forget.getClass());
        EditText password = forget.findViewById(R.id.lost_password);
        // A wrong account password shows a toast and keeps the passcode that login stored, 1234.
        password.setText("wrong1");
        password.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(forget.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
        assertEquals("1234", AppPreference.getInstance(lock).getPassCode());
        // The right password closes the reset screen and clears the passcode, so the lock asks for
        // a new one.
        password.setText("flight123");
        password.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertTrue(forget.isFinishing());
        assertNull(AppPreference.getInstance(lock).getPassCode());
        // A new PIN is entered twice; 1111 followed by 2222 is refused as a mismatch and nothing
        // is saved.
        typePin(lock, "1111");
        typePin(lock, "2222");
        assertEquals(lock.getString(R.string.passcode_mismatch), ShadowToast.getTextOfLatestToast());
        // Two matching entries save 5678 and move on to the splash screen.
        typePin(lock, "5678");
        typePin(lock, "5678");
        assertEquals("5678", AppPreference.getInstance(lock).getPassCode());
        assertEquals(SplashActivity.class, next().getClass());
    }

    @Test
    public void logoutFromAppInfoReturnsToLogin() {
        Activity main = login("bjorn", "flight123");
        main.findViewById(R.id.navigation_side_menu).performClick();
        // The app info entry is the side menu's last item and is clicked through its footer view.
        ListAdapter menu = ((ListView) screen(main).findViewById(R.id.list)).getAdapter();
        menu.getView(menu.getCount() - 1, null, null).findViewById(R.id.footer_view).performClick();
        screen(main).findViewById(R.id.txtview_logout).performClick();
        // Logout waits for confirmation: the positive button of the alert dialog carries it out.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity login = next();
        assertEquals(LoginActivity.class, login.getClass());
        // A chosen logout reaches login without the isForceLogout extra, unlike the refused-token
        // case below.
        assertFalse(login.getIntent().hasExtra("isForceLogout"));
        assertTrue(main.isFinishing());
        assertNull(AppPreference.getInstance(login).getUserToken());
    }

    @Test
    public void refusedTokenForcesLogout() {
        Activity main = login("bjorn", "flight123");
        // Replaces the saved token with "expired", which the server refuses when the lock screen
        // starts.
        AppPreference.getInstance(main).setUserToken("expired");
        Activity lock = launch();
        Activity login = next();
        assertEquals(LoginActivity.class, login.getClass());
        // A refused token sends the user to login with isForceLogout true, finishes the lock,
        // clears the token and shows the inactive-logout message in a dialog.
        assertTrue(login.getIntent().getBooleanExtra("isForceLogout", false));
        assertTrue(lock.isFinishing());
        assertNull(AppPreference.getInstance(login).getUserToken());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.text_message);
        assertEquals(login.getString(R.string.logout_inactive), message.getText().toString());
    }
}
