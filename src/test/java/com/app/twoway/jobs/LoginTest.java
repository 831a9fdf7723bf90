/*
 * Walks the sign-in screens under Robolectric against a stub server restarted before each test. It
 * covers the login ID screen, the code and new-password steps of a first login, the terms, the
 * PIN, and the lost ID and lost password screens. A mistake the screen catches itself shows as a
 * toast read at once. A mistake the server refuses shows as a dialog title, read through dialog()
 * and waited for because the answer comes later. loginScreen() and otpScreen() start the flow, and
 * submitOtp() and newPassword() fill and submit one step.
 */
package com.app.twoway.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.app.twoway.AppTest;
import com.app.twoway.R;
import com.app.twoway.activity.LostIdActivity;
import com.app.twoway.activity.LostPasswordActivity;
import com.app.twoway.activity.MainTabViewActivity;
import com.app.twoway.activity.OtpVerificationActivity;
import com.app.twoway.activity.PasswordActivity;
import com.app.twoway.activity.TermsConditionActivity;
import com.app.twoway.data.AppPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTest {

    @After
    public void endRequests() throws Exception {
        finishRequests();
    }

    /** A first login sets anna's password on the server, so each test starts from the data file. */
    @Before
    public void freshServer() {
        startServer();
    }

    private static Activity loginScreen() {
        // Launching starts one screen before the login ID screen; that first screen is passed
        // over.
        launch();
        next();
        return next();
    }

    private static Activity otpScreen() {
        // This ID's first login goes through a one-time code, so the screen after the ID is the
        // code screen.
        typeAndNext(loginScreen(), "anna");
        return next();
    }

    private static void submitOtp(Activity otp, String code) {
        ((EditText) otp.findViewById(R.id.otp_view)).setText(code);
        // The next button sits inside the login button layout and is found there.
        otp.findViewById(R.id.layout_btn_login).findViewById(R.id.framelayout_next_btn).performClick();
    }

    /** Types the new password twice on the first-login password screen and submits it. */
    private static void newPassword(Activity screen, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.layout_confirm_password).findViewById(R.id.edittext_username)).setText(confirm);
        // The confirm field is looked up under its own layout; typeAndNext then enters the
        // password and submits.
        typeAndNext(screen, password);
    }

    private static String dialog(int textId) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog has shown or it lacks the view, so waitFor can poll before the
        // server's answer arrives.
        TextView text = d == null ? null : d.findViewById(textId);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void firstLoginWithOtpSetsPasswordAcceptsDisclaimerAndPin() {
        Activity otp = otpScreen();
        assertEquals(OtpVerificationActivity.class, otp.getClass());
        // The stub hands out the code it last issued, so the test can type the code the server
        // expects.
        submitOtp(otp, StubServer.lastOtp());
        Activity password = next();
        // On a first login, the password screen shows the confirm field.
        assertTrue(password.findViewById(R.id.layout_confirm_password).isShown());
        newPassword(password, "secret99", "secret99");
        Activity terms = next();
        assertEquals(TermsConditionActivity.class, terms.getClass());
        terms.findViewById(R.id.agree).performClick();
        result(terms);
        Activity lock = next();
        // The PIN is typed twice, once to set it and once to confirm it, and is then stored as the
        // pass code.
        typePin(lock, "2468");
        typePin(lock, "2468");
        Activity main = next();
        assertEquals(MainTabViewActivity.class, main.getClass());
        assertEquals("2468", AppPreference.getInstance(main).getPassCode());
    }

    @Test
    public void firstLoginChecksCodeAndNewPasswordAndDecliningDisclaimerStops() {
        Activity otp = otpScreen();
        // A two-digit code is refused by the screen itself, so the dialog is read without waiting.
        submitOtp(otp, "12");
        assertEquals(otp.getString(R.string.please_enter_otp), dialog(R.id.text_title));
        // A code sure to be wrong: if the stub issued 1111 the test sends 2222, and otherwise
        // 1111.
        submitOtp(otp, "1111".equals(StubServer.lastOtp()) ? "2222" : "1111");
        waitFor(() -> otp.getString(R.string.invalid_otp_code).equals(dialog(R.id.text_title)));
        submitOtp(otp, StubServer.lastOtp());
        Activity password = next();
        newPassword(password, "secret99", "secret98");
        assertEquals(password.getString(R.string.password_mismatch), ShadowToast.getTextOfLatestToast());
        newPassword(password, "abc", "abc");
        assertEquals(password.getString(R.string.min_password_length), ShadowToast.getTextOfLatestToast());
        newPassword(password, "secret99", "secret99");
        Activity terms = next();
        terms.findViewById(R.id.disagree).performClick();
        // Declining the terms returns to the password screen; the looper is idled so anything the
        // decline posted has run before the checks that nothing started and the screen stays open.
        assertEquals(password, result(terms));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(password).getNextStartedActivity());
        assertFalse(password.isFinishing());
    }

    @Test
    public void emptyUnknownLoginIdAndWrongPasswordAreRefused() {
        Activity login = loginScreen();
        // An ID made only of spaces counts as empty.
        typeAndNext(login, "  ");
        assertEquals(login.getString(R.string.enter_your_id), ShadowToast.getTextOfLatestToast());
        typeAndNext(login, "nobody");
        waitFor(() -> login.getString(R.string.id_not_found).equals(dialog(R.id.text_title)));
        typeAndNext(login, "bjorn");
        Activity password = next();
        assertEquals(PasswordActivity.class, password.getClass());
        typeAndNext(password, "");
        assertEquals(password.getString(R.string.error_empty_password), ShadowToast.getTextOfLatestToast());
        typeAndNext(password, "wrong1");
        waitFor(() -> "Wrong login ID or password".equals(dialog(R.id.text_title)));
        // A refused password stores no user token and leaves the screen open for another try.
        assertNull(AppPreference.getInstance(password).getUserToken());
        assertFalse(password.isFinishing());
    }

    @Test
    public void lostLoginIdIsSentByEmail() {
        Activity login = loginScreen();
        // The link under the login button opens the lost ID screen.
        login.findViewById(R.id.layout_btn_login).findViewById(R.id.textview_bottom_login).performClick();
        Activity lost = next();
        assertEquals(LostIdActivity.class, lost.getClass());
        // Empty and malformed addresses are refused by the screen with toasts; an unknown and a
        // known address get the server's dialogs.
        typeAndNext(lost, "");
        assertEquals(lost.getString(R.string.empty_email), ShadowToast.getTextOfLatestToast());
        typeAndNext(lost, "bjorn");
        assertEquals(lost.getString(R.string.enter_valid_email_address), ShadowToast.getTextOfLatestToast());
        typeAndNext(lost, "nobody@example.org");
        waitFor(() -> lost.getString(R.string.error_email_address).equals(dialog(R.id.text_title)));
        typeAndNext(lost, "bjorn@example.org");
        waitFor(() -> lost.getString(R.string.sent_login_id).equals(dialog(R.id.text_title)));
        // Okay on the sent dialog closes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_okay).performClick();
        assertTrue(lost.isFinishing());
    }

    @Test
    public void lostPasswordLinkIsSentForLoginId() {
        typeAndNext(loginScreen(), "bjorn");
        Activity password = next();
        // On the password screen, the same link opens the lost password screen.
        password.findViewById(R.id.layout_btn_login).findViewById(R.id.textview_bottom_login).performClick();
        Activity lost = next();
        assertEquals(LostPasswordActivity.class, lost.getClass());
        // An empty ID gets a toast at once, while an unknown and a known ID get the server's
        // dialogs.
        typeAndNext(lost, "");
        assertEquals(lost.getString(R.string.enter_your_id), ShadowToast.getTextOfLatestToast());
        typeAndNext(lost, "nobody");
        waitFor(() -> lost.getString(R.string.error_login_id).equals(dialog(R.id.text_title)));
        typeAndNext(lost, "bjorn");
        waitFor(() -> lost.getString(R.string.sent_password_link).equals(dialog(R.id.text_title)));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_okay).performClick();
        assertTrue(lost.isFinishing());
    }
}
