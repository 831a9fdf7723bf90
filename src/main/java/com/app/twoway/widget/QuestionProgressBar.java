/*
 * Shows how far a user is through a set of questions. With fewer than 9 questions it draws one
 * rounded segment per question; otherwise it draws one continuous bar with a percentage label
 * above its right end. Each setter stores its value and calls invalidate, so onDraw repaints from
 * the total, the 1-based current number and whether that question is answered.
 */
package com.app.twoway.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.app.twoway.R;

public class QuestionProgressBar extends View {

    private static final String PERCENTAGE = "%";
    private Paint mPaintOffWhite;
    private int mTotalQuestion;
    /**
     * 1-based: the segment at index mCurrentQuestionNumber - 1 is the current question.
     */
    private int mCurrentQuestionNumber = 1;
    private boolean mIsAnswerSelected;
    private float mGap, mProgressHeight, mTextHeight;
    private Paint mPaintDarkOrange, mPaintLightOrange;
    private Paint mTextPaint;

    public QuestionProgressBar(Context context) {
        this(context, null);
    }

    public QuestionProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            init(context);
        }
    }

    private void init(Context context) {

        mPaintOffWhite = new Paint(Paint.ANTI_ALIAS_FLAG);

        mPaintDarkOrange = new Paint(Paint.ANTI_ALIAS_FLAG);

        mPaintLightOrange = new Paint(Paint.ANTI_ALIAS_FLAG);

        mPaintOffWhite.setColor(ContextCompat.getColor(context, R.color.bg_journals));
        mPaintDarkOrange.setColor(ContextCompat.getColor(context, R.color.survey_question_progress_color));
        mPaintLightOrange.setColor(ContextCompat.getColor(context, R.color.survey_question_progress_30_percent_opacity));

        mGap = getResources().getDimension(R.dimen.dp_12);
        mProgressHeight = getResources().getDimension(R.dimen.dp_6);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.survey_question_progress_color));
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextSize(getResources().getDimension(R.dimen.font_18sp));

        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Ascent is negative, so the negated sum is positive; onDraw uses it as the label's
        // baseline. It is truncated to whole pixels, then a quarter of the gap is added below the
        // text.
        mTextHeight = (int) ((fm.ascent + fm.descent) * -1);
        mTextHeight += mGap / 4;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height covers the text band, gap, bar and vertical padding, so the bar keeps its
        // place even when no label is drawn.
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) (mTextHeight +
                getPaddingTop() + getPaddingBottom() + mProgressHeight + mGap), MeasureSpec.UNSPECIFIED));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The width left after n - 1 gaps is shared equally. For example, width 1000, 4 questions
        // and gap 12 give (1000 - 36) / 4 = 241, so segment i starts at i * 253.
        float width = ((float) getWidth() - (mTotalQuestion - 1) * mGap) / mTotalQuestion;
        float current = mTextHeight + mGap;
        float next = (mTextHeight + mGap + mProgressHeight);
        if (mTotalQuestion < 9) {
            for (int i = 0; i < mTotalQuestion; i++) {
                RectF rect = new RectF(width * i + i * mGap, current, (i + 1) * width + i *
                        mGap, next);
                // Segments after the current one are off-white. The current one is light until
                // answered, then dark, and earlier ones are dark.
                Paint colorPaint = (i > mCurrentQuestionNumber - 1) ? mPaintOffWhite : (i ==
                        mCurrentQuestionNumber - 1 && !mIsAnswerSelected) ? mPaintLightOrange :
                        mPaintDarkOrange;
                canvas.drawRoundRect(rect, mProgressHeight, mProgressHeight, colorPaint);
            }
        } else {
            // Skipped at question 1 before an answer, where the figure would be 0%.
            if (mCurrentQuestionNumber > 1 || mIsAnswerSelected) {
                int progress = mCurrentQuestionNumber;
                if (!mIsAnswerSelected) {
                    progress--;
                }
                // Uses integer division; question 5 of 12 unanswered gives 4 * 100 / 12 = 33,
                // shown as 33%.
                progress = progress * 100 / mTotalQuestion;
                String progressPercentage = String.valueOf(progress) + PERCENTAGE;
                float measureLength = mTextPaint.measureText(progressPercentage);
                canvas.drawText(progressPercentage, getWidth() - measureLength, mTextHeight,
                        mTextPaint);
            }
            // Divides in int before widening, so 1000 px over 12 questions gives 83.
            float questionWidth = getWidth() / mTotalQuestion;
            RectF rect = new RectF(0, current, getWidth(), next);
            canvas.drawRoundRect(rect, mProgressHeight, mProgressHeight, mPaintOffWhite);
            // On the last question the bar fills the whole width instead of total * questionWidth.
            RectF rectCurrent = new RectF(0, current, mCurrentQuestionNumber == mTotalQuestion ?
                    getWidth() : mCurrentQuestionNumber * questionWidth, next);
            canvas.drawRoundRect(rectCurrent, mProgressHeight, mProgressHeight,
                    mIsAnswerSelected ? mPaintDarkOrange : mPaintLightOrange);
            // Unanswered: dark over the light fill up to the previous question, leaving only the
            // current share light.
            if (!mIsAnswerSelected) {
                RectF rectDone = new RectF(0, current, questionWidth * (mCurrentQuestionNumber -
                        1), next);
                canvas.drawRoundRect(rectDone, mProgressHeight, mProgressHeight, mPaintDarkOrange);
            }
        }
    }

    /**
     * Nothing checks that the current number lies between 1 and the total.
     */
    public void setmIsAnswerSelected(boolean mIsAnswerSelected) {
        this.mIsAnswerSelected = mIsAnswerSelected;
        invalidate();
    }

    public void setmCurrentQuestionNumber(int mCurrentQuestionNumber) {
        this.mCurrentQuestionNumber = mCurrentQuestionNumber;
        invalidate();
    }

    public void setmTotalQuestion(int mTotalQuestion) {
        this.mTotalQuestion = mTotalQuestion;
        invalidate();
    }
}
