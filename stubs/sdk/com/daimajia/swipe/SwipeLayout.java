// Stand-in for the daimajia AndroidSwipeLayout library, used because it can't be had here: a row
// whose last child (the surface) slides left under a horizontal drag to reveal the children before
// it (the bottom views), which are laid out at the right edge. A tap that no child takes closes an
// open row, or else clicks the row (as an AdapterView item when it sits in one).
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * No swipe listeners here, unlike the library's addSwipeListener.
 */
public class SwipeLayout extends FrameLayout {
    private final int touchSlop;
    private boolean swipeEnabled = true;
    private boolean dragging;
    private float downX, downY, downTranslation;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        if (!enabled) {
            close();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            child.layout(width - child.getMeasuredWidth(), child.getTop(), width, child.getBottom());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipeEnabled && getSurface() != null && track(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || getSurface() == null) {
            return super.onTouchEvent(event);
        }
        boolean wasDragging = dragging;
        track(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !wasDragging) {
            if (getSurface().getTranslationX() != 0) {
                close();
            } else if (getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) getParent();
                int position = list.getPositionForView(this);
                if (position != AdapterView.INVALID_POSITION) {
                    list.performItemClick(this, position, list.getItemIdAtPosition(position));
                }
            } else {
                performClick();
            }
        }
        return true;
    }

    // Follows one gesture; returns true once it has become a horizontal drag.
    private boolean track(MotionEvent event) {
        View surface = getSurface();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTranslation = surface.getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // Only a leftward slide here; the library can also open from the other drag
                    // edges it is set up with.
                    surface.setTranslationX(Math.max(-revealWidth(), Math.min(0, downTranslation + dx)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    if (surface.getTranslationX() < -revealWidth() / 2f) {
                        surface.animate().translationX(-revealWidth());
                    } else {
                        close();
                    }
                }
                dragging = false;
                break;
        }
        return dragging;
    }

    /**
     * Private here, while the library's close() is public and callable by users.
     */
    private void close() {
        View surface = getSurface();
        if (surface != null) {
            surface.animate().translationX(0);
        }
    }

    private View getSurface() {
        return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
    }

    // The widest bottom view sets how far the surface can slide.
    private int revealWidth() {
        int width = 0;
        for (int i = 0; i < getChildCount() - 1; i++) {
            width = Math.max(width, getChildAt(i).getWidth());
        }
        return width;
    }
}
