/*
 * The rating is kept as a float. The public setter reports changes as not from the user, and
 * touches report them as from the user. onMeasure asks for 32 dp per star. getStarWidth splits the
 * padded width into five equal slots, and both touch handling and drawing use those slots, so a
 * tap lands on the star drawn under it. Each star's outline is rebuilt into the one shared Path.
 * It is then drawn in gray and overdrawn in orange, clipped to the star's fill fraction.
 */
package com.app.twoway.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.app.twoway.R;

/**
 * A row of five stars filled up to the rating; fractional ratings fill part of a star. A touch
 * sets a whole-star rating unless the view is disabled, as a display-only bar is.
 */
public class SimpleRatingBar extends View {
    /**
     * This count drives measuring, touch mapping and drawing alike.
     */
    private static final int NUM_STARS = 5;

    public interface OnRatingBarChangeListener {
        void onRatingChanged(SimpleRatingBar ratingBar, float rating, boolean fromUser);
    }

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    /**
     * The rating is not clamped when set; onDraw clamps each star's share to between 0 and 1
     * instead.
     */
    private float mRating;
    private OnRatingBarChangeListener mListener;

    public SimpleRatingBar(Context context) {
        super(context);
        init();
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mFillPaint.setColor(ContextCompat.getColor(getContext(), R.color.orange));
        mEmptyPaint.setColor(ContextCompat.getColor(getContext(), R.color.off_gray));
    }

    public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
        mListener = listener;
    }

    public float getRating() {
        return mRating;
    }

    public void setRating(float rating) {
        // Code-driven changes reach the listener with fromUser false.
        setRating(rating, false);
    }

    private void setRating(float rating, boolean fromUser) {
        mRating = rating;
        invalidate();
        // The listener hears every set, even one that repeats the current value; only the touch
        // path skips unchanged values.
        if (mListener != null) {
            mListener.onRatingChanged(this, mRating, fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each star asks for a 32 dp square; the height is one star plus padding.
        int star = Math.round(32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(star * NUM_STARS + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(star + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    private float getStarWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) NUM_STARS;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false leaves the event unconsumed, so a disabled bar passes touches
            // through to its parent.
            return false;
        }
        // The touched star and all stars left of it are selected; left of the first star is 0.
        float rating = Math.max(0, Math.min(NUM_STARS,
                (float) Math.ceil((event.getX() - getPaddingLeft()) / getStarWidth())));
        // With no padding and a 320 px width, each slot is 64 px; a touch at x = 130 gives
        // ceil(2.03) = 3 stars. Move and up events take this same path, so dragging updates the
        // rating, but the listener fires only when the value changes.
        if (rating != mRating) {
            setRating(rating, true);
        }
        // Consuming the down event is what brings the later move and up events here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float starWidth = getStarWidth();
        // The star box is the smaller of the slot width and the content height, so stars stay
        // square and never overflow either way.
        float size = Math.min(starWidth, getHeight() - getPaddingTop() - getPaddingBottom());
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < NUM_STARS; i++) {
            float cx = getPaddingLeft() + starWidth * i + starWidth / 2f;
            // An outer radius of 0.45 of the box leaves a small margin between neighbouring stars.
            buildStar(cx, cy, size * 0.45f);
            canvas.drawPath(mStar, mEmptyPaint);
            // With a rating of 3.5, stars 0 to 2 get 1, star 3 gets 0.5 and star 4 gets 0.
            float fill = Math.max(0, Math.min(1, mRating - i));
            if (fill > 0) {
                canvas.save();
                // The clip keeps only the left fraction of the star's square, so a half star shows
                // its left half in the fill colour over the gray outline.
                canvas.clipRect(cx - size / 2f, cy - size / 2f, cx - size / 2f + size * fill, cy + size / 2f);
                canvas.drawPath(mStar, mFillPaint);
                canvas.restore();
            }
        }
    }

    /** A five-pointed star with its points on a circle of the given radius. */
    private void buildStar(float cx, float cy, float radius) {
        // The Path is shared between stars, so the previous star's outline must be cleared first.
        mStar.reset();
        for (int p = 0; p < 10; p++) {
            // Vertices step 36 degrees apart from −90 degrees; since canvas y grows downward, the
            // first point is straight up.
            double angle = Math.PI * p / 5 - Math.PI / 2;
            // Even steps are the outer points, and odd steps are the inner corners at 0.4 of the
            // radius.
            float r = p % 2 == 0 ? radius : radius * 0.4f;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (p == 0) {
                mStar.moveTo(x, y);
            } else {
                mStar.lineTo(x, y);
            }
        }
        mStar.close();
    }
}
