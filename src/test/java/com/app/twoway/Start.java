package com.app.twoway;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the program: the replacement server, the launcher activity through TwoWayApp, and each screen the
 * app moves on to, up to the first one that waits for the user; prints it and writes its screenshot.
 * Run with {@code mvn -B -ntp test -Dtest=Start}; {@code -Dtwoway.login=loginid/password} logs in first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        String login = System.getProperty("twoway.login");
        // Only the first "/" separates login id from password, so a password may itself contain
        // "/"; a value with no "/" fails here with an index exception.
        Activity screen = login == null ? launch() : login(login.split("/", 2)[0], login.split("/", 2)[1]);
        // Screens that finish without user input, such as splash or redirect screens, are skipped.
        // Each one is replaced by the activity it started, until one stays open for the full wait.
        while (finishesByItself(screen)) {
            screen = next();
        }
        System.out.println("Screen: " + screen.getClass().getName());
        View decor = screen.getWindow().getDecorView();
        print(decor);
        // The bitmap takes the decor view's laid-out size; createBitmap rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The PNG goes one directory above twoway.classes; getCanonicalFile resolves the "..".
        File png = new File(System.getProperty("twoway.classes"), "../start.png").getCanonicalFile();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    /** Gives the screen 10 s of app time (its requests answered meanwhile) to move on without the user. */
    private static boolean finishesByItself(Activity screen) throws InterruptedException {
        // 100 steps of 100 ms make the 10 s. The short real sleep gives the server's threads wall
        // time to answer between steps.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return screen.isFinishing();
    }

    private static void print(View view) {
        // Hidden and empty text views are skipped, so only what the user would read is printed.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
