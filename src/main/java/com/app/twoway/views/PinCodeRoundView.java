/*
 * Drawing takes two inputs: setPinLength sets how many dots there are, and refresh sets how many
 * of them are filled. onMeasure and onDraw share the same spacing, with dot centres four radii
 * apart. Callers set the length before the first refresh. Only a length change asks for a new
 * layout, because the size depends on the length alone.
 */
package com.app.twoway.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.app.twoway.R;

/**
 * A centred row of one dot per PIN digit; the dots of the digits entered so far are filled.
 */
public class PinCodeRoundView extends View {
    private final Paint mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFilledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private int mPinLength;
    private int mFilledCount;

    public PinCodeRoundView(Context context) {
        super(context);
        init();
    }

    public PinCodeRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinCodeRoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        // The radius is 8 dp, so each dot is 16 dp across and the gap between dots is also 16 dp.
        mRadius = 8 * density;
        int color = ContextCompat.getColor(getContext(), R.color.app_theme_color);
        mEmptyPaint.setStyle(Paint.Style.STROKE);
        // Empty dots are outlined with a 1 dp stroke in the same colour as the filled ones.
        mEmptyPaint.setStrokeWidth(density);
        mEmptyPaint.setColor(color);
        mFilledPaint.setColor(color);
    }

    public void setPinLength(int pinLength) {
        mPinLength = pinLength;
        // The measured width grows with the length, so a relayout is needed as well as a redraw.
        requestLayout();
        invalidate();
    }

    /** @param filledCount the number of digits entered */
    public void refresh(int filledCount) {
        // The count is not clamped: a count above the length fills every dot, and zero or a
        // negative count leaves all of them empty.
        mFilledCount = filledCount;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Dots are spaced one diameter apart.
        int width = (int) Math.ceil(Math.max(0, mPinLength * 4 - 2) * mRadius);
        // The wanted height is one diameter plus vertical padding; an exact or at-most spec can
        // override either size through resolveSize.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) Math.ceil(2 * mRadius) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This is the centre of the first dot, with the row centred in the full view width. For
        // example, 4 dots with a 16 px radius give a row of 14 × 16 = 224 px; in a 300 px view x =
        // 38 + 16 = 54, and the dots sit at 54, 118, 182 and 246.
        float x = (getWidth() - (mPinLength * 4 - 2) * mRadius) / 2 + mRadius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float strokeInset = mEmptyPaint.getStrokeWidth() / 2;
        for (int i = 0; i < mPinLength; i++) {
            float cx = x + i * 4 * mRadius;
            if (i < mFilledCount) {
                canvas.drawCircle(cx, y, mRadius, mFilledPaint);
            } else {
                // A stroke straddles its path, so pulling the radius in by half the stroke keeps
                // the outline's outer edge at mRadius, the same size as a filled dot.
                canvas.drawCircle(cx, y, mRadius - strokeInset, mEmptyPaint);
            }
        }
    }
}
