package com.app.twoway;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.app.twoway.data.AppConstant;
import com.app.twoway.data.AppPreference;
import com.app.twoway.fragments.NavigationFragment;
import com.app.twoway.object.NavigationDrawerItems;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
    /**
     * Maps each activity built by next() to the shown activity that started it; result() uses it.
     */
    private static final Map<Activity, Activity> starter = new HashMap<>();

    @BeforeClass
    public static void startServer() {
        // The port comes from the twoway.stub.port system property.
        StubServer.start(Integer.getInteger("twoway.stub.port"));
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** Each test gets a new Application: the app's singletons must not outlive the one they hold. */
    @After
    public void resetSingletons() throws Exception {
        // Open requests are finished first so no late answer reaches the next test's screens.
        finishRequests();
        shown.clear();
        starter.clear();
        // Walks the compiled classes under twoway.classes. Each static, non-final field whose type
        // is its own class is nulled, so the next call builds a fresh instance.
        Path root = Paths.get(System.getProperty("twoway.classes"));
        try (Stream<Path> files = Files.walk(root.resolve("com/app/twoway"))) {
            for (Path p : (Iterable<Path>) files::iterator) {
                String name = root.relativize(p).toString();
                if (!name.endsWith(".class")) continue;
                // Turns a relative path like com/app/twoway/X.class into a class name. It is
                // loaded without initialising it.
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
        // Gives up after 60 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 60000;
        boolean ok = done.getAsBoolean();
        while (!ok && System.currentTimeMillis() < end) {
            // idleFor advances the looper clock and runs due posts; the short sleep gives other
            // threads time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ok = done.getAsBoolean();
        }
        assertTrue("timed out", ok);
    }

    /** Starts the launcher activity as the home screen would. */
    public static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), AppLockActivity.class.getName());
        return show(Robolectric.buildActivity(AppLockActivity.class, intent));
    }

    /** Android skips the rest of the start when an activity finishes in onCreate. */
    private static <T extends Activity> T show(ActivityController<T> controller) {
        // Recorded before create, so starts made during onCreate are found by next().
        shown.add(controller.get());
        controller.create();
        // An activity that finishes in onCreate is left in the created state.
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
            // Searches the newest activity first and stops at the first started intent; from
            // records which activity sent it.
            for (int i = shown.size() - 1; i >= 0 && intent[0] == null; i--) {
                intent[0] = shadowOf(from[0] = shown.get(i)).getNextStartedActivity();
            }
            return intent[0] != null;
        });
        try {
            // Only explicit intents work here: the component must be set.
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
        // Delivers the child's result code and intent to its starter, matched by the child's
        // intent.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        return parent;
    }

    /** Types into the edit text of the included part that holds it, then taps the part's next button. */
    public static void typeAndNext(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.layout_edittext_login).findViewById(R.id.edittext_username)).setText(text);
        // Both login screens use the same included layouts and ids.
        screen.findViewById(R.id.layout_btn_login).findViewById(R.id.framelayout_next_btn).performClick();
    }

    /** Taps the PIN pad's keys. */
    public static void typePin(Activity lock, String pin) {
        KeyboardButtonClickedListener pad = (KeyboardButtonClickedListener) lock;
        for (char c : pin.toCharArray()) {
            // Each digit is mapped by ordinal, so KeyboardButtonEnum must start with 0–9 in order.
            // Any other character indexes past the digits.
            pad.onKeyboardClick(KeyboardButtonEnum.values()[c - '0']);
        }
        // Lets work posted after the last key run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Opens a module as a user does: the side-menu tab, then the module's row; gives the module's fragment. */
    public static Fragment openModule(Activity main, String key) {
        FragmentManager fm = ((AppCompatActivity) main).getSupportFragmentManager();
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation_view)).setSelectedItemId(R.id.navigation_side_menu);
        waitFor(() -> fm.findFragmentById(R.id.container) instanceof NavigationFragment);
        ListView menu = fm.findFragmentById(R.id.container).getView().findViewById(R.id.list);
        for (int i = 0; i < menu.getCount(); i++) {
            Object item = menu.getItemAtPosition(i);
            if (item instanceof NavigationDrawerItems && key.equals(((NavigationDrawerItems) item).getKeyName())) {
                // Every matching row is clicked. The row view comes from the adapter because the
                // list may not have laid out its rows.
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            }
        }
        // Waits until the menu fragment is replaced and the new fragment has its view.
        waitFor(() -> !(fm.findFragmentById(R.id.container) instanceof NavigationFragment) && fm.findFragmentById(R.id.container).getView() != null);
        return fm.findFragmentById(R.id.container);
    }

    /** Asks the server as the logged-in app does (its key and token) and gives the JSON answer, e.g. "newsletters/list?timestamp=0". */
    public static JsonObject ask(String pathAndQuery) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(AppConstant.MAIN_URL + "rest/" + pathAndQuery).openConnection();
            c.setRequestProperty("ApiKey", AppConstant.API_KEY);
            // The token is read from the preferences of the current Application.
            c.setRequestProperty("Fld-Access-Token", AppPreference.getInstance(RuntimeEnvironment.getApplication()).getUserToken());
            // An error status makes getInputStream throw, which surfaces as a RuntimeException.
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Takes the device's network down or brings it back, as the app's connectivity checks see it. */
    public static void online(boolean on) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = org.robolectric.shadows.ShadowNetworkInfo.newInstance(on ? android.net.NetworkInfo.DetailedState.CONNECTED : android.net.NetworkInfo.DetailedState.DISCONNECTED,
                android.net.ConnectivityManager.TYPE_MOBILE, 0, true, on ? android.net.NetworkInfo.State.CONNECTED : android.net.NetworkInfo.State.DISCONNECTED);
        // The per-type and active network info are both set, so either check sees the same state.
        shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, info);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** Cancels the requests still open and hands the answers already taken in to this test's screens, so none reaches a later test. */
    public static void finishRequests() throws Exception {
        com.android.volley.RequestQueue queue = com.app.twoway.network.api.RequestManager.getInstance(RuntimeEnvironment.getApplication());
        Field pool = com.app.twoway.network.api.RequestPoolManager.class.getDeclaredField("mExecutor");
        pool.setAccessible(true);
        // Each round cancels, waits for an empty task on the pool's executor, then runs posted
        // answers. Three rounds cover answers that start further requests.
        for (int round = 0; round < 3; round++) {
            queue.cancelAll(request -> true);
            ((java.util.concurrent.ExecutorService) pool.get(com.app.twoway.network.api.RequestPoolManager.getInstance())).submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Cancels anything started by the last round.
        queue.cancelAll(request -> true);
    }

    /** Logs in from a cold start with a login id and password, accepting the terms and setting PIN 1234. */
    public static Activity login(String loginId, String password) {
        launch();
        next();
        // The login id screen is the second screen started after launch.
        Activity login = next();
        typeAndNext(login, loginId);
        Activity passwordScreen = next();
        typeAndNext(passwordScreen, password);
        Activity screen = next();
        // The terms screen may or may not appear. Its result is handed back before the next screen
        // is awaited.
        if (screen instanceof TermsConditionActivity) {
            screen.findViewById(R.id.agree).performClick();
            result(screen);
            screen = next();
        }
        if (screen instanceof AppLockActivity) {
            // The PIN is typed twice: once to set it, once to confirm it.
            typePin(screen, "1234");
            typePin(screen, "1234");
            screen = next();
        }
        return screen;
    }
}
