/*
 * A ViewPager that can take its height from one chosen child view and can have swiping turned off.
 * measureCurrentView stores that child and a flag, then requests layout so onMeasure uses them on
 * the next pass.
 */
package com.app.twoway.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * <h1>CustomViewPagerForSurvey</h1>
 * <p>CustomViewPagerForSurvey is a custom viewPager, It helps to measure the
 * view according to the pager child View height </p>
 **/

public class CustomViewPagerForSurvey extends ViewPager {
  boolean isNeeded;
  private View mCurrentView;
  private boolean isPagingEnabled = true;

  public CustomViewPagerForSurvey(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * With the flag set and a child stored, the child is measured with no height limit and its
   * measured height becomes an exact spec, so a 300 px page makes the pager 300 px tall.
   */
  @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (isNeeded) {
      if (mCurrentView == null) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        return;
      }

      mCurrentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
      heightMeasureSpec = MeasureSpec.makeMeasureSpec(mCurrentView.getMeasuredHeight(), MeasureSpec.EXACTLY);
    }

    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public void measureCurrentView(View currentView, boolean _isNeeded) {
    isNeeded = _isNeeded;
    mCurrentView = currentView;
    requestLayout();
  }

  public View getCurrentView() {
    return mCurrentView;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // When paging is disabled, touches are neither consumed nor intercepted, so no swipe starts.
    if (this.isPagingEnabled) {
      return super.onTouchEvent(event);
    }

    return false;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    if (this.isPagingEnabled) {
      return super.onInterceptTouchEvent(event);
    }

    return false;
  }

  public void setPagingEnabled(boolean b) {
    this.isPagingEnabled = b;
  }
}
