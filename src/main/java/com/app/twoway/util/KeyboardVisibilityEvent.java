/*
 * Detects the soft keyboard by comparing the root view height with the visible window frame on
 * every global layout pass. A difference above 100dp counts as open. The listener hears only
 * changes of state, and gets the difference minus the navigation and status bar heights. The
 * layout listener lives in a static field: setEventListener replaces it and removeListener
 * detaches it from the given activity's root.
 */
package com.app.twoway.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;

import com.app.twoway.listener.KeyboardVisibilityEventListener;

public class KeyboardVisibilityEvent {

    private final static int KEYBOARD_VISIBLE_THRESHOLD_DP = 100;
    /**
     * Only the latest listener is remembered. Calling setEventListener twice without
     * removeListener leaves the first one attached with no way to remove it.
     */
    private static ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
    /**
     * Cached sum of the navigation and status bar heights. Zero means it has not been found yet,
     * so lookup runs again.
     */
    private static int mNavigationHeight;

    public static void setEventListener(@NonNull final Activity activity, @NonNull final KeyboardVisibilityEventListener listener) {
        final View activityRoot = getActivityRoot(activity);
        mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect r = new Rect();
            // For example, 100dp at density 2.0 gives a 200 px threshold.
            private final int visibleThreshold = Math.round(dpToPx(KEYBOARD_VISIBLE_THRESHOLD_DP, activity.getResources()));
            private boolean wasOpened = false;

            @Override
            public void onGlobalLayout() {
                activityRoot.getWindowVisibleDisplayFrame(r);
                int heightDiff = activityRoot.getRootView().getHeight() - r.height();
                boolean isOpen = heightDiff > visibleThreshold;
                // wasOpened starts false, so layout passes that do not change the state are
                // ignored, and the first callback comes when the keyboard opens.
                if (isOpen == wasOpened) {
                    return;
                }

                wasOpened = isOpen;

                if (listener != null) {
                    listener.onVisibilityChanged(isOpen, heightDiff - getNavigationBarHeight(activity));
                }
            }
        };
        activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    public static void removeListener(Activity activity) {
        if (activity != null && mGlobalLayoutListener != null) {
            final View activityRoot = getActivityRoot(activity);
            activityRoot.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        }
    }

    private static View getActivityRoot(Activity activity) {
        // The first child of the content frame is the layout root set by setContentView, so a
        // content view must already be set.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * If neither system dimension is found, the sum stays 0 and is looked up again on the next
     * call.
     */
    private static int getNavigationBarHeight(Context context) {

        if (mNavigationHeight == 0) {
            int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                mNavigationHeight = context.getResources().getDimensionPixelSize(resourceId);
            }


            resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                mNavigationHeight += context.getResources().getDimensionPixelSize(resourceId);
            }
        }

        return mNavigationHeight;
    }

    /**
     * Truncates toward zero. For example, 10dp at density 1.5 gives 15 px, and 10.3dp gives 15 as
     * well.
     */
    public static int dpToPx(float dp, Resources resources) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
        return (int) px;
    }
}
