package com.app.twoway.util.image_parallax;

import android.view.View;
import android.widget.ScrollView;

import com.app.twoway.listener.QuickReturnViewType;

/**
 * Quick-return header: scrolling down slides the header up and off by at most
 * -minHeaderTranslation pixels; scrolling up brings it back at once.
 */
public class QuickReturnScrollViewOnScrollChangedListener {
    private final View mHeader;
    /**
     * Zero or negative; a positive value would pin the header at that offset.
     */
    private final int mMinHeaderTranslation;
    /**
     * Starts at 0, with the header fully shown.
     */
    private int mHeaderTranslation;

    private QuickReturnScrollViewOnScrollChangedListener(Builder builder) {
        mHeader = builder.mHeader;
        mMinHeaderTranslation = builder.mMinHeaderTranslation;
    }

    public void onScrollChanged(ScrollView scrollView, int l, int t, int oldl, int oldt) {
        // Moves by the scroll delta, clamped to min..0. With min -100, scrolling down 30 gives
        // -30, down 90 more gives -100, then up 20 gives -80.
        mHeaderTranslation = Math.max(mMinHeaderTranslation, Math.min(0, mHeaderTranslation + oldt - t));
        mHeader.setTranslationY(mHeaderTranslation);
    }

    /** Only the header kind is implemented, which is the one every screen asks for. */
    public static class Builder {
        private View mHeader;
        private int mMinHeaderTranslation;

        public Builder(QuickReturnViewType quickReturnViewType) {
        }

        public Builder header(View header) {
            mHeader = header;
            return this;
        }

        public Builder minHeaderTranslation(int minHeaderTranslation) {
            mMinHeaderTranslation = minHeaderTranslation;
            return this;
        }

        public QuickReturnScrollViewOnScrollChangedListener build() {
            // header must be set first, because onScrollChanged uses it without a null check.
            return new QuickReturnScrollViewOnScrollChangedListener(this);
        }
    }
}
