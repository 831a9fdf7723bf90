/*
 * Tests push handling under Robolectric by handing intents straight to MyFirebaseMessagingService
 * and reading the notifications the NotificationManager shadow holds. inFront() and
 * tasksOfTheApp() set what ActivityManager reports: whether the process is in front, and how many
 * activities its task has. Together these decide whether a message becomes a notification or an
 * in-app alert, and what a tap opens. tap() fires a notification's content intent, checks that
 * NotificationDummyActivity takes it and finishes, and returns the screen it started, if any.
 * sent() checks the stub's recorded requests for uploads such as the push token.
 */
package com.app.twoway.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.app.twoway.AppTest;
import com.app.twoway.R;
import com.app.twoway.activity.AppLockActivity;
import com.app.twoway.activity.MainTabViewActivity;
import com.app.twoway.activity.NotificationDummyActivity;
import com.app.twoway.data.AppPreference;
import com.app.twoway.fragments.NewsFeedFragment;
import com.app.twoway.services.MyFirebaseMessagingService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/** Push messages, their system notifications and taps, and the push token. */
@RunWith(RobolectricTestRunner.class)
public class FeedPushTest extends AppTest {

    /**
     * In the background, a type 4 message becomes a sound notification titled with the app name;
     * tapping it with one activity in the task goes through the lock screen to the news feed.
     */
    @Test
    public void liveStreamPushInTheBackgroundIsTappedOpenToTheFeed() throws Exception {
        Activity main = login("bjorn", "flight123");
        // The chosen module is the one the home screen is expected to open after the PIN.
        AppPreference.getInstance(main).setChosenModule("newsletter");
        inFront(false);
        push("type", "4", "default", "Members meeting is live");
        Notification notification = tray().get(0);
        assertEquals(main.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Members meeting is live", notification.extras.getString(Notification.EXTRA_TEXT));
        // The channel id is the app name with _WITH_SOUND appended; the silent channel uses
        // _NO_SOUND.
        assertEquals(main.getString(R.string.app_name) + "_WITH_SOUND", notification.getChannelId());

        // A task of one activity leads the tap to the lock screen, unlike the task of three set
        // further on.
        tasksOfTheApp(1);
        Activity lock = tap(notification);
        assertEquals(AppLockActivity.class, lock.getClass());
        // Tapping removed the notification from the tray.
        assertTrue(tray().isEmpty());
        typePin(lock, "1234");
        // The screen right after the PIN is passed over; the one after it is the home screen.
        next();
        Activity home = next();
        assertEquals(MainTabViewActivity.class, home.getClass());
        waitFor(() -> ((AppCompatActivity) home).getSupportFragmentManager().findFragmentById(R.id.container) instanceof NewsFeedFragment);
        assertFalse(AppPreference.getInstance(home).getIsLiveStreaming());
    }

    @Test
    public void eachTypeHasItsTextAndSoundAndItsNotificationKeepsItsType() throws Exception {
        Activity main = login("bjorn", "flight123");
        inFront(false);
        // Type 2's own text is not shown: its notification carries updates_available formatted
        // with the app name, and it is found below by that string.
        push("type", "2", "default", "ignored");
        push("type", "3", "default", "Members meeting: please reply");
        push("type", "4", "default", "Members meeting is live");
        // One notification per type; types 2 and 3 use the silent channel and type 4 the one with
        // sound.
        assertEquals(3, tray().size());
        String app = main.getString(R.string.app_name);
        assertEquals(app + "_NO_SOUND", inTray(String.format(main.getString(R.string.updates_available), app)).getChannelId());
        assertEquals(app + "_NO_SOUND", inTray("Members meeting: please reply").getChannelId());
        assertEquals(app + "_WITH_SOUND", inTray("Members meeting is live").getChannelId());

        // The app is running, so the tap only brings it forward; the live-stream tap sets the flag the feed reads.
        tasksOfTheApp(3);
        tap(inTray("Members meeting is live"));
        assertTrue(AppPreference.getInstance(main).getIsLiveStreaming());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Back in the background, a message with an empty type clears the tray, as does one without a type.
        inFront(false);
        push("type", "", "default", "Members meeting tonight");
        assertTrue(tray().isEmpty());
        // Type 1 is pushed first so the tray holds something for the message with no type to
        // clear.
        push("type", "1", "default", "Members meeting tonight");
        push("default", "Members meeting tonight");
        assertTrue(tray().isEmpty());
    }

    /**
     * In front, messages of type 1, with an empty type, with no type, or of type 4 with no text
     * neither post to the tray nor raise an alert; a type 4 message with text asks through an
     * alert titled with that text.
     */
    @Test
    public void liveStreamMessageInFrontAsksAndOpensTheFeed() {
        Activity main = login("bjorn", "flight123");
        openModule(main, "newsletter");
        push("type", "1", "default", "Members meeting tonight");
        push("type", "", "default", "Members meeting tonight");
        push("default", "Members meeting tonight");
        push("type", "4", "default", "");
        assertTrue(tray().isEmpty());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        push("type", "4", "default", "Members meeting is live");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Members meeting is live", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Robolectric only records the started intent, so the test waits for it, checks that it
        // targets the main screen and hands it to the running main screen through onNewIntent.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(MainTabViewActivity.class.getName(), again.getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, again);
        waitFor(() -> ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.container) instanceof NewsFeedFragment);
        assertFalse(AppPreference.getInstance(main).getIsLiveStreaming());
    }

    @Test
    public void aNewTokenIsSentToTheServerOnceLoggedIn() {
        Context app = RuntimeEnvironment.getApplication();
        // Before login the new token is only stored in preferences.
        push("token", "token-before-login");
        assertEquals("token-before-login", AppPreference.getInstance(app).getFcmID());
        login("bjorn", "flight123");
        push("token", "token-after-login");
        // After login a new token is posted to user/save-token, and the one stored before login is
        // never posted.
        waitFor(() -> sent("user/save-token", "token-after-login"));
        assertFalse(sent("user/save-token", "token-before-login"));
    }

    @Test
    public void comingBackToTheFrontReportsTheSettingAndClearsTheTray() {
        Activity main = login("bjorn", "flight123");
        inFront(false);
        // A background message leaves one notification for the return to the front to clear.
        push("type", "1", "default", "Members meeting tonight");
        assertEquals(1, tray().size());
        // The full run from pause through stop, restart, start and resume is what the app takes as
        // coming back to the front.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertTrue(tray().isEmpty());
        waitFor(() -> sent("user/edit-notification-setting", "notification_setting"));
        // Coming back to the front asks for the PIN again.
        assertEquals(AppLockActivity.class, next().getClass());
    }

    /** The host hands a message (or, with a "token" key, a new token) to the app's messaging service. */
    private static void push(String... keyValues) {
        // The intent carries the Firebase messaging action and names the service class, so the
        // service receives it directly. Arguments come in key, value pairs: push("token", "x")
        // puts the extra token=x, and an odd count throws on keyValues[i + 1].
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setClass(RuntimeEnvironment.getApplication(), MyFirebaseMessagingService.class);
        for (int i = 0; i < keyValues.length; i += 2)
            message.putExtra(keyValues[i], keyValues[i + 1]);
        // Each call builds a new service, delivers the intent once with start id 1 and destroys
        // it, so nothing in a service instance carries over between pushes.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1).destroy();
    }

    /** Whether the app's process is in front, as the system reports it. */
    private static void inFront(boolean front) {
        Context app = RuntimeEnvironment.getApplication();
        // A single process record for the app's own package and pid; IMPORTANCE_FOREGROUND stands
        // for in front and IMPORTANCE_CACHED for the background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** How many activities the system reports in the app's task when a notification is tapped. */
    private static void tasksOfTheApp(int activities) {
        Context app = RuntimeEnvironment.getApplication();
        // The reported task list holds one task, and only its activity count is set.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = activities;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    @After
    public void settle() throws Exception {
        finishRequests();
    }

    /** The notification in the tray showing the text. */
    private static Notification inTray(String text) {
        // Matches a notification's text exactly, and fails naming the text when no notification
        // shows it.
        for (Notification n : tray())
            if (text.equals(n.extras.getString(Notification.EXTRA_TEXT)))
                return n;
        throw new AssertionError(text);
    }

    private static List<Notification> tray() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notifications the shadow currently holds; cancelled ones are gone from the list,
        // which is how the tests see the tray cleared.
        return shadowOf(manager).getAllNotifications();
    }

    /** Taps a notification: the system sends its intent, which starts the trampoline; gives the screen that follows, if any. */
    private static Activity tap(Notification notification) throws PendingIntent.CanceledException {
        // Sending the content intent is what a tap does. The trampoline must start and already be
        // finishing, and null comes back when it started nothing, as when the app was running.
        notification.contentIntent.send();
        Activity trampoline = next();
        assertEquals(NotificationDummyActivity.class, trampoline.getClass());
        assertTrue(trampoline.isFinishing());
        return shadowOf(trampoline).peekNextStartedActivity() == null ? null : next();
    }

    /** Whether the app posted to the server path a body containing the text. */
    private static boolean sent(String path, String text) {
        // Recorded requests are raw text: a match needs "POST /rest/" plus the path at the start
        // and the text anywhere in the request.
        return StubServer.received().stream().anyMatch(r -> r.startsWith("POST /rest/" + path) && r.contains(text));
    }
}
