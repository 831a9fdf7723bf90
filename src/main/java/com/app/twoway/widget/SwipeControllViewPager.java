package com.app.twoway.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ViewPager whose swiping can be switched off with setPagingEnabled; the survey pager already
 * does that.
 */
public class SwipeControllViewPager extends CustomViewPagerForSurvey {
    /**
     * All behaviour comes from CustomViewPagerForSurvey; these constructors only pass through.
     */
    public SwipeControllViewPager(Context context) {
        super(context, null);
    }

    public SwipeControllViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
