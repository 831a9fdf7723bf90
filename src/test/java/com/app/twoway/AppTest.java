package com.app.twoway;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.widget.EditText;

import com.app.twoway.activity.AppLockActivity;
import com.app.twoway.activity.TermsConditionActivity;
import com.app.twoway.enums.KeyboardButtonEnum;
import com.app.twoway.listener.KeyboardButtonClickedListener;

import org.junit.AfterClass;
import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stubserver.StubServer;

/**
 * Runs the app as Android would here: the replacement server on the port the build names, the launcher
 * activity from the manifest, and each activity the app starts built in turn.
 */
public abstract class AppTest {
    /** The activities shown so far, oldest first. */
    public static final List<Activity> shown = new ArrayList<>();
    private static final Map<Activity, Activity> starter = new HashMap<>();

    @BeforeClass
    public static void startServer() {
        StubServer.start(Integer.getInteger("twoway.stub.port"));
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** Each test gets a new Application: the app's singletons must not outlive the one they hold. */
    @After
    public void resetSingletons() throws Exception {
        shown.clear();
        starter.clear();
        Path root = Paths.get(System.getProperty("twoway.classes"));
        try (Stream<Path> files = Files.walk(root.resolve("com/app/twoway"))) {
            for (Path p : (Iterable<Path>) files::iterator) {
                String name = root.relativize(p).toString();
                if (!name.endsWith(".class")) continue;
                Class<?> c = Class.forName(name.replace(File.separatorChar, '.').replace(".class", ""), false, getClass().getClassLoader());
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && f.getType() == c) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
        }
    }

    /** Runs the main looper, its clock moving on, until the condition holds (Volley answers arrive through it). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Starts the launcher activity as the home screen would. */
    public static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), AppLockActivity.class.getName());
        return show(Robolectric.buildActivity(AppLockActivity.class, intent));
    }

    /** Android skips the rest of the start when an activity finishes in onCreate. */
    private static <T extends Activity> T show(ActivityController<T> controller) {
        shown.add(controller.get());
        controller.create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        return controller.get();
    }

    /** Builds the next activity the app started, waiting for it while requests are answered. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next() {
        Intent[] intent = new Intent[1];
        Activity[] from = new Activity[1];
        waitFor(() -> {
            for (int i = shown.size() - 1; i >= 0 && intent[0] == null; i--) {
                intent[0] = shadowOf(from[0] = shown.get(i)).getNextStartedActivity();
            }
            return intent[0] != null;
        });
        try {
            Class<T> cls = (Class<T>) Class.forName(intent[0].getComponent().getClassName());
            T activity = show(Robolectric.buildActivity(cls, intent[0]));
            starter.put(activity, from[0]);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until the activity finishes, and hands its result back to the one that started it. */
    public static Activity result(Activity child) {
        waitFor(child::isFinishing);
        Activity parent = starter.get(child);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        return parent;
    }

    /** Types into the edit text of the included part that holds it, then taps the part's next button. */
    public static void typeAndNext(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.layout_edittext_login).findViewById(R.id.edittext_username)).setText(text);
        screen.findViewById(R.id.layout_btn_login).findViewById(R.id.framelayout_next_btn).performClick();
    }

    /** Taps the PIN pad's keys. */
    public static void typePin(Activity lock, String pin) {
        KeyboardButtonClickedListener pad = (KeyboardButtonClickedListener) lock;
        for (char c : pin.toCharArray()) {
            pad.onKeyboardClick(KeyboardButtonEnum.values()[c - '0']);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Logs in from a cold start with a login id and password, accepting the terms and setting PIN 1234. */
    public static Activity login(String loginId, String password) {
        launch();
        next();
        Activity login = next();
        typeAndNext(login, loginId);
        Activity passwordScreen = next();
        typeAndNext(passwordScreen, password);
        Activity screen = next();
        if (screen instanceof TermsConditionActivity) {
            screen.findViewById(R.id.agree).performClick();
            result(screen);
            screen = next();
        }
        if (screen instanceof AppLockActivity) {
            typePin(screen, "1234");
            typePin(screen, "1234");
            screen = next();
        }
        return screen;
    }
}
