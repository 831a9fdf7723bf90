/*
 * Robolectric tests that lay out a KeyboardView at 300 x 400 and fire down/up touch pairs at the
 * centres of an assumed 3 x 4 grid of 100 px cells, then check which buttons reach its listener.
 * The second test also routes that listener into a PIN string and a four-dot PinCodeRoundView, and
 * counts filled dots by drawing the view into a bitmap. Each view is laid out before it is tapped
 * or drawn, since tap positions and the bitmap size come from the laid-out size.
 */
package com.app.twoway.views;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.app.twoway.enums.KeyboardButtonEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * NATIVE graphics make draw() put real pixels into the bitmap, and filledDots reads those pixels;
 * without it the dot count would not reflect what the view drew.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PinPadTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void layout(View view, int width, int height) {
        // EXACTLY specs fix the size whatever the view asks for, so cell coordinates and bitmap
        // sizes are known in advance.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** Taps the key in the given column and row of a 300 x 400 keypad (100 px cells). */
    private static void tap(View keyboard, int column, int row) {
        // Aims at the cell centre: column 2, row 3 gives (250, 350), the bottom-right cell.
        float x = column * 100 + 50;
        float y = row * 100 + 50;
        long now = SystemClock.uptimeMillis();
        // Both events share one timestamp and position, so the view sees a tap with no movement.
        keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        keyboard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Counts the solid dots along the middle row; an empty dot is only a thin ring there. */
    private static int filledDots(View dots) {
        Bitmap bitmap = Bitmap.createBitmap(dots.getWidth(), dots.getHeight(), Bitmap.Config.ARGB_8888);
        dots.draw(new Canvas(bitmap));
        int y = dots.getHeight() / 2;
        int count = 0;
        int run = 0;
        // x runs one step past the last pixel so that a run ending at the right edge is still
        // closed and counted.
        for (int x = 0; x <= bitmap.getWidth(); x++) {
            // A pixel counts as painted when its alpha byte (bits 24 to 31) is non-zero.
            if (x < bitmap.getWidth() && (bitmap.getPixel(x, y) >>> 24) != 0) {
                run++;
            } else {
                // A run longer than 6 px counts as a solid dot; a ring crosses the middle row only
                // at its two stroke edges, so its short runs are dropped.
                if (run > 6) {
                    count++;
                }
                run = 0;
            }
        }
        return count;
    }

    @Test
    public void keyboardReportsTheKeysTapped() {
        KeyboardView keyboard = new KeyboardView(context);
        layout(keyboard, 300, 400);
        List<KeyboardButtonEnum> typed = new ArrayList<>();
        keyboard.setKeyboardButtonClickedListener(typed::add);

        tap(keyboard, 0, 0);
        tap(keyboard, 2, 2);
        tap(keyboard, 1, 3);
        tap(keyboard, 2, 3);
        tap(keyboard, 0, 3);

        // The five taps report only four buttons: (0,0) gives 1, (2,2) gives 9, (1,3) gives 0 and
        // (2,3) gives CLEAR, so the key at (0,3) reports nothing.
        assertEquals(4, typed.size());
        assertEquals(1, typed.get(0).getButtonValue());
        assertEquals(9, typed.get(1).getButtonValue());
        assertEquals(0, typed.get(2).getButtonValue());
        assertEquals(KeyboardButtonEnum.BUTTON_CLEAR, typed.get(3));
    }

    @Test
    public void dotsFollowTheDigitsTyped() {
        KeyboardView keyboard = new KeyboardView(context);
        layout(keyboard, 300, 400);
        PinCodeRoundView dots = new PinCodeRoundView(context);
        dots.setPinLength(4);
        layout(dots, 300, 40);
        StringBuilder pin = new StringBuilder();
        keyboard.setKeyboardButtonClickedListener(button -> {
            if (button == KeyboardButtonEnum.BUTTON_CLEAR) {
                // Clear drops the last digit; Math.max keeps a clear on an empty PIN at length 0
                // instead of throwing.
                pin.setLength(Math.max(0, pin.length() - 1));
            } else {
                pin.append(button.getButtonValue());
            }
            // Dots are refreshed after every key, so they always show the current PIN length.
            dots.refresh(pin.length());
        });
        // Before any tap none of the four dots is filled.
        assertEquals(0, filledDots(dots));

        // Taps (1,0), (2,1) and (0,2) type 2, 6 and 7.
        tap(keyboard, 1, 0);
        tap(keyboard, 2, 1);
        tap(keyboard, 0, 2);
        assertEquals("267", pin.toString());
        assertEquals(3, filledDots(dots));

        // (2,3) is clear, so "267" becomes "26" and one dot empties.
        tap(keyboard, 2, 3);
        assertEquals(2, filledDots(dots));
    }
}
