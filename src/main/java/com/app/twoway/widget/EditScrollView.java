package com.app.twoway.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * <h1>EditScrollView</h1>
 * <p>EditScrollView is a custom EditScrollView, It intercept or consume the touch event of
 * the underlying view  </p>
 **/
public class EditScrollView extends NestedScrollView {

  private boolean isScrollingEnabled = true;

  public EditScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // When scrolling is disabled the event is reported as unhandled, so it can pass back to the
    // parent instead of scrolling this view.
    if (this.isScrollingEnabled) {
      return super.onTouchEvent(event);
    }

    return false;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    // Not intercepting while disabled keeps child views, such as edit fields, receiving their own
    // touch sequences.
    if (this.isScrollingEnabled) {
      return super.onInterceptTouchEvent(event);
    }

    return false;
  }

  public void setScrollingEnabled(boolean b) {
    this.isScrollingEnabled = b;
  }
}
