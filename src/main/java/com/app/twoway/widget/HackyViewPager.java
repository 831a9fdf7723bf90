/*
 * A ViewPager whose touch interception swallows IllegalArgumentException and
 * ArrayIndexOutOfBoundsException from the base class, treating such events as not intercepted so
 * they reach the child views.
 */
package com.app.twoway.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class HackyViewPager extends ViewPager {

  public HackyViewPager(Context context) {
    super(context);
  }

  public HackyViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    //noinspection EmptyCatchBlock
    try {
      return super.onInterceptTouchEvent(ev);
    } catch (IllegalArgumentException e) {
    } catch (ArrayIndexOutOfBoundsException e) {
    }
    return false;
  }
}
