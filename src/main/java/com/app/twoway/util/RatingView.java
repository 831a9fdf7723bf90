/*
 * Draws the numbers 1 to MaxRange centred in equal-width cells over a transparent background, and
 * turns touches into a 1-based selected value. Touch handling reports to a single getTouchedState
 * listener: the raw x while dragging, and the left edge of the touched cell when the gesture ends
 * or is cancelled. setMaxRange must be given a positive value before the view is measured, drawn
 * or touched, because each of those divides the width by it.
 */
package com.app.twoway.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.app.twoway.R;

public class RatingView extends View {
    private int mTopRectLeft;
    private int mTopRectRight;
    private int MaxRange;
    private int mSelectedValue = 1;
    /**
     * Turns the zero-based cell index from a touch into the 1-based value.
     */
    private int OFFSET = 1;
    private getTouchedState mListner;

    public RatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RatingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Integer cell width: a 500 px view with a range of 5 gives 100, which getRectWidth
        // returns.
        mTopRectRight = (getMeasuredWidth() / MaxRange);
        mTopRectLeft = 0;
    }

    public void setMaxRange(int max_range) {
        this.MaxRange = max_range;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.transparent));
        paint.setStyle(Paint.Style.FILL);
        int left = 0;
        int top = 0;
        int right = getMeasuredWidth();
        int bottom = getMeasuredHeight();
        canvas.drawRect(new RectF(left, top, right, bottom), paint);
        Paint textPaint = new Paint();
        textPaint.setColor(getResources().getColor(R.color.white));
        textPaint.setStyle(Paint.Style.FILL);

        textPaint.setTextSize(getResources().getDimension(R.dimen.font_16sp));
        for (int i = 1; i <= MaxRange; i++) {
            int without_space = ((getMeasuredWidth() / MaxRange) / 2);
            int with_wpace = ((getMeasuredWidth() / MaxRange));
            // Centre of cell i. With 100 px cells and a half-cell of 50, i = 3 gives 250.
            int x1 = (with_wpace * (i - 1)) + without_space;
            int y1 = (getMeasuredHeight() / 2);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Ascent is negative and descent positive, so this is their negated sum. Adding half
            // of it to the middle y puts the glyphs' vertical centre on the view's centre line;
            // for example, an ascent of -15 and a descent of 4 give 11, which puts the baseline
            // 5.5 px below the middle.
            float offset = (fontMetrics.ascent + fontMetrics.descent) * (-1.0f);
            float blend = textPaint.measureText(String.valueOf(i));
            canvas.drawText(String.valueOf(i), x1 - (blend / 2), (y1 + (offset / 2)), textPaint);
        }
    }

    public void setListner(getTouchedState mListner) {
        this.mListner = mListner;
    }

    public int getSelectedValue() {
        return mSelectedValue;
    }

    public void setSelectedValue(int selectedValue) {
        this.mSelectedValue = selectedValue;
    }

    public int getRectWidth() {
        return mTopRectRight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListner != null) {
            if (event.getX() / (getMeasuredWidth() / MaxRange) <= MaxRange) {
                // With 100 px cells, x = 250 gives 2.5, which truncates to 2, so the value is 3
                // and the cell's left edge is 200.
                mSelectedValue = (((int) (event.getX() / (getMeasuredWidth() / MaxRange)) + OFFSET));
                mTopRectLeft = (int) (event.getX() / (getMeasuredWidth() / MaxRange)) * (getMeasuredWidth() / MaxRange);
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    // Moves are reported only for x from 0 up to the left edge of the last cell,
                    // which is 400 for a 500 px view with a range of 5.
                    if (event.getX() <= ((getMeasuredWidth() / MaxRange) * (MaxRange - 1)) && event.getX() >= 0) {
                        mListner.touchedState(event.getX(), event.getAction());
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancel is sent with ACTION_MOVE as its action, carrying the touched cell's
                    // left edge.
                    mListner.touchedState(mTopRectLeft, MotionEvent.ACTION_MOVE);
                    break;
                case MotionEvent.ACTION_UP:
                    mListner.touchedState(mTopRectLeft, event.getAction());
                    break;
            }
        }
        // Returning true for every event, with or without a listener, keeps the rest of the
        // gesture coming to this view.
        return true;
    }

    public interface getTouchedState {
        void touchedState(float x, int action);
    }
}
