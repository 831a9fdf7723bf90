/*
 * Splits the area inside the padding into equal cells and uses that one grid for both drawing and
 * hit testing. onDraw puts a circle and a label at each cell's centre, and onTouchEvent maps a
 * touch point back to a cell index in KEYS. The index from the down event is kept and compared on
 * release, so a drag that ends on another key reports nothing.
 */
package com.app.twoway.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.app.twoway.R;
import com.app.twoway.enums.KeyboardButtonEnum;
import com.app.twoway.listener.KeyboardButtonClickedListener;

import static com.app.twoway.enums.KeyboardButtonEnum.*;

/**
 * PIN keypad drawn as a 3 x 4 grid of round keys: 1-9, then an empty cell, 0 and clear. A tap on
 * a key reports it to the listener when the finger is lifted on the same key.
 */
public class KeyboardView extends View {
    private static final int COLUMNS = 3;
    private static final int ROWS = 4;
    /**
     * Cells are in row-major order. The null cell at index 9 is neither drawn nor reported.
     */
    private static final KeyboardButtonEnum[] KEYS = {
            BUTTON_1, BUTTON_2, BUTTON_3,
            BUTTON_4, BUTTON_5, BUTTON_6,
            BUTTON_7, BUTTON_8, BUTTON_9,
            null, BUTTON_0, BUTTON_CLEAR};
    private static final String CLEAR_LABEL = "\u2190";

    private final Paint mKeyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private KeyboardButtonClickedListener mListener;
    /**
     * Index into KEYS from the last ACTION_DOWN, or -1 when no press is in progress.
     */
    private int mPressedKey = -1;

    public KeyboardView(Context context) {
        super(context);
        init();
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mKeyPaint.setStyle(Paint.Style.STROKE);
        mKeyPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        mKeyPaint.setColor(ContextCompat.getColor(getContext(), R.color.gray));
        mTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.app_text_color));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, getResources().getDisplayMetrics()));
    }

    public void setKeyboardButtonClickedListener(KeyboardButtonClickedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred cell side is 80dp, so the wanted size is three cells wide and four tall
        // plus padding; resolveSize lets the parent limit it.
        int key = Math.round(80 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(key * COLUMNS + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(key * ROWS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    private float getCellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) COLUMNS;
    }

    private float getCellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) ROWS;
    }

    /** @return the index into KEYS of the cell under the point, or -1 outside the grid */
    private int keyAt(float x, float y) {
        // Uses Math.floor rather than a cast, so a point just left of or above the grid gives -1
        // instead of 0 and is rejected: -0.5 floors to -1, but a cast would give 0.
        int column = (int) Math.floor((x - getPaddingLeft()) / getCellWidth());
        int row = (int) Math.floor((y - getPaddingTop()) / getCellHeight());
        return column < 0 || column >= COLUMNS || row < 0 || row >= ROWS ? -1 : row * COLUMNS + column;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int key = keyAt(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPressedKey = key;
                break;
            case MotionEvent.ACTION_UP:
                // The release must be on the pressed cell and on a real key. The key >= 0 test
                // also rejects a touch that was outside the grid on both down and up.
                if (key == mPressedKey && key >= 0 && KEYS[key] != null && mListener != null) {
                    mListener.onKeyboardClick(KEYS[key]);
                }
                mPressedKey = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                mPressedKey = -1;
                break;
        }
        // Consuming every event, ACTION_DOWN included, is what lets this view receive the later
        // ACTION_UP.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getCellWidth();
        float cellHeight = getCellHeight();
        // Each circle spans 80% of the shorter cell side, which leaves a gap between neighbouring
        // keys.
        float radius = Math.min(cellWidth, cellHeight) * 0.4f;
        // ascent is negative, so this moves the baseline down by half the text height and centres
        // the glyphs vertically on cy.
        float textOffset = -(mTextPaint.descent() + mTextPaint.ascent()) / 2;
        for (int i = 0; i < KEYS.length; i++) {
            if (KEYS[i] == null) {
                continue;
            }
            // For i = 10 (the 0 key), the column is 1 and the row is 3, so cx = left padding + 1.5
            // cell widths and cy = top padding + 3.5 cell heights.
            float cx = getPaddingLeft() + (i % COLUMNS + 0.5f) * cellWidth;
            float cy = getPaddingTop() + (i / COLUMNS + 0.5f) * cellHeight;
            canvas.drawCircle(cx, cy, radius, mKeyPaint);
            String label = KEYS[i] == BUTTON_CLEAR ? CLEAR_LABEL : String.valueOf(KEYS[i].getButtonValue());
            canvas.drawText(label, cx, cy + textOffset, mTextPaint);
        }
    }
}
