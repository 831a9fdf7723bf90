/*
 * Drives the app's launch and login flow under Robolectric, checking which screens appear in order
 * and what state a login leaves behind. Each test uses inherited helpers to launch the first
 * screen, step to each activity it starts, and log in. The @After hook ends outstanding requests
 * so one test's network work does not carry into the next. The third test logs in first so that a
 * stored session exists, and that session is what makes the following cold start ask for a PIN.
 */
package com.app.twoway.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.app.twoway.AppTest;
import com.app.twoway.R;
import com.app.twoway.activity.LoginActivity;
import com.app.twoway.activity.MainTabViewActivity;
import com.app.twoway.activity.SplashActivity;
import com.app.twoway.data.AppPreference;
import com.app.twoway.database.events.EventsApi;
import com.app.twoway.database.newsletter.NewsLetterApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class StartupTest extends AppTest {

    @After
    public void endRequests() throws Exception {
        finishRequests();
    }

    @Test
    public void coldStartWithoutSessionShowsLogin() {
        // With no session, the first screen finishes without showing a PIN keyboard and passes on
        // to the splash screen, which finishes in turn and opens login.
        Activity lock = launch();
        Activity splash = next();
        Activity login = next();
        assertTrue(lock.isFinishing());
        assertNull(lock.findViewById(R.id.pin_code_keyboard_view));
        assertEquals(SplashActivity.class, splash.getClass());
        assertTrue(splash.isFinishing());
        assertEquals(LoginActivity.class, login.getClass());
    }

    @Test
    public void loginWithPasswordReachesMainScreen() {
        Activity main = login("bjorn", "flight123");
        assertEquals(MainTabViewActivity.class, main.getClass());
        // Logging in stores this pass code, and the PIN test below types the same value.
        assertEquals("1234", AppPreference.getInstance(main).getPassCode());
        // Both local stores must hold rows, so the login flow has also loaded newsletters and
        // events.
        assertTrue(NewsLetterApi.getInstance(main).getAllNewsletters().getCount() > 0);
        assertTrue(EventsApi.getInstance(main).getAllEvents().getCount() > 0);
    }

    @Test
    public void coldStartWithSessionAsksPinThenOpensMainOnce() {
        // This first login leaves a saved session behind, which is why the launch below shows the
        // PIN keyboard.
        login("bjorn", "flight123");
        // Background loads run at once, so the splash chain's last report has arrived once the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity lock = launch();
        assertTrue(lock.findViewById(R.id.pin_code_keyboard_view).isShown());
        typePin(lock, "1234");
        Activity splash = next();
        Activity main = next();
        assertEquals(SplashActivity.class, splash.getClass());
        assertEquals(MainTabViewActivity.class, main.getClass());
        // Idling lets any late callback from the splash run; if nothing further was started, the
        // main screen opened only once.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
