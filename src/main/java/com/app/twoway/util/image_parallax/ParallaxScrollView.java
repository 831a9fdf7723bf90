package com.app.twoway.util.image_parallax;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * ScrollView whose header image scrolls at half the content speed, and which passes every scroll
 * change to a quick-return listener.
 */
public class ParallaxScrollView extends ScrollView {
    private ImageView mParallaxImageView;
    private QuickReturnScrollViewOnScrollChangedListener mOnScrollChangedListener;

    public ParallaxScrollView(Context context) {
        super(context);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageViewToParallax(ImageView imageView) {
        mParallaxImageView = imageView;
    }

    public void setOnScrollChangedListener(QuickReturnScrollViewOnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    public void setOverScrollEnabled(boolean enabled) {
        // OVER_SCROLL_IF_CONTENT_SCROLLS shows the over-scroll effect only when the content is
        // taller than the view.
        setOverScrollMode(enabled ? OVER_SCROLL_IF_CONTENT_SCROLLS : OVER_SCROLL_NEVER);
    }

    /**
     * Called on every change of scroll offset; t is the new vertical offset and oldt the previous
     * one, in pixels.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mParallaxImageView != null) {
            // Moving the image down by half the scroll makes it go off screen at half speed.
            mParallaxImageView.setTranslationY(t / 2f);
        }
        if (mOnScrollChangedListener != null) {
            // The listener gets the raw offsets, so it can work out the scroll delta itself.
            mOnScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
