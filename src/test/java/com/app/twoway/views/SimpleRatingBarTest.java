/*
 * Robolectric test that lays SimpleRatingBar out at 500 x 100 and taps it once at x = 350. It then
 * checks that the bar and its change listener both give a rating of exactly 4, and that the
 * listener marks the change as coming from the user.
 */
package com.app.twoway.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimpleRatingBarTest {

    @Test
    public void touchSetsTheRatingAndReportsIt() {
        SimpleRatingBar bar = new SimpleRatingBar(RuntimeEnvironment.getApplication());
        bar.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 500, 100);
        // One-element arrays let the lambda store values, since a lambda can only capture
        // effectively final locals.
        float[] reported = new float[1];
        boolean[] fromUser = new boolean[1];
        bar.setOnRatingBarChangeListener((ratingBar, rating, user) -> {
            reported[0] = rating;
            fromUser[0] = user;
        });

        // Each of the five stars is 100 px wide: a touch on the fourth star gives 4.
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 350, 50, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 350, 50, 0));

        // The delta of 0 demands exactly 4, so a fractional result such as 3.5 (350 / 100) would
        // fail; the tap must snap to the whole fourth star.
        assertEquals(4f, bar.getRating(), 0f);
        assertEquals(4f, reported[0], 0f);
        assertTrue(fromUser[0]);
    }
}
