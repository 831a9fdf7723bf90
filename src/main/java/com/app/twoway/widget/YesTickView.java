/*
 * Animates a white check mark by drawing it one point longer on each frame. On the first draw it
 * computes, from the measured size, the points along the tick's two strokes and starts a path at
 * the first one. Each later draw joins the next point and calls invalidate to request another
 * frame until the list runs out; after that the finished path is simply redrawn. None of this
 * state is reset, so the animation plays once per view instance.
 */
package com.app.twoway.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.app.twoway.R;

import java.util.ArrayList;

public class YesTickView extends View {

    private Paint mPaintWhite;
    private ArrayList<Point> mPoints;
    private Point mPoint;
    private Path mPath;
    private boolean isFirstTime = true;
    /**
     * Index of the last point joined into the path; point 0 is the moveTo start.
     */
    private int mCounter;

    public YesTickView(Context context) {
        this(context, null);
    }

    public YesTickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YesTickView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init();
        }
    }

    /**
     * Method to initialise and instantiate Paint and other elements.
     */
    private void init() {
        mPaintWhite = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintWhite.setColor(Color.WHITE);
        mPaintWhite.setStrokeWidth(getResources().getDimension(R.dimen.padding_very_small));
        mPaintWhite.setStrokeCap(Paint.Cap.ROUND);
        mPaintWhite.setDither(true);
        mPaintWhite.setStyle(Paint.Style.STROKE);
        mPaintWhite.setStrokeCap(Paint.Cap.ROUND);
        mPaintWhite.setAntiAlias(true);

        mPoints = new ArrayList<>();
        mPath = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isFirstTime) {
            findPoint(getMeasuredWidth(), getMeasuredHeight());
            mPath.moveTo(mPoint.x, mPoint.y);
            isFirstTime = false;
        }
        // The pre-increment means the first draw joins point 1 to start point 0.
        if (++mCounter < mPoints.size()) {
            mPoint = mPoints.get(mCounter);
            if (mPath != null && mPoints.get(mCounter) != null) {
                mPath.lineTo(mPoints.get(mCounter).x, mPoints.get(mCounter).y);
                canvas.drawPath(mPath, mPaintWhite);
                // Requesting the next frame here is what drives the animation forward.
                invalidate();
            }
        }
        // Once every point is used, each draw just repeats the finished tick.
        canvas.drawPath(mPath, mPaintWhite);
    }

    /**
     * Fills the point list with the points along the two strokes of the tick.
     *
     * @param width  view width
     * @param height view height
     */
    private void findPoint(int width, int height) {
        float offsetBetween = getResources().getDimension(R.dimen.padding_6dp);
        float offset = getResources().getDimension(R.dimen.padding_normal);
        float offsetEnd = getResources().getDimension(R.dimen.padding_very_small);

        // Start point
        int x1 = (int) (width / 2 - offset);
        int y1 = height / 2;

        // Corner point
        int x2 = (int) (width / 2 - offsetEnd);
        int y2 = (int) (height / 2 + offsetBetween);

        // End point
        int x3 = (int) (width / 2 + offset);
        int y3 = (int) (height / 2 - offsetBetween);

        // Fractional slope, so a drop smaller than the run still slants the first stroke.
        float slope1_m = (float) (y2 - y1) / (x2 - x1);
        // Worked example with width and height 100, offset 16, offsetEnd 4 and offsetBetween 6.
        // The start is (34,50), the corner (46,56) and the end (66,44). Slope 0.5 gives 13 points
        // here, and slope -0.6 gives 21 in the next loop.
        for (int start = x1; start <= x2; start++) {
            Point pointInitial = new Point();
            pointInitial.x = start;
            pointInitial.y = Math.round(slope1_m * (pointInitial.x - x1)) + y1;
            mPoints.add(pointInitial);
        }

        // The end point lies above the corner, so this slope is negative.
        float slope2_m = (float) (y3 - y2) / (x3 - x2);

        // Starts at x2 again, so the corner point appears twice in the list.
        for (int start = x2; start <= x3; start++) {
            Point pointInit1 = new Point();
            pointInit1.x = start;
            pointInit1.y = Math.round(slope2_m * (pointInit1.x - x2)) + y2;
            mPoints.add(pointInit1);
        }
        mPoint = mPoints.get(0);
    }
}
