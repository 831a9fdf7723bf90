/*
 * Draws a circular progress ring: a pale full circle, a coloured wedge whose sweep is progress
 * over max, then a cleared centre so only a band remains. setMax and setProgress keep progress
 * within 0 to max and request a redraw. onSizeChanged fixes mOval, the square that onDraw paints
 * into, so a size pass must come before drawing. Each draw renders a new bitmap of that square and
 * copies it to the canvas at the oval's corner.
 */
package com.app.twoway.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.app.twoway.R;

public class SurveyCircularProgressBar extends View {
    private static final int OFFSET_ANGLE = -90;

    private Paint mPaint;
    private Paint mPaintMarker;
    private int mColor;
    private int mProgress;
    private int mMax;
    private float mThicknessCircle;

    private float mThicknessMultiplier;
    private RectF mOval;
    private RectF mInnerOval;
    private RectF mGrayOval;

    public SurveyCircularProgressBar(Context context) {
        super(context);
        init(context);
    }

    public SurveyCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SurveyCircularProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Called by every constructor; the defaults are white, progress 0 of 100, and a ring thickness
     * read from a dimension resource.
     */
    public void init(Context context) {
        setUpView(context);
        mColor = getResources().getColor(R.color.white);
        mProgress = 0;
        mMax = 100;
        mThicknessCircle = context.getResources().getDimension(R.dimen.padding_small);

        mThicknessMultiplier = 0f;
    }

    public void setUpView(Context context) {

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaintMarker = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setDither(true);

        mOval = new RectF();
        mInnerOval = new RectF();
        mGrayOval = new RectF();
    }

    public void setProgressColor(int color) {
        mColor = color;
        postInvalidate();
    }

    public int getProgressColor() {
        return mColor;
    }

    public void setThicknessMultiplier(float thicknessMultiplier) {
        mThicknessMultiplier = thicknessMultiplier;
        postInvalidate();
    }

    public float getThicknessMultiplier() {
        return mThicknessMultiplier;
    }

    /**
     * Unlike the other setters, this requests no redraw, so the new thickness shows on the next
     * draw.
     */
    public void setThickness(int thickness) {
        mThicknessCircle = thickness;

    }

    public float getThickness() {
        return mThicknessCircle;
    }

    /**
     * A negative max becomes 0, and a lower max pulls progress down with it: progress 80 followed
     * by max 50 leaves progress 50.
     */
    public void setMax(int max) {
        if (max < 0) {
            max = 0;
        }
        if (max != mMax) {
            mMax = max;
            postInvalidate();

            if (mProgress > max) {
                mProgress = max;
            }
        }
        postInvalidate();
    }

    /**
     * @return The max value of for this ProgressBar
     */
    public int getMax() {
        return mMax;
    }

    /**
     * Set the progress to a specific value
     */
    public void setProgress(int i) {
        // Clamps to 0 through mMax, so with max 50, 70 becomes 50 and -5 becomes 0; a redraw is
        // requested even when the value is unchanged.
        if (i < 0) {
            i = 0;
        }
        if (i > mMax) {
            i = mMax;
        }
        if (i != mProgress) {
            mProgress = i;
        }
        postInvalidate();
    }

    /**
     * @return The progress of the progressBar
     */
    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);

        float horizontalPadding = getPaddingLeft() + getPaddingRight();
        float verticalPadding = getPaddingTop() + getPaddingBottom();
        // Example with no padding, 200 by 300: both offsets end at 100, so the radius is 100 and
        // the oval is 0,0 to 200,200, touching the top. The offsets are equal after the branch, so
        // it does not matter which one gives left and which gives top.
        float width = xNew - horizontalPadding;
        float height = yNew - verticalPadding;

        float widthOffset = width / 2 + horizontalPadding / 2;
        float heightOffset = height / 2 + verticalPadding / 2;
        // square on the smaller side, centred on that side's midpoint
        if (width < height) {
            heightOffset = widthOffset;
        } else {
            width = height;
            widthOffset = heightOffset;
        }

        float radius = width / 2;
        float left = heightOffset - radius;
        float top = widthOffset - radius;
        mOval = new RectF(left, top, left + radius * 2, radius * 2 + top);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float angle;

        // When progress equals max, a full circle is drawn directly, which also covers max 0 and
        // avoids dividing by zero; otherwise 25 of 100 gives 90 degrees.
        if (mProgress != mMax) {
            angle = 360 * ((float) mProgress / mMax);
        } else {
            angle = 360f;
        }
        canvas.drawBitmap(getProgressBitmap(angle), mOval.left, mOval.top, null);
    }

    public Bitmap getProgressBitmap(float angle) {

        // The bitmap matches the oval's size and is drawn at the oval's position, so the oval
        // coordinates below are relative to the bitmap.
        Bitmap bitmap = Bitmap.createBitmap((int) mOval.width(), (int) mOval.height(), Bitmap.Config.ARGB_8888);
        Canvas currentCanvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

       // The multiplier only widens the two ovals' insets, since both strokes use
       // mThicknessCircle. Example: a 200 px bitmap with thickness 8 and multiplier 2 insets the
       // pale oval by 5 and clears the centre from 10 to 190.
       float mThicknessCircle2 = mThicknessCircle + mThicknessMultiplier;

        mInnerOval.set(mThicknessCircle2, mThicknessCircle2, mOval.width() - mThicknessCircle2,
                mOval.height() - mThicknessCircle2);

        mGrayOval.set(mThicknessCircle2 / 2, mThicknessCircle2 / 2, mOval.width() - mThicknessCircle2 / 2,
                mOval.height() - mThicknessCircle2 / 2);


        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.off_white));
        paint.setStrokeWidth(mThicknessCircle);
        // The stroke is centred on the oval's edge, so with multiplier 0 the half-thickness inset
        // puts the outer edge exactly on the bitmap's border.
        currentCanvas.drawArc(mGrayOval, 0, 360, true, paint);
        paint.setColor(mColor);

        paint.setStrokeWidth(mThicknessCircle);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // With useCenter and FILL_AND_STROKE, this draws a filled slice starting at 12 o'clock;
        // the negative sweep runs counter-clockwise.
        currentCanvas.drawArc(mGrayOval, OFFSET_ANGLE, -angle, true, paint);

        // punch out the centre so only the ring remains
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.TRANSPARENT);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        currentCanvas.drawArc(mInnerOval, 0, 360, true, paint);

        return bitmap;
    }

}
