/*
 * The EditText is kept for input and focus but does its own drawing: onDraw never calls the
 * superclass, so only the boxes and characters painted here show. init caps the text at OTP_LENGTH
 * characters and opens a number keyboard. onMeasure sizes a row of OTP_LENGTH items separated by
 * mSpacing. onDraw takes the characters straight from getText, so the boxes follow every edit. The
 * text length and focus decide which box is highlighted.
 */
package com.app.twoway.views.PinView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.app.twoway.R;
import com.app.twoway.data.AppConstant;

/**
 * OTP entry field: one box per digit, the typed digits drawn centred in their boxes and the box
 * that takes the next digit outlined in the theme colour.
 */
public class PinView extends EditText {
    private final Paint mBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBox = new RectF();
    private int mItemWidth;
    private int mItemHeight;
    private int mSpacing;

    public PinView(Context context) {
        super(context);
        init();
    }

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PinView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Items default to 48 dp squares; setItemWidth and setItemHeight can change them
        // afterwards.
        mItemWidth = mItemHeight = Math.round(48 * getResources().getDisplayMetrics().density);
        mSpacing = getResources().getDimensionPixelSize(R.dimen.pv_pin_view_item_spacing);
        mBoxPaint.setStyle(Paint.Style.STROKE);
        mBoxPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        // Capping the text at the box count keeps every character index inside a box, so onDraw
        // never has a character without a place to draw it.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(AppConstant.OTP_LENGTH)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setCursorVisible(false);
        // The background is removed so that the drawn boxes are the only frame.
        setBackground(null);
    }

    public void setItemWidth(int itemWidth) {
        mItemWidth = itemWidth;
        // A relayout recomputes the row width from the new item size.
        requestLayout();
    }

    public void setItemHeight(int itemHeight) {
        mItemHeight = itemHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // As a worked case, 4 items of 48 px with 8 px spacing need 4 × 48 + 3 × 8 = 216 px before
        // padding.
        int width = AppConstant.OTP_LENGTH * mItemWidth + (AppConstant.OTP_LENGTH - 1) * mSpacing;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(mItemHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Editable text = getText();
        Paint textPaint = getPaint();
        // The view's own text paint is reused so that the text size and typeface follow the view's
        // attributes; the colour is refreshed on each draw to follow the colour state.
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        // The box is inset by half the stroke so that its whole stroke stays inside the item
        // bounds.
        float inset = mBoxPaint.getStrokeWidth() / 2;
        // ascent is negative, so subtracting the mean of descent and ascent lowers the baseline
        // until the glyphs are centred on the item's middle.
        float textY = getPaddingTop() + mItemHeight / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        for (int i = 0; i < AppConstant.OTP_LENGTH; i++) {
            float left = getPaddingLeft() + i * (mItemWidth + mSpacing);
            mBox.set(left + inset, getPaddingTop() + inset, left + mItemWidth - inset, getPaddingTop() + mItemHeight - inset);
            // The box at index text.length() is where the next digit goes, and it is highlighted
            // only while focused. Once every box is filled no index equals the length, so every
            // box is gray.
            mBoxPaint.setColor(ContextCompat.getColor(getContext(), i == text.length() && isFocused() ? R.color.app_theme_color : R.color.gray));
            // The corner radius equals the stroke width.
            canvas.drawRoundRect(mBox, inset * 2, inset * 2, mBoxPaint);
            if (i < text.length()) {
                // Only character i is drawn, and CENTER alignment centres it on the box's midline.
                canvas.drawText(text, i, i + 1, left + mItemWidth / 2f, textY, textPaint);
            }
        }
    }
}
