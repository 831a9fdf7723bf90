/*
 * Runs a survey one question per page, either for answering or, when the launching bundle sets
 * show_response, for reading back responses. onCreate reads the bundle and the locally stored
 * question list, then initViews builds a SurveyPagerAdapter over that list and places the first
 * page. Pages move only through showNextPage and showPreviousPage, which keep the continue label,
 * progress bar and toolbar in step with the pager. The public enableContinueBtn, enableResetBtn
 * and skipQuestionBtn set button state and are not called within this class. Leaving early opens
 * an exit dialog whose save choice posts a start-survey request; its completion stores the answers
 * and closes the screen.
 */
package com.app.twoway.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.app.twoway.R;
import com.app.twoway.adapter.SurveyPagerAdapter;
import com.app.twoway.data.AppConstant;
import com.app.twoway.database.survey.SurveyFeedsHelper;
import com.app.twoway.database.survey.SurveyQuestionHelper;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.JsonModels;
import com.app.twoway.widget.CustomViewPagerForSurvey;
import com.app.twoway.widget.QuestionProgressBar;

import java.util.ArrayList;

public class SurveyActivity extends BaseActivity implements AppConstant, View.OnClickListener,
        ViewPager.OnPageChangeListener, AppRequest {

    private CustomViewPagerForSurvey mCustomViewPagerSurvey;
    private QuestionProgressBar mQuestionProgressBar;
    private TextView mQuestionNumberTextView;
    private TextView mQuestionTextView;
    private TextView mResetTextView;
    private TextView mContinueTextView;
    private TextView mSkipTextView;
    private TextView mBackTextview;

    /**
     * Type value from the bundle. When it is 0, initViews places the first page through
     * showNextPage(-1); any other value only refreshes the continue button for that page.
     */
    private int mQuestionType;
    /**
     * Taken once in onCreate from the question list size; the last-page checks in showNextPage and
     * showPreviousPage compare against it.
     */
    private int mTotalQuestion;
    /**
     * True when the bundle asks to show responses. Skip and reset then stay hidden, the continue
     * button walks through the pages, and the last click finishes the activity.
     */
    private boolean mIsShowingResult;
    private SurveyPagerAdapter mSurveyPagerAdapter;
    private ArrayList<JsonModels.SurveyQuestionObj> mSurveyQuestionObjs;
    private JsonModels.SurveyObj mSurveyObj;
    private NestedScrollView mScrollView;
    /**
     * One dialog instance is shared by the exit prompt and the can't-save alert, and each replaces
     * the other's content with setContentView.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restartActivity();
        mSurveyQuestionObjs = SurveyQuestionHelper.getInstance(this).getmSurveyQuestionses();
        dialog = new Dialog(this, R.style.CustomDialogTheme);

        // The launcher must put a bundle under "data" holding id, type, show_response and title;
        // without it, bundle is null and the reads below throw.
        Bundle bundle = getIntent().getBundleExtra("data");

        int mId = bundle.getInt("id");

        mSurveyObj = SurveyFeedsHelper.getInstance(this).getSurveyById(mId);

        mQuestionType = bundle.getInt("type");

        // Counted before initViews runs, because the progress bar and adapter setup there use it.
        mTotalQuestion = mSurveyQuestionObjs.size();

        mIsShowingResult = bundle.getBoolean("show_response");

        // The layout must be set before initToolbar and initViews, which look up views in it.
        setContentView(R.layout.activity_survey);

        initToolbar();

        setTitle(bundle.getString("title"));

        setTitleEllipsize(TextUtils.TruncateAt.MIDDLE);

        initViews();
    }

    @Override
    public void initToolbar() {
        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_survey_back);
    }

    /**
     * this method is using to init views
     */
    private void initViews() {
        //initiate views
        mScrollView = findViewById(R.id.nested_scrollview);
        mScrollView.setFillViewport(true);
        mQuestionNumberTextView = findViewById(R.id.question_number_text_view);
        mResetTextView = findViewById(R.id.reset_text_view);
        mResetTextView.setOnClickListener(this);
        mQuestionTextView = findViewById(R.id.question_content_text_view);
        mContinueTextView = findViewById(R.id.continue_text_view);
        mContinueTextView.setOnClickListener(this);
        mSkipTextView = findViewById(R.id.textview_skip);
        mBackTextview = findViewById(R.id.back_textview);
        mBackTextview.setOnClickListener(this);
        mQuestionProgressBar = findViewById(R.id.question_progress_bar);
        mQuestionProgressBar.setmTotalQuestion(mTotalQuestion);
        mCustomViewPagerSurvey = findViewById(R.id.custom_viewpager_survey);
        // Paging is switched off, so this class changes pages itself with setCurrentItem.
        mCustomViewPagerSurvey.setPagingEnabled(false);

        mSurveyPagerAdapter = new SurveyPagerAdapter(this, mSurveyQuestionObjs, mIsShowingResult,
                mQuestionType);
        mCustomViewPagerSurvey.setAdapter(mSurveyPagerAdapter);
        // initiate click, swipe listeners
        mCustomViewPagerSurvey.addOnPageChangeListener(this);

        // In response mode nothing is answered. The continue button reads Done for a single
        // question and Next otherwise, and the progress bar is told an answer is selected.
        if (mIsShowingResult) {
            mContinueTextView.setText(mTotalQuestion == 1 ? R.string.done : R.string.next);
            mQuestionProgressBar.setmIsAnswerSelected(true);
        }
        mSkipTextView.setOnClickListener(this);

        if (mIsShowingResult) {
            mSkipTextView.setVisibility(View.GONE);
            mResetTextView.setVisibility(View.GONE);
        } else {
            mSkipTextView.setVisibility(View.VISIBLE);
            mResetTextView.setVisibility(View.VISIBLE);
        }

        setQuestionText(0);

        // Example: with type 0 in answer mode, showNextPage(-1) updates the continue button for
        // item 0, moves to page 0 and sets the progress number to -1 + 2 = 1. With an empty list,
        // -1 also equals mTotalQuestion - 1, so the toolbar is hidden as well.
        if (mQuestionType != 0 || mIsShowingResult)
            mSurveyPagerAdapter.updateContinueBtn(mSurveyPagerAdapter.getItem(0));
        else
            showNextPage(-1);

        // This is posted so it runs after layout. Any fling is stopped and the scroll view returns
        // to the top; onClick repeats this after every button.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.fling(0);
                mScrollView.scrollTo(0, 0);
            }
        });
    }

    @Override
    public void onClick(View view) {
        int currentItem = mCustomViewPagerSurvey.getCurrentItem();
        switch (view.getId()) {
            // Continue records the current question as answered and not skipped before moving on.
            case R.id.continue_text_view:
                mSurveyPagerAdapter.getItem(currentItem).is_participated = true;
                mSurveyPagerAdapter.getItem(currentItem).is_skiped = 0;
                showNextPage(currentItem);
                break;
            // Reset clears the answer flags and restores the current page's input view according
            // to element type. Types not listed keep their view and only lose the flags. Nothing
            // happens if there is no current view or no item.
            case R.id.reset_text_view:
                JsonModels.SurveyQuestionObj item = mSurveyPagerAdapter.getItem(currentItem);
                View currentView = mCustomViewPagerSurvey.getCurrentView();
                if (currentView != null && item != null) {
                    item.is_participated = false;
                    item.is_skiped = 0;
                    switch (item.ele_type_id) {
                        case 7:
                        case 8:
                            mSurveyPagerAdapter.resetMultipleChoiceLayout(currentView, item);
                            break;
                        case 18:
                            mSurveyPagerAdapter.resetRankOrderLayout(item);
                            break;
                        case 17:
                            mSurveyPagerAdapter.resetRatingLayout(currentView);
                            break;
                        case 5:
                            mSurveyPagerAdapter.resetSlideProgressLayout(currentView, item);
                            break;
                        case 1:
                        case 2:
                            mSurveyPagerAdapter.resetTextBoxLayout(currentView);
                            break;
                    }
                }
                break;
            case R.id.back_textview:
                showPreviousPage();
                break;
            // When the skip view is hidden (response mode), the question is only marked
            // participated. Otherwise it is marked not participated with is_skiped 1. Either way
            // the pager then advances.
            case R.id.textview_skip:
                if (mSkipTextView.getVisibility() == View.GONE)
                    mSurveyPagerAdapter.getItem(currentItem).is_participated = true;
                else {
                    mSurveyPagerAdapter.getItem(currentItem).is_participated = false;
                    mSurveyPagerAdapter.getItem(currentItem).is_skiped = 1;
                }
                showNextPage(currentItem);
                break;
        }
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.fling(0);
                mScrollView.scrollTo(0, 0);
            }
        });
    }

    /**
     * Moves from position to position + 1 and sets the 1-based progress number to position + 2. In
     * answer mode it prepares the continue button for the next item and hides the question header
     * when leaving the last question. In response mode with 3 questions, leaving index 1 (3 - 2)
     * relabels the button Done; a click at index 2 (3 - 1) finishes the activity without changing
     * page.
     */
    private void showNextPage(int position) {
        if (position < mSurveyPagerAdapter.getCount()) {
            if (!mIsShowingResult) {
                mSurveyPagerAdapter.updateContinueBtn(mSurveyPagerAdapter.getItem(position + 1));
                if (position == mTotalQuestion - 1) // if last page show at result layout
                    hideToolbar(true);
            } else if (position == mTotalQuestion - 2) {
                mContinueTextView.setText(R.string.done);
            } else if (position == mTotalQuestion - 1) { // if last page close the survey
                finish();
                return;
            }
            mCustomViewPagerSurvey.setCurrentItem(position + 1, false);
            mCustomViewPagerSurvey.postInvalidateOnAnimation();
            mQuestionProgressBar.setmCurrentQuestionNumber(position + 2);
        }
    }

    /**
     * this method updates the back button and the continue button for the current page
     */
    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // Page 0 greys the back text and icon, because showPreviousPage does not move from there;
        // other pages show them in black.
        mBackTextview.setTextColor(ContextCompat.getColor(this, i == 0 ? R.color.black_30_percent_opacity : R.color.black));
        if (i == 0)
            mBackTextview.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.ic_survey_back_grey), null, null, null);
        else
            mBackTextview.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.ic_survey_back_black), null, null, null);
        // The continue button is refreshed for the page at i on every scroll callback.
        mSurveyPagerAdapter.updateContinueBtn(mSurveyPagerAdapter.getItem(i));
    }

    @Override
    public void onPageSelected(int position) {
        // The question number and text follow the selected page; pages past the end of the list
        // leave them unchanged.
        setQuestionText(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The button is green and enabled when isEnable is true, and off-white and disabled otherwise.
     * The progress bar's answer-selected flag follows the same value.
     */
    public void enableContinueBtn(boolean isEnable) {
        mContinueTextView.setBackground(ContextCompat.getDrawable(this, isEnable ? R.drawable.bg_txtview_selector_green :
                R.drawable.bg_rounded_corner_off_white_drawable));
        mContinueTextView.setEnabled(isEnable);
        mQuestionProgressBar.setmIsAnswerSelected(isEnable);
    }

    /**
     * Only colour and enabled state change here; visibility is handled by initViews and
     * hideToolbar.
     */
    public void enableResetBtn(boolean isEnable) {
        mResetTextView.setTextColor(ContextCompat.getColor(this, isEnable ? R.color.app_text_color : R.color.off_gray));
        mResetTextView.setEnabled(isEnable);
    }

    /**
     * Skip is active only when isEnable is true and the question is not yet participated. In the
     * other two cases the click listener is removed, which is what stops taps, and the text and
     * icon turn grey.
     */
    public void skipQuestionBtn(boolean isEnable, JsonModels.SurveyQuestionObj question) {
        if (isEnable) {
            if (question.is_participated) {
                mSkipTextView.setOnClickListener(null);
                mSkipTextView.setTextColor(ContextCompat.getColor(this, R.color.black_30_percent_opacity));
                mSkipTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.ic_survey_skip_grey), null);
            } else {
                mSkipTextView.setOnClickListener(this);
                mSkipTextView.setTextColor(ContextCompat.getColor(this, R.color.black));
                mSkipTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.ic_survey_skip_black), null);
            }
        } else {
            mSkipTextView.setOnClickListener(null);
            mSkipTextView.setTextColor(ContextCompat.getColor(this, R.color.black_30_percent_opacity));
            mSkipTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.ic_survey_skip_grey), null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow goes through onBackPressed so it gets the same exit prompt. Every
        // menu item is reported as handled.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();
        return true;
    }

    /**
     * Reuses the shared dialog. Cancel only closes it; Don't save returns RESULT_OK and finishes;
     * Save and exit posts a start-survey request whose outcome arrives in onRequestCompleted or
     * onRequestFailed, with the dialog left open meanwhile. The survey id is read from the first
     * question, so the list must not be empty.
     */
    private void showSurveyExitAlertDialog() {
        dialog.setContentView(R.layout.dialog_survey);
        dialog.setCanceledOnTouchOutside(false);

        dialog.findViewById(R.id.text_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.text_dont_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        });
        dialog.findViewById(R.id.text_save_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RequestApi.getInstance().startSurvey(SurveyActivity.this, SurveyActivity.this,
                        mSurveyQuestionObjs.get(0).survey_id);
            }
        });
        dialog.show();
    }

    public void setQuestionText(int currentItem) {
        if (currentItem < mSurveyQuestionObjs.size()) {
            JsonModels.SurveyQuestionObj surveyQuestionObj = mSurveyQuestionObjs.get(currentItem);
            if (surveyQuestionObj != null) {
                // Numbers are shown 1-based, so index 0 appears as question 1.
                mQuestionNumberTextView.setText(getString(R.string.question) + " " + (currentItem + 1));
                mQuestionTextView.setText(surveyQuestionObj.display_name);
            }
        }
    }

    /**
     * Hides or restores the toolbar, progress bar and question header. The root background becomes
     * white when they are shown and colour value 0 (transparent) when they are hidden.
     */
    private void hideToolbar(boolean isHide) {
        findViewById(R.id.app_bar).setVisibility(isHide ? View.GONE : View.VISIBLE);
        findViewById(R.id.frame_layout).setVisibility(isHide ? View.GONE : View.VISIBLE);
        mQuestionProgressBar.setVisibility(isHide ? View.GONE : View.VISIBLE);
        mQuestionNumberTextView.setVisibility(isHide ? View.GONE : View.VISIBLE);
        // Reset stays hidden in response mode, so it is only toggled while answering.
        if (!mIsShowingResult)
            mResetTextView.setVisibility(isHide ? View.GONE : View.VISIBLE);
        mQuestionTextView.setVisibility(isHide ? View.GONE : View.VISIBLE);
        findViewById(R.id.root_view).setBackgroundColor(!isHide ? ContextCompat.getColor(this, R.color.white) : 0);
    }

    @Override
    public void onBackPressed() {
        // The exit dialog appears only while answering, and only until the adapter's
        // getRequestSuccess() returns 1. Otherwise normal back handling closes the screen.
        if (!mIsShowingResult && mSurveyPagerAdapter.getRequestSuccess() != 1)
            showSurveyExitAlertDialog();
        else
            super.onBackPressed();
    }

    public void showPreviousPage() {
        // Runs first so the header comes back even when leaving the result layout shown after the
        // last question.
        hideToolbar(false);
        int currentItem = mCustomViewPagerSurvey.getCurrentItem();
        if (currentItem > 0) {
            if (!mIsShowingResult)
                mSurveyPagerAdapter.updateContinueBtn(mSurveyPagerAdapter.getItem(currentItem - 1));
            mCustomViewPagerSurvey.setCurrentItem(currentItem - 1, false);
            // The progress number becomes the 1-based number of the page being moved to: going
            // from index 2 to index 1 sets it to 2.
            mQuestionProgressBar.setmCurrentQuestionNumber(currentItem);
            // Leaving the last question in response mode undoes the Done label that showNextPage
            // set.
            if (mIsShowingResult && currentItem == (mTotalQuestion - 1)) {
                mContinueTextView.setText(R.string.next);
            }
        }
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> request) {
    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> request) {
        // Only the start-survey request is handled. The answers are saved as a local report and
        // the survey is marked started before the dialog closes and RESULT_OK is returned.
        if (request.getTag().toString().contentEquals(POST_START_SURVEY_URL)) {
            SurveyQuestionHelper.getInstance(this).insertReport(mSurveyQuestionObjs);
            SurveyFeedsHelper.getInstance(this).markAsStarted(mSurveyObj);
            setResult(RESULT_OK);
            dialog.dismiss();
            finish();
        }
    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> request) {
        if (request.getTag().toString().contentEquals(POST_START_SURVEY_URL)) {
            // The failure replaces the exit prompt in the same dialog with the can't-save alert.
            showCantSaveAlertDialog();
        }
    }

    private void showCantSaveAlertDialog() {
        dialog.setContentView(R.layout.dialog_alert);
        dialog.setCanceledOnTouchOutside(false);

        TextView textView = dialog.findViewById(R.id.text_title);
        textView.setText(getString(R.string.cant_save_survey));

        // Only the OK button remains, and it only closes the alert, leaving the survey open.
        dialog.findViewById(R.id.view_horizontal).setVisibility(View.GONE);
        dialog.findViewById(R.id.button_cancel).setVisibility(View.GONE);

        dialog.findViewById(R.id.button_okay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Consuming every key makes Back do nothing while the alert is up. The listener stays on
        // the shared dialog afterwards, so later content shown in it also ignores keys.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });

        // Nothing is shown once the activity is finishing.
        if (!isFinishing())
            dialog.show();
    }
}
