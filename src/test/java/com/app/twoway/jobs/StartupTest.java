package com.app.twoway.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.app.twoway.AppTest;
import com.app.twoway.activity.LoginActivity;
import com.app.twoway.activity.MainTabViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartupTest extends AppTest {

    @Test
    public void coldStartWithoutSessionShowsLogin() {
        Activity lock = launch();
        Activity splash = next();
        Activity login = next();
        assertEquals(LoginActivity.class, login.getClass());
    }

    @Test
    public void loginWithPasswordReachesMainScreen() {
        Activity main = login("bjorn", "flight123");
        assertEquals(MainTabViewActivity.class, main.getClass());
    }
}
