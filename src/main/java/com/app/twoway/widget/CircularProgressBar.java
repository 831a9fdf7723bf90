/*
 * The spinner animates itself from onDraw. Each draw takes the arc's start angle from the uptime
 * clock, so the rate depends on time and not on frame count. While mSpinning is set, each draw
 * requests the next frame. showProgress starts the loop and makes the view visible. hideProgress
 * clears the flag and hides the view, so no further frame is requested.
 */
package com.app.twoway.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.app.twoway.R;

/**
 * Indeterminate spinner: a quarter arc that turns round a faint ring while shown.
 */
public class CircularProgressBar extends View {
    /**
     * One full turn takes this many milliseconds.
     */
    private static final int TURN_MILLIS = 1000;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private boolean mSpinning;

    public CircularProgressBar(Context context) {
        super(context);
        init();
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Both the ring and the arc use a 4 dp stroke.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(stroke);
        mRingPaint.setColor(ContextCompat.getColor(getContext(), R.color.off_gray));
        // The arc copies the ring's stroke style and width, then changes only the cap and the
        // colour.
        mArcPaint.set(mRingPaint);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(ContextCompat.getColor(getContext(), R.color.app_theme_color));
    }

    public void showProgress() {
        mSpinning = true;
        setVisibility(VISIBLE);
        // The invalidate starts the frame loop that onDraw keeps going.
        invalidate();
    }

    public void hideProgress() {
        // With the flag cleared, the next draw ends the loop without posting another frame.
        mSpinning = false;
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = mRingPaint.getStrokeWidth() / 2;
        // The circle fills the largest square that fits in the padded content.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        // Half the stroke is inset on each side so that the outer edge of the stroke stays inside
        // the square.
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        mOval.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawOval(mOval, mRingPaint);
        // At an uptime of 12,250 ms the remainder is 250, which gives a start of 90 degrees;
        // angles run clockwise from three o'clock.
        float start = 360f * (SystemClock.uptimeMillis() % TURN_MILLIS) / TURN_MILLIS;
        // A 90-degree sweep with useCenter false gives an open quarter arc, not a wedge.
        canvas.drawArc(mOval, start, 90, false, mArcPaint);
        if (mSpinning) {
            postInvalidateOnAnimation();
        }
    }
}
