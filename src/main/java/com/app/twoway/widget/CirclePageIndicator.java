/*
 * The indicator registers itself as the bound ViewPager's page-change listener. It keeps the
 * selected page in mCurrentPage and forwards each callback to the one optional listener. The page
 * count is read from the pager's adapter on every measure and draw. When the adapter's count
 * changes, notifyDataSetChanged must be called so that the width is measured again. setViewPager
 * has to come before setCurrentItem, because setCurrentItem drives the bound pager directly.
 */
package com.app.twoway.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.app.twoway.R;
import com.app.twoway.listener.PageIndicator;

/**
 * One dot per page of the bound ViewPager, centred in a row; the current page's dot is filled
 * in the theme colour.
 */
public class CirclePageIndicator extends View implements PageIndicator {
    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The radius is 3 dp, fixed at construction.
     */
    private final float mRadius;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mRadius = 3 * getResources().getDisplayMetrics().density;
        mPagePaint.setColor(ContextCompat.getColor(context, R.color.off_gray));
        mSelectedPaint.setColor(ContextCompat.getColor(context, R.color.app_theme_color));
    }

    private int getCount() {
        // With no pager or no adapter the count is 0, so no dots are drawn and the width comes
        // from the padding alone.
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (mViewPager != null) {
            // The previous pager is unhooked first so that it stops moving this indicator.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        // The pager passed in must be non-null, because it is dereferenced here.
        mViewPager.addOnPageChangeListener(this);
        // The dot starts on the pager's current page rather than page 0.
        mCurrentPage = view.getCurrentItem();
        // A new pager can have a different page count, and so a different width.
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        // ViewPager reports a real page change back through onPageSelected; setting mCurrentPage
        // here as well covers the case where no callback comes.
        mViewPager.setCurrentItem(item);
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only one listener is kept; a new one replaces the old.
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll progress is only forwarded. The dots change only on selection, not partway
        // through a swipe.
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Dots are spaced one diameter apart, so each takes 4 radii of width except the last.
        int width = (int) Math.ceil(Math.max(0, getCount() * 4 - 2) * mRadius);
        // For 3 pages with a 6 px radius, the wanted width is (12 − 2) × 6 = 60 px plus padding.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) Math.ceil(2 * mRadius) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        // For 3 pages, a 6 px radius and a 100 px width, the row is 60 px and x = 20 + 6 = 26, so
        // the dots sit at 26, 50 and 74.
        float x = (getWidth() - (count * 4 - 2) * mRadius) / 2 + mRadius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // When mCurrentPage is outside 0 to count − 1, every dot gets the page colour.
            canvas.drawCircle(x + i * 4 * mRadius, y, mRadius, i == mCurrentPage ? mSelectedPaint : mPagePaint);
        }
    }
}
