package com.app.twoway.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Round badge: a filled circle in the background colour with short white text centred on it.
 */
public class CircularTextView extends View {
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mContent = "";

    public CircularTextView(Context context) {
        super(context);
        init();
    }

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mCirclePaint.setColor(Color.RED);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setContent(String content) {
        // content must not be null: it is measured and drawn as is.
        mContent = content;
        requestLayout();
        invalidate();
    }

    /** @param size text size in pixels */
    public void setmContentSize(int size) {
        // The size is in pixels. The view re-measures because its size depends on the text.
        mTextPaint.setTextSize(size);
        requestLayout();
        invalidate();
    }

    /** Colours the circle; the rest of the view stays transparent. */
    @Override
    public void setBackgroundColor(int color) {
        mCirclePaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a fixed size the circle is just wide enough for the text plus padding.
        int size = (int) Math.ceil(Math.max(mTextPaint.measureText(mContent), mTextPaint.getFontSpacing()));
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is the smaller half-side, so a non-square view still shows a full circle.
        canvas.drawCircle(cx, cy, Math.min(cx, cy), mCirclePaint);
        canvas.drawText(mContent, cx, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
    }
}
