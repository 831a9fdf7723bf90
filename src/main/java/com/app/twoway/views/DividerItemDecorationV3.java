package com.app.twoway.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a line of the given colour and height below every row of a vertical RecyclerView.
 */
public class DividerItemDecorationV3 extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mHeight;

    public DividerItemDecorationV3(Context context, @ColorRes int color, @DimenRes int height) {
        mPaint.setColor(ContextCompat.getColor(context, color));
        mHeight = context.getResources().getDimensionPixelSize(height);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserves mHeight pixels below every row, the last one included, and onDraw paints into
        // that space.
        outRect.set(0, 0, 0, mHeight);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // Dividers span the list's width between its left and right padding.
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            // RecyclerView children always carry RecyclerView.LayoutParams, which the cast below
            // relies on.
            View child = parent.getChildAt(i);
            // The divider sits in the offset reserved below the row and moves with its animation.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin
                    + Math.round(child.getTranslationY());
            canvas.drawRect(left, top, right, top + mHeight, mPaint);
        }
    }
}
