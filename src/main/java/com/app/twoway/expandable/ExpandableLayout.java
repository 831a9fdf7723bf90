package com.app.twoway.expandable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A container that slides its content open or shut by animating its height, and tells an
 * OnExpandListener when either movement has ended. It starts expanded.
 */
public class ExpandableLayout extends FrameLayout {

    private static final int DURATION = 300;

    private boolean mExpanded = true;
    private OnExpandListener mListener;
    private ValueAnimator mAnimator;

    public ExpandableLayout(Context context) {
        super(context);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnExpandListener(OnExpandListener listener) {
        mListener = listener;
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public void toggle() {
        if (mExpanded)
            collapse();
        else
            expand();
    }

    public void expand() {
        if (mExpanded)
            return;
        mExpanded = true;
        // The full height is the content measured at the parent's width with no height limit.
        int width = ((View) getParent()).getWidth();
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setVisibility(VISIBLE);
        animateHeight(getHeight(), getMeasuredHeight());
    }

    public void collapse() {
        if (!mExpanded)
            return;
        mExpanded = false;
        animateHeight(getHeight(), 0);
    }

    private void animateHeight(int from, int to) {
        if (mAnimator != null) {
            // A movement still running is dropped without reporting it.
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(from, to);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                getLayoutParams().height = (Integer) animation.getAnimatedValue();
                requestLayout();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mExpanded) {
                    // Back to wrapping, so content that changes size later still fits.
                    getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    requestLayout();
                    if (mListener != null)
                        mListener.onExpanded(ExpandableLayout.this);
                } else {
                    setVisibility(GONE);
                    if (mListener != null)
                        mListener.onCollapsed(ExpandableLayout.this);
                }
            }
        });
        mAnimator.start();
    }
}
