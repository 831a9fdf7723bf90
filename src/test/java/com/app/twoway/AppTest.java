package com.app.twoway;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.app.twoway.activity.AppLockActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stubserver.StubServer;

/**
 * Runs the app as Android would here: the replacement server on the port the build names, the launcher
 * activity from the manifest, and each activity the app starts built in turn.
 */
public abstract class AppTest {

    @BeforeClass
    public static void startServer() {
        StubServer.start(Integer.getInteger("twoway.stub.port"));
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** Each test gets a new Application; the app's singletons must not outlive the one they hold. */
    @Before
    public void resetSingletons() throws Exception {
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

    /** Idles the main looper until the condition holds (Volley answers arrive through it). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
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
        return Robolectric.buildActivity(AppLockActivity.class, intent).setup().get();
    }

    /** Builds the next activity the app started, waiting for it while requests are answered. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next() {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        try {
            Class<T> cls = (Class<T>) Class.forName(intent[0].getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
