/*
 * Drives a survey ViewPager. Each page is built from one SurveyQuestionObj according to its
 * ele_type_id: an editable input, or a read-only view of results when mIsShowingResult is set. In
 * input mode a final extra page submits the whole survey. Input listeners write answers straight
 * back into the shared question objects and call updateContinueBtn, which sets the hosting
 * SurveyActivity's continue, reset and skip buttons. Submitting serialises every question into one
 * JSON object and sends it through RequestApi with this adapter as callback, while a
 * background-thread button animation polls requestSuccess, which those callbacks set.
 */
package com.app.twoway.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.app.twoway.R;
import com.app.twoway.activity.BaseActivity;
import com.app.twoway.activity.SurveyActivity;
import com.app.twoway.data.AppConstant;
import com.app.twoway.database.survey.SurveyFeedsHelper;
import com.app.twoway.database.survey.SurveyQuestionHelper;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.JsonModels.SurveyQuestionObj;
import com.app.twoway.object.JsonModels.SurveyQuestionOptionObj;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.util.UtilityFunctions;
import com.app.twoway.views.SimpleRatingBar;
import com.app.twoway.views.SurveyCircularProgressBar;
import com.app.twoway.widget.CircularTextView;
import com.app.twoway.widget.CustomViewPagerForSurvey;
import com.app.twoway.widget.YesTickView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the pager adapter, the rank list's touch listener, the click listener for the submit
 * page's back image and the request callback for the survey submission.
 */
public class SurveyPagerAdapter extends PagerAdapter implements SurveyRankRecylerAdapter.OnItemTouchListener, AppConstant, View.OnClickListener, AppRequest {
    public static final int REQUEST_SUCCESS = 1;
    public static final int REQUEST_FAIL = 2;
    private static final String PERCENTAGE = "%";
    public static final int REQUEST_START = 0;
    private Context mContext;
    private boolean mIsShowingResult;
    private LayoutInflater mLayoutInflater;
    private ArrayList<SurveyQuestionObj> mSurveyQuestionObjs;
    /**
     * Keyed by page position, holds for each choice page the divider under each option, indexed by
     * option, so one click can recolour the neighbouring dividers.
     */
    private HashMap<Integer, SparseArray<View>> mDividerHashMap;
    /**
     * Keyed by page position like mDividerHashMap, holds each choice page's checkboxes by option
     * index, so a click can read and change the state of sibling options.
     */
    private HashMap<Integer, SparseArray<CheckBox>> mCheckBoxHashMap;
    private EditText mSingleBoxEditText;
    private EditText mMultiLineBoxEditText;
    private SurveyRankRecylerAdapter mSurveyRankRecylerAdapter;
    private int colorPrimary;
    private int greenLight;
    private int transparent;
    private Drawable topRadiusGreenDrawable, bottomRadiusGreenDrawable;
    private Drawable mSingleOptionGreenDrawable;
    /**
     * Set from the submit click until the animation thread finishes; while it is set, further
     * submit clicks are ignored.
     */
    private boolean isSendingSurvey;
    /**
     * Holds REQUEST_START, REQUEST_SUCCESS or REQUEST_FAIL; it starts at 0, which is
     * REQUEST_START, is written by the request callbacks and the submit click, and is read by the
     * animation thread.
     */
    private int requestSuccess;
    private View mBackView;
    /**
     * Created together with the adapter; the animation thread posts every view change through it
     * instead of touching views itself.
     */
    Handler mHandler = new Handler();
    /**
     * Passed in by the caller and read only when a request completes.
     */
    private int mQuestionType;
    /**
     * Last position handed to measureCurrentView; starting at -1 means the first primary page is
     * measured.
     */
    int mCurrentPosition = -1;

    /**
     * Resolves the colours and drawables used for option highlighting once; the question list is
     * kept by reference, so answers written by the pages land in the caller's list.
     */
    public SurveyPagerAdapter(Context context, ArrayList<SurveyQuestionObj> surveyQuestionObjs, boolean isShowingResult, int questionType) {
        mContext = context;
        mQuestionType = questionType;
        mLayoutInflater = LayoutInflater.from(mContext);
        mSurveyQuestionObjs = surveyQuestionObjs;
        mIsShowingResult = isShowingResult;
        mDividerHashMap = new HashMap<>();
        mCheckBoxHashMap = new HashMap<>();
        colorPrimary = ContextCompat.getColor(mContext, R.color.colorPrimary);
        greenLight = ContextCompat.getColor(mContext, R.color.green_light);
        transparent = ContextCompat.getColor(mContext, R.color.transparent);
        topRadiusGreenDrawable = ContextCompat.getDrawable(mContext, R.drawable.bg_top_radius_green_drawable);
        bottomRadiusGreenDrawable = ContextCompat.getDrawable(mContext, R.drawable.bg_bottom_radius_green_drawable);
        mSingleOptionGreenDrawable = ContextCompat.getDrawable(mContext, R.drawable.bg_question_option_green_drawable);
    }

    /**
     * Returning POSITION_NONE makes ViewPager destroy and re-create every page on
     * notifyDataSetChanged, so rebuilt pages read the current question objects.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Picks the page builder by ele_type_id: 1 single-line text, 2 multi-line text, 5 slider, 7
     * single choice, 8 multiple choice, 17 star rating and 18 ranking; any other id produces no
     * view.
     */
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = null;
        // In input mode the position one past the last question is the submit page, which getCount
        // adds as an extra page.
        if (!mIsShowingResult && position == mSurveyQuestionObjs.size()) {
            view = inflateSubmitLayout();
            view.setTag("SubmitLayout");
        } else {
            SurveyQuestionObj surveyQuestionObj = mSurveyQuestionObjs.get(position);
            // In result mode a question the user did not fill shows the empty layout whatever its
            // type.
            if (surveyQuestionObj.is_filled == false && mIsShowingResult) {
                view = inflateEmptyLayout();
            } else {
                switch (surveyQuestionObj.ele_type_id) {
                    case 1:
                        view = inflateSingleTextBoxLayout(surveyQuestionObj, mIsShowingResult);
                        break;
                    case 2:
                        view = inflateMultiLineTextBoxLayout(surveyQuestionObj, mIsShowingResult);
                        break;
                    case 5:
                        if (mIsShowingResult) {
                            view = inflateSlideProgressResponseLayout(surveyQuestionObj);
                        } else {
                            view = inflateSlideProgressLayout(surveyQuestionObj);
                        }
                        break;
                    case 7:
                    case 8:
                        if (mIsShowingResult) {
                            view = inflateMultipleChoiceResponseLayout(surveyQuestionObj);
                        } else {
                            view = inflateMultipleChoiceLayout(position, surveyQuestionObj);
                        }
                        break;
                    case 18:
                        if (mIsShowingResult) {
                            view = inflateRankingResponseLayout(surveyQuestionObj);
                        } else {
                            view = inflateRankOrderLayout(surveyQuestionObj);
                        }
                        break;
                    case 17:
                        if (mIsShowingResult) {
                            view = inflateRatingResponseLayout(surveyQuestionObj);
                        } else {
                            view = inflateRatingLayout(surveyQuestionObj);
                        }
                        break;
                }
            }
        }
        // A null view, from an unhandled type id, is not added to the container.
        if (view != null) {
            container.addView(view);
        }
        return view;
    }

    /**
     * Pages are plain views, so the page object is the view itself; isViewFromObject relies on the
     * same identity.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Example: three questions give 4 pages while answering, the fourth being submit, and 3 pages
     * when showing results.
     */
    @Override
    public int getCount() {
        return mIsShowingResult ? mSurveyQuestionObjs.size() : mSurveyQuestionObjs.size() + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private View inflateEmptyLayout() {
        View view = mLayoutInflater.inflate(R.layout.survey_empty_layout, null);
        return view;
    }


    //slide progress
    private View inflateSlideProgressLayout(final SurveyQuestionObj surveyQuestionObj) {
        // Slider answers count as saved from the start, because an untouched slider still holds
        // the minimum value once the clamp below runs.
        surveyQuestionObj.isSaved = true;

        // Horizontal offset added when placing the value popup over the thumb.
        final float pos = mContext.getResources().getDimension(R.dimen.padding_xxlarge);
        View view = mLayoutInflater.inflate(R.layout.survey_rank_progress_layout, null);
        TextView leftRangeTextView = (TextView) view.findViewById(R.id.left_range_text_view);
        leftRangeTextView.setText(surveyQuestionObj.attr_min_value);

        TextView rightRangeTextView = (TextView) view.findViewById(R.id.right_range_text_view);
        rightRangeTextView.setText(surveyQuestionObj.attr_max_value);

        final TextView progressPopupTextView = (TextView) view.findViewById(R.id.progress_popup);
        final View linearLayoutPopupView = view.findViewById(R.id.linear_layout_popup_view);
        linearLayoutPopupView.setVisibility(View.VISIBLE);

        final SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        // Both branches yield the parsed minimum; the seek bar itself starts at 0, so progress p
        // maps to the answer min + p.
        final int finalMinValue = UtilityFunctions.parseInt(surveyQuestionObj.attr_min_value) != 0 ? UtilityFunctions.parseInt(surveyQuestionObj.attr_min_value) : 0;

        // The bar's range is max minus min, e.g. min 1 and max 10 give a 0..9 bar; when max parses
        // to 0 the bar keeps the maximum from its layout.
        if (UtilityFunctions.parseInt(surveyQuestionObj.attr_max_value) != 0) {
            seekBar.setMax(UtilityFunctions.parseInt(surveyQuestionObj.attr_max_value) - UtilityFunctions.parseInt(surveyQuestionObj.attr_min_value));
        }

        // A stored answer of 0 is treated as unanswered, so the popup shows the minimum instead.
        progressPopupTextView.setText(String.valueOf(surveyQuestionObj.answer != 0 ? surveyQuestionObj.answer : finalMinValue));

        // A stored non-zero answer restores the thumb, e.g. answer 6 with min 1 sets progress 5.
        if (surveyQuestionObj.answer != 0) {
            seekBar.setProgress(surveyQuestionObj.answer - finalMinValue);
        }

        // The popup is placed after a 5 ms delay, by which point instantiateItem has added the
        // page to the container; the thumb bounds and widths it reads are layout values, and the
        // 10 is extra pixel padding.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                int extraPadding = (int) 10F;
                linearLayoutPopupView.setX(pos + seekBar.getLeft() + extraPadding + seekBar.getThumb().getBounds().exactCenterX() - linearLayoutPopupView.getWidth() / 2);
            }
        }, 5);

        // Stores the minimum when the stored answer is lower, e.g. 0 with min 1, so submitting an
        // untouched slider sends the minimum.
        if (surveyQuestionObj.answer < finalMinValue) {
            surveyQuestionObj.answer = finalMinValue;
        }
        // Span of the bar, used below to turn progress into a pixel offset.
        final int maxValue = UtilityFunctions.parseInt(surveyQuestionObj.attr_max_value) - UtilityFunctions.parseInt(surveyQuestionObj.attr_min_value);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar mSeekBar, int progress, boolean fromUser) {
                // Example: min 1 and progress 4 show and store 5.
                progressPopupTextView.setText(String.valueOf(finalMinValue + progress));
                surveyQuestionObj.answer = finalMinValue + progress;
                // Popup x is the bar's left edge plus its left padding plus the share of the track
                // (width minus twice the left padding) that progress covers, less half the popup
                // width; e.g. width 500, padding 20, progress 3 of 9 gives 20 + 460 * 3 / 9 ≈ 173
                // px before pos is added.
                float left = mSeekBar.getPaddingLeft();
                float padding = ((mSeekBar.getWidth() - 2 * left) * progress) / maxValue;
                linearLayoutPopupView.setX(pos + mSeekBar.getLeft() + left + padding - linearLayoutPopupView.getWidth() / 2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                linearLayoutPopupView.setVisibility(View.VISIBLE);
                // The popup grows with a bounce while the thumb is dragged and shrinks back to
                // normal size on release.
                linearLayoutPopupView.animate().setDuration(400).scaleY(1.1f).scaleX(1.2f).setInterpolator(new BounceInterpolator());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                linearLayoutPopupView.animate().setDuration(550).scaleY(1).scaleX(1).setInterpolator(new BounceInterpolator());
            }
        });

        return view;
    }

    /**
     * Returns the slider to progress 0 and the answer to the minimum; views are found by id, so a
     * page of another type is left unchanged.
     */
    public void resetSlideProgressLayout(View view, SurveyQuestionObj surveyQuestionObj) {
        TextView progressPopupTextView = (TextView) view.findViewById(R.id.progress_popup);
        final View linearLayoutPopupView = view.findViewById(R.id.linear_layout_popup_view);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekbar);

        if (progressPopupTextView != null && linearLayoutPopupView != null && seekBar != null) {
            linearLayoutPopupView.setVisibility(View.VISIBLE);
            int finalMinValue = UtilityFunctions.parseInt(surveyQuestionObj.attr_min_value) != 0 ? UtilityFunctions.parseInt(surveyQuestionObj.attr_min_value) : 0;
            // Does nothing when the answer already equals the minimum.
            if (surveyQuestionObj.answer != finalMinValue) {
                progressPopupTextView.setText(String.valueOf(finalMinValue));
                seekBar.setProgress(0);
                surveyQuestionObj.answer = finalMinValue;
            }
        }
    }

    /**
     * Builds one checkbox row per option; ele_type_id 8 gets multiple-selection icons and a
     * selection cap, and other ids behave as single choice. Rows and dividers are recorded under
     * this page position so updateCheckBoxBackground can restyle siblings.
     */
    private View inflateMultipleChoiceLayout(int position, SurveyQuestionObj surveyQuestionObj) {
        View view = mLayoutInflater.inflate(R.layout.answer_option_layout, null);

        if (surveyQuestionObj.default_values != null && surveyQuestionObj.default_values.size() > 0) {
            boolean isMultipleSelection = surveyQuestionObj.ele_type_id == 8;
            int size = surveyQuestionObj.default_values.size();

            // The arrays are created once per position and reused when the page is rebuilt, their
            // entries being overwritten by index with the new views.
            if (mDividerHashMap.get(position) == null) {
                mDividerHashMap.put(position, new SparseArray<View>(size));
            }
            if (mCheckBoxHashMap.get(position) == null) {
                mCheckBoxHashMap.put(position, new SparseArray<CheckBox>(size));
            }

            SparseArray<View> dividerSparseArray = mDividerHashMap.get(position);
            SparseArray<CheckBox> checkBoxSparseArray = mCheckBoxHashMap.get(position);

            LinearLayout textLayout = (LinearLayout) view.findViewById(R.id.text_group_container);
            final ArrayList<SurveyQuestionOptionObj> list = surveyQuestionObj.default_values;
            // Integer.parseInt throws if attr_max_value is not a number; single-choice questions
            // never use it, so it is only parsed for multiple selection.
            final int maxOptionsSelection = isMultipleSelection ? Integer.parseInt(surveyQuestionObj.attr_max_value) : 0;
            final SurveyQuestionObj surveyObj = surveyQuestionObj;
            // The selection count is rebuilt from the options' isChecked flags, and only
            // multiple-selection pages count.
            surveyQuestionObj.optionsSelected = 0;
            for (int i = 0; i < list.size(); i++) {
                View answerItemLayout = mLayoutInflater.inflate(R.layout.answer_item_layout, null);
                CheckBox checkBox = (CheckBox) answerItemLayout.findViewById(R.id.btn_checkbox);
                int icon = isMultipleSelection ? R.drawable.check_box_multiple_answer_survey_drawable : R.drawable.check_box_single_answer_survey_drawable;
                checkBox.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
                View divider = answerItemLayout.findViewById(R.id.divider);
                textLayout.addView(answerItemLayout);

                checkBox.setText(list.get(i).value);

                dividerSparseArray.put(i, divider);
                checkBoxSparseArray.put(i, checkBox);

                // The last row has no divider under it.
                if (i == size - 1) {
                    divider.setVisibility(View.GONE);
                }

                // The tag carries the option index that updateCheckBoxBackground reads back.
                checkBox.setTag(i);
                // Ticks are restored from isChecked, so a re-created page keeps earlier choices.
                checkBox.setChecked(list.get(i).isChecked);
                if (isMultipleSelection && checkBox.isChecked()) {
                    surveyQuestionObj.optionsSelected++;
                }
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // For single choice the click has already toggled the box, so an unchecked
                        // box here means a selected option was clicked again; it is re-ticked and
                        // nothing else changes, so a selected option cannot be cleared by clicking
                        // it.
                        if (isMultipleSelection == false) {
                            CheckBox chk = (CheckBox) view;
                            if (chk.isChecked() == false) {
                                chk.setChecked(true);
                                return;
                            }
                        }
                        if (isMultipleSelection && ((CheckBox) view).isChecked()) {
                            // When the cap is reached the new tick is undone and a toast names the
                            // cap, e.g. with attr_max_value 2 and two boxes ticked, a third click
                            // leaves two ticked.
                            if(surveyObj.optionsSelected == maxOptionsSelection) {
                                ((CheckBox) view).setChecked(false);
                                // Uses the singular message when the cap is 1.
                                String errorMsg = maxOptionsSelection == 1 ? String.format(mContext.getResources().getString(R.string.max_options_error_msg_option_one), String.valueOf(maxOptionsSelection)) : String.format(mContext.getResources().getString(R.string.max_options_error_msg), String.valueOf(maxOptionsSelection));
                                if(mContext != null) {
                                    ((BaseActivity) mContext).showToastLong(errorMsg);
                                }
                                return;
                            }
                            // optionsSelected counts ticked boxes, so the cap check needs no scan
                            // over the options.
                            surveyObj.optionsSelected++;
                        } else if(isMultipleSelection) {
                            surveyObj.optionsSelected--;
                        }
                        updateCheckBoxBackground(view, position);
                    }
                });
            }
            // Applies the initial styling: every row on multiple-selection pages, so dividers
            // follow the restored ticks, but only the ticked row on single-choice pages.
            for (int i = 0; i < checkBoxSparseArray.size(); i++) {
                if (isMultipleSelection || checkBoxSparseArray.get(i).isChecked()) {
                    updateCheckBoxBackground(checkBoxSparseArray.get(i), position);
                }
            }
        } else {
            // always true if the options are empty
            surveyQuestionObj.isSaved = true;
            // With no options the buttons are refreshed right away, from within page creation.
            updateContinueBtn(surveyQuestionObj);
        }

        return view;
    }

    /**
     * Unticks every option by walking a fixed view path: first child, its first child, then its
     * first child, whose children are the option rows with the checkbox at index 0 and the divider
     * at index 1. Row i has to match default_values entry i.
     */
    public void resetMultipleChoiceLayout(View view, SurveyQuestionObj surveyQuestionObj) {
        ViewGroup viewGroup1 = (ViewGroup) ((ViewGroup) view).getChildAt(0);
        if (viewGroup1 != null) {
            ViewGroup viewGroup2 = (ViewGroup) (viewGroup1).getChildAt(0);
            if (viewGroup2 != null) {
                ViewGroup viewGroup3 = (ViewGroup) viewGroup2.getChildAt(0);
                if (viewGroup3 != null) {
                    for (int i = 0; i < viewGroup3.getChildCount(); i++) {
                        surveyQuestionObj.default_values.get(i).isChecked = false;
                        ((CheckBox) ((ViewGroup) viewGroup3.getChildAt(i)).getChildAt(0)).setChecked(false);
                        ((ViewGroup) viewGroup3.getChildAt(i)).getChildAt(0).setBackgroundColor(transparent);
                        ((ViewGroup) viewGroup3.getChildAt(i)).getChildAt(1).setBackgroundColor(colorPrimary);
                    }
                    // With the count cleared and no option ticked, the refresh turns continue off
                    // for choice questions.
                    surveyQuestionObj.optionsSelected = 0;
                    updateContinueBtn(surveyQuestionObj);
                }
            }
        }
    }


    //Rank Order
    private View inflateRankOrderLayout(SurveyQuestionObj surveyQuestionObj) {
        // The ranking list is a RecyclerView whose adapter, built over the question, attaches its
        // own ItemTouchHelper and calls back onItemTouch, which marks the question saved.
        View view = mLayoutInflater.inflate(R.layout.survey_rank_sliding_layout, null);
        if (surveyQuestionObj.default_values != null && surveyQuestionObj.default_values.size() > 0) {
            RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            // Only the most recently built ranking adapter is kept, and resetRankOrderLayout acts
            // on that one.
            mSurveyRankRecylerAdapter = new SurveyRankRecylerAdapter(mContext, surveyQuestionObj);
            mSurveyRankRecylerAdapter.setOnItemTouchListener(this);
            mRecyclerView.setAdapter(mSurveyRankRecylerAdapter);

            ItemTouchHelper mItemTouchHelper = mSurveyRankRecylerAdapter.getItemTouchHelper();
            mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        } else {
            // always true if the options are empty
            surveyQuestionObj.isSaved = true;
            updateContinueBtn(surveyQuestionObj);
        }
        return view;
    }

    /**
     * Re-sorts the options with SurveyPopularOptionnComparator1, clears the adapter's selection
     * flag, redraws, and marks the question unsaved, so continue stays off until the list is
     * touched again. Does nothing before any ranking page has been built.
     */
    public void resetRankOrderLayout(SurveyQuestionObj surveyQuestionObj) {
        if (mSurveyRankRecylerAdapter != null) {
            Collections.sort(surveyQuestionObj.default_values, SurveyQuestionOptionObj.SurveyPopularOptionnComparator1);
            mSurveyRankRecylerAdapter.setItemSelected(false);
            mSurveyRankRecylerAdapter.notifyDataSetChanged();
            surveyQuestionObj.isSaved = false;
            updateContinueBtn(surveyQuestionObj);
        }
    }

    //Responses of Slide Progress
    private View inflateSlideProgressResponseLayout(SurveyQuestionObj surveyQuestionObj) {
        // Read-only slider for results: one popup shows the user's answer and another the average,
        // and every touch is swallowed.
        View view = mLayoutInflater.inflate(R.layout.survey_rank_progress_layout, null);
        TextView leftRangeTextView = (TextView) view.findViewById(R.id.left_range_text_view);
        leftRangeTextView.setText(surveyQuestionObj.attr_min_value);
        TextView rightRangeTextView = (TextView) view.findViewById(R.id.right_range_text_view);
        rightRangeTextView.setText(surveyQuestionObj.attr_max_value);
        final TextView progressPopupTextView = (TextView) view.findViewById(R.id.progress_popup);
        final View linearLayoutPopupView = view.findViewById(R.id.linear_layout_popup_view);
        final TextView progressPopupAverage = (TextView) view.findViewById(R.id.progress_popup_average);
        final SeekBar seekBar = (SeekBar) view.findViewById(R.id.seekbar);
        final float pos = mContext.getResources().getDimension(R.dimen.padding_xxlarge);
        final int minValue = UtilityFunctions.parseInt(surveyQuestionObj.attr_min_value) != 0 ? UtilityFunctions.parseInt(surveyQuestionObj.attr_min_value) : 0;
        if (UtilityFunctions.parseInt(surveyQuestionObj.attr_max_value) != 0) {
            seekBar.setMax(UtilityFunctions.parseInt(surveyQuestionObj.attr_max_value) - UtilityFunctions.parseInt(surveyQuestionObj.attr_min_value));
        }
        final int answer = surveyQuestionObj.answer;
        final float averageProgress = surveyQuestionObj.average;
        progressPopupAverage.setVisibility(View.VISIBLE);
        progressPopupAverage.setText(UtilityFunctions.getFormatedValue(averageProgress) + " " + mContext.getString(R.string.average));
        // A negative answer hides the answer popup, while the average popup is still shown.
        if (surveyQuestionObj.answer < 0) {
            linearLayoutPopupView.setVisibility(View.GONE);
        } else {
            progressPopupTextView.setText(String.valueOf(answer));
            linearLayoutPopupView.setVisibility(View.VISIBLE);
        }
        // Progress is set three times and the last call, answer minus minimum, stays, e.g. answer
        // 7 with min 1 leaves progress 6.
        seekBar.setProgress(answer);
        if (surveyQuestionObj.answer >= 0) {
            seekBar.setProgress(surveyQuestionObj.answer);
        }
        final int seekProgress = answer - minValue;
        // The average uses the same track formula with a float, e.g. average 4.5, min 1, max 10
        // and a 460 px track give 3.5 * 460 / 9 ≈ 179 px.
        final float averageProgressLength = averageProgress - minValue;
        final int maxValue = UtilityFunctions.parseInt(surveyQuestionObj.attr_max_value) - UtilityFunctions.parseInt(surveyQuestionObj.attr_min_value);
        seekBar.setProgress(seekProgress);
        // Both popups are positioned after 5 ms, as on the input slider, because the formula needs
        // laid-out widths.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                float left = seekBar.getPaddingLeft();
                float padding = ((seekBar.getWidth() - 2 * left) * seekProgress) / maxValue;
                float averagePadding = (averageProgressLength * (seekBar.getWidth() - 2 * left)) / maxValue;
                linearLayoutPopupView.setX(pos + seekBar.getLeft() + left + padding - linearLayoutPopupView.getWidth() / 2);
                progressPopupAverage.setX(pos + seekBar.getLeft() + left + averagePadding - progressPopupAverage.getWidth() / 2);
            }
        }, 5);
        // The listener returns true and so consumes every event, which keeps the bar from moving.
        seekBar.setActivated(false);
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return view;
    }

    // Rating
    private View inflateRatingLayout(final SurveyQuestionObj surveyQuestionObj) {
        // Star rating input; the stored rating is rounded to a whole star, and a rating of 0
        // leaves the question unsaved.
        View view = mLayoutInflater.inflate(R.layout.survey_rating_layout, null);
        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
        ratingBar.setRating(surveyQuestionObj.rating);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar star, float v, boolean b) {
                // Example: a change to 3.5 stores 4 and snaps the bar to 4; setting the rounded
                // value fires this listener again with 4, which stores the same values.
                surveyQuestionObj.rating = Math.round(v);
                surveyQuestionObj.isSaved = v != 0;
                star.setRating(surveyQuestionObj.rating);
                updateContinueBtn(surveyQuestionObj);
            }
        });
        return view;
    }

    /**
     * Clears the stars; on an input page the change reaches the listener, which stores 0 and marks
     * the question unsaved.
     */
    public void resetRatingLayout(View view) {
        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
        if (ratingBar != null) {
            ratingBar.setRating(0.0f);
        }
    }


    //Responses of Rating
    private float getRating(String progress) {
        // Turns the formatted average into a bar value by splitting on the simple_dot string: a
        // fractional digit below 5 becomes (d + 0.75) / 10, one above 5 becomes (d - 0.75) / 10,
        // and 5 stays 0.5. Parts 3 and 4 give 3.475, parts 3 and 7 give 3.625, parts 3 and 5 give
        // 3.5. Without a second part the whole string is parsed as a float.
        String array[] = progress.split(mContext.getString(R.string.simple_dot));
        if (array != null && array.length > 1) {
            float value1 = Integer.parseInt(array[1]);
            if (value1 < 5) {
                value1 += 0.75f;
                value1 /= 10.0f;
            } else if (value1 > 5) {
                value1 -= 0.75f;
                value1 /= 10.0f;
            } else {
                value1 /= 10.0f;
            }
            return (Integer.parseInt(array[0]) + value1);
        } else {
            return Float.parseFloat(progress);
        }
    }

    /**
     * Result view for ratings: the average as text and stars, then one row per star count from 5
     * down to 1, each with its share in percent and an animated bar.
     */
    private View inflateRatingResponseLayout(SurveyQuestionObj surveyQuestionObj) {
        View view = mLayoutInflater.inflate(R.layout.survey_response_rating_container_layout, null);

        if (surveyQuestionObj.default_values != null && surveyQuestionObj.default_values.size() > 0) {
            LinearLayout textLayout = (LinearLayout) view.findViewById(R.id.text_group_container);
            SimpleRatingBar ratingBar = (SimpleRatingBar) view.findViewById(R.id.rating_bar);
            String progress = UtilityFunctions.getFormatedValue(surveyQuestionObj.average);

            // Commas become dots before display and before getRating splits the text, e.g. 3,4
            // becomes 3.4.
            if (progress.contains(",")) {
                progress = progress.replace(",", ".");
            }
            ((TextView) view.findViewById(R.id.rating_left_text_view)).setText(progress);
            String stars = mContext.getResources().getString(R.string.stars);
            String star = mContext.getResources().getString(R.string.star);
            ratingBar.setRating(getRating(progress));

            // The row for i + 1 stars reads default_values entry i, so the list needs at least
            // five entries; e.g. i = 4 is the 5-star row, and the 1-star row uses the singular
            // label.
            for (int i = 4; i >= 0; i--) {
                View answerItemLayout = mLayoutInflater.inflate(R.layout.survey_rating_response_layout, null);
                TextView ratingLeftTextView = (TextView) answerItemLayout.findViewById(R.id.rating_left_text_view);
                TextView ratingStarTextView = (TextView) answerItemLayout.findViewById(R.id.rating_star_text_view);
                TextView ratingRightTextView = (TextView) answerItemLayout.findViewById(R.id.rating_right_text_view);
                ProgressBar ratingProgressBar = (ProgressBar) answerItemLayout.findViewById(R.id.rating_progress_bar);

                ratingLeftTextView.setText(String.valueOf(i + 1));
                ratingStarTextView.setText(i != 0 ? stars : star);
                // progress is reused here for each row's formatted percentage.
                progress = UtilityFunctions.getFormatedValue(surveyQuestionObj.default_values.get(i).percentage);
                ratingRightTextView.setText(progress + PERCENTAGE);
                // The bar's target is the raw percentage when the formatted text has a dot,
                // otherwise that text parsed as an int.
                ProgressBarAnimation mProgressBarAnimation = new ProgressBarAnimation(ratingProgressBar, progress.contains(".") ? surveyQuestionObj.default_values.get(i).percentage : UtilityFunctions.parseInt(progress));
                mProgressBarAnimation.setDuration(500);
                ratingProgressBar.startAnimation(mProgressBarAnimation);
                textLayout.addView(answerItemLayout);
            }
        }
        return view;
    }

    /**
     * Lists the options in their stored order, numbered from 1 in green circles; only the last row
     * shows the ranking_bottom_text view.
     */
    private View inflateRankingResponseLayout(SurveyQuestionObj surveyQuestionObj) {
        View view = mLayoutInflater.inflate(R.layout.answer_option_layout, null);

        if (surveyQuestionObj.default_values != null && surveyQuestionObj.default_values.size() > 0) {
            int color = mContext.getResources().getColor(R.color.green_light);
            int dimenValue = (int) mContext.getResources().getDimension(R.dimen.font_16sp);

            int size = surveyQuestionObj.default_values.size();
            LinearLayout textLayout = (LinearLayout) view.findViewById(R.id.text_group_container);
            textLayout.setBackgroundColor(Color.WHITE);

            for (int i = 0; i < size; i++) {
                View answerItemLayout = mLayoutInflater.inflate(R.layout.survey_ranking_response_layout, null);
                CircularTextView rankingOrderNumber = (CircularTextView) answerItemLayout.findViewById(R.id.ranking_order_number_text_view);
                TextView rankingOrderName = (TextView) answerItemLayout.findViewById(R.id.ranking_order_name_text_view);

                rankingOrderNumber.setContent(String.valueOf(i + 1));
                rankingOrderNumber.setBackgroundColor(color);
                rankingOrderNumber.setmContentSize(dimenValue);

                rankingOrderName.setText(surveyQuestionObj.default_values.get(i).value);

                if (i == size - 1) {
                    answerItemLayout.findViewById(R.id.ranking_bottom_text).setVisibility(View.VISIBLE);
                }

                textLayout.addView(answerItemLayout);
            }
        }

        return view;
    }


    /**
     * Copies the trimmed text into the question's comment on every change and marks it saved only
     * when non-blank; e.g. "  hi " stores "hi", while "   " stores "" and turns continue off.
     */
    class EditTextWatcher implements TextWatcher {

        private SurveyQuestionObj surveyQuestionObj;


        public EditTextWatcher(SurveyQuestionObj surveyQuestionObj) {
            this.surveyQuestionObj = surveyQuestionObj;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String str = s.toString().trim();
            surveyQuestionObj.isSaved = TextUtils.isEmpty(str) ? false : true;
            surveyQuestionObj.comment = str;
            updateContinueBtn(surveyQuestionObj);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Result view for choice questions: one row per option with its percentage; a checked option
     * animates the answer_progress_bar_selected bar and the others animate the plain bar.
     */
    private View inflateMultipleChoiceResponseLayout(SurveyQuestionObj surveyQuestionObj) {
        View view = mLayoutInflater.inflate(R.layout.answer_option_layout, null);

        if (surveyQuestionObj.default_values != null && surveyQuestionObj.default_values.size() > 0) {
            int size = surveyQuestionObj.default_values.size();
            LinearLayout textLayout = (LinearLayout) view.findViewById(R.id.text_group_container);
            textLayout.setBackgroundColor(Color.WHITE);
            for (int i = 0; i < size; i++) {
                View answerItemLayout = mLayoutInflater.inflate(R.layout.survey_multiple_choice_response_layout, null);
                TextView answerTextView = (TextView) answerItemLayout.findViewById(R.id.answer_text_view);
                TextView progressTextView = (TextView) answerItemLayout.findViewById(R.id.answer_progress_text_view);
                ProgressBar progressBar = (ProgressBar) answerItemLayout.findViewById(surveyQuestionObj.default_values.get(i).isChecked ? R.id.answer_progress_bar_selected : R.id.answer_progress_bar);
                answerTextView.setText(surveyQuestionObj.default_values.get(i).value);

                String progress = UtilityFunctions.getFormatedValue(surveyQuestionObj.default_values.get(i).percentage);
                progressTextView.setText(progress + PERCENTAGE);

                // Same target rule as the rating result rows: the raw percentage when the
                // formatted text has a dot, otherwise the parsed int.
                ProgressBarAnimation mProgressBarAnimation = new ProgressBarAnimation(progressBar, progress.contains(".") ? surveyQuestionObj.default_values.get(i).percentage : UtilityFunctions.parseInt(progress));
                mProgressBarAnimation.setDuration(500);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.startAnimation(mProgressBarAnimation);
                textLayout.addView(answerItemLayout);
            }
        }
        return view;
    }

    /**
     * Moves a ProgressBar linearly in interpolated time from 0 to the target; e.g. target 62.5 at
     * half time sets progress 31.
     */
    public class ProgressBarAnimation extends Animation {
        private ProgressBar progressBar;
        private float to;

        public ProgressBarAnimation(ProgressBar progressBar, float to) {
            super();
            this.progressBar = progressBar;
            this.to = to;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            float value = to * interpolatedTime;
            progressBar.setProgress((int) value);
        }

        /**
         * Changes the target, which later frames of a running animation pick up.
         */
        public void setTo(float to) {
            this.to = to;
        }
    }

    /**
     * Records a click in the option list and restyles the clicked row and the dividers around it;
     * the checkbox tag gives the option index, and position selects the page's arrays. Ends by
     * refreshing the buttons.
     */
    private void updateCheckBoxBackground(View view, int position) {
        SparseArray<View> dividerSparseArray = mDividerHashMap.get(position);
        SparseArray<CheckBox> checkBoxSparseArray = mCheckBoxHashMap.get(position);
        ArrayList<SurveyQuestionOptionObj> list = mSurveyQuestionObjs.get(position).default_values;
        int size = list.size();
        boolean isMultipleSelection = mSurveyQuestionObjs.get(position).ele_type_id == 8;
        // checked is the state after the click has toggled the box.
        boolean checked = ((CheckBox) view).isChecked();
        int currentPosition = (int) view.getTag();
        list.get(currentPosition).isChecked = checked;

        // Single choice: every other option is cleared in both the data and the views, which
        // restores transparent rows and primary-colour dividers.
        if (!isMultipleSelection) {
            for (int i = 0; i < checkBoxSparseArray.size(); i++) {
                if (i != currentPosition) {
                    list.get(i).isChecked = false;
                    checkBoxSparseArray.get(i).setChecked(false);
                    checkBoxSparseArray.get(i).setBackgroundColor(transparent);
                    dividerSparseArray.get(i).setBackgroundColor(colorPrimary);
                }
            }
        }

        //line1
        int nextColor;

        // nextColor is for the divider under this row, which turns white when this row is ticked.
        if (checked) {
            nextColor = Color.WHITE;
        } else {
            nextColor = colorPrimary;
        }

        // On multiple-selection pages that divider also stays white when the row below is ticked,
        // as it borders a ticked row.
        if (isMultipleSelection) {
            int previousPosition = currentPosition + 1;
            if ((previousPosition < size) && checkBoxSparseArray.get(previousPosition).isChecked()) {
                if (!checkBoxSparseArray.get(previousPosition).isChecked()) {
                    nextColor = colorPrimary;
                } else {
                    nextColor = Color.WHITE;
                }
            } else if ((previousPosition < size) && checkBoxSparseArray.get(previousPosition).isChecked()) {
                if (!checkBoxSparseArray.get(previousPosition).isChecked()) {
                    nextColor = colorPrimary;
                } else {
                    nextColor = Color.WHITE;
                }
            }
        }

        //line2
        int prevColor;
        // The divider above, which belongs to the previous row, takes the primary colour only when
        // neither neighbouring row is ticked; e.g. unticking row 2 while row 1 is ticked keeps it
        // white.
        if (isMultipleSelection) {
            dividerSparseArray.get(currentPosition).setBackgroundColor(nextColor);
            if (currentPosition > 0) {
                int previousPosition = currentPosition - 1;
                prevColor = (!checkBoxSparseArray.get(previousPosition).isChecked() && !checked) ? colorPrimary : Color.WHITE;
                dividerSparseArray.get(previousPosition).setBackgroundColor(prevColor);
            }
        } else {
            dividerSparseArray.get(currentPosition).setBackgroundColor(nextColor);
            if (currentPosition > 0) {
                int previousPosition = currentPosition - 1;
                prevColor = (!checkBoxSparseArray.get(previousPosition).isChecked() && !checked) ? colorPrimary : Color.WHITE;
                dividerSparseArray.get(previousPosition).setBackgroundColor(prevColor);
            }
        }

        // When ticked, the first row gets the top-rounded green drawable and the last row the
        // bottom-rounded one, a lone option gets the single-option drawable, and middle rows get
        // flat green light; unticked rows turn transparent.
        if ((currentPosition == 0 || currentPosition == size - 1)) {
            if (checked) {
                if (size == 1) {
                    view.setBackground(mSingleOptionGreenDrawable);
                } else {
                    if (currentPosition == 0) {
                        view.setBackground(topRadiusGreenDrawable);
                    } else {
                        view.setBackground(bottomRadiusGreenDrawable);
                    }
                }
            } else {
                view.setBackgroundColor(transparent);
            }
        } else {
            view.setBackgroundColor(checked ? greenLight : transparent);
        }

        // The refresh recomputes isSaved from the option flags written above.
        updateContinueBtn(mSurveyQuestionObjs.get(position));
    }

    /**
     * In result mode the field is disabled and no watcher is attached; the field reference kept is
     * that of the last single-line page built.
     */
    private View inflateSingleTextBoxLayout(SurveyQuestionObj surveyQuestionObj, boolean isShowingResult) {
        View view = mLayoutInflater.inflate(R.layout.survey_single_text_box_layout, null);
        mSingleBoxEditText = (EditText) view.findViewById(R.id.single_box_edit_text);
        mSingleBoxEditText.setMaxLines(1);
        // Stored comment text is appended before the watcher is attached, so restoring it does not
        // go through the watcher.
        mSingleBoxEditText.append(surveyQuestionObj.comment);
        mSingleBoxEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        if (isShowingResult) {
            mSingleBoxEditText.setEnabled(false);
        } else {
            mSingleBoxEditText.addTextChangedListener(new EditTextWatcher(surveyQuestionObj));
        }

        return view;
    }

    /**
     * On input pages, clearing the text fires the watcher, which empties the comment and marks the
     * question unsaved.
     */
    public void resetTextBoxLayout(View view) {
        EditText editText = (EditText) view.findViewById(R.id.single_box_edit_text);
        if (editText != null) {
            editText.getText().clear();
        }
    }

    /**
     * Uses the single-line layout and field id, only made taller, so resetTextBoxLayout clears
     * both kinds of text page.
     */
    private View inflateMultiLineTextBoxLayout(SurveyQuestionObj surveyQuestionObj, boolean isShowingResult) {
        View view = mLayoutInflater.inflate(R.layout.survey_single_text_box_layout, null);
        mMultiLineBoxEditText = (EditText) view.findViewById(R.id.single_box_edit_text);
        mMultiLineBoxEditText.setHeight((int) mContext.getResources().getDimension(R.dimen.dp_150));
        mMultiLineBoxEditText.append(surveyQuestionObj.comment);
        if (isShowingResult) {
            mMultiLineBoxEditText.setEnabled(false);
        } else {
            mMultiLineBoxEditText.addTextChangedListener(new EditTextWatcher(surveyQuestionObj));
        }

        return view;
    }


    /**
     * Only the submit page's back image registers this listener; it asks the activity for the
     * previous page.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.back_image:
                ((SurveyActivity) mContext).showPreviousPage();
                break;
        }
    }

    /**
     * Submit page: a click after a successful send closes the activity with RESULT_OK; when
     * nothing was sent yet or the last send failed and the network is available, the click starts
     * the send and its animation.
     */
    private View inflateSubmitLayout() {
        View view = mLayoutInflater.inflate(R.layout.survey_submit_layout, null);

        final TextView submitTextView = (TextView) view.findViewById(R.id.submit_survey);
        final TextView goToSurveyPage = (TextView) view.findViewById(R.id.go_to_survey_page);
        submitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while a send and its animation are running.
                if (!isSendingSurvey) {
                    // Only REQUEST_SUCCESS passes this test, so a second click after success
                    // finishes the activity.
                    if (requestSuccess != REQUEST_START && requestSuccess != REQUEST_FAIL) {
                        ((SurveyActivity) mContext).setResult(Activity.RESULT_OK);
                        ((SurveyActivity) mContext).finish();
                    } else {
                        // With no connectivity this click does nothing.
                        if (NetworkUtil.getConnectivity(mContext, true)) {
                            isSendingSurvey = true;
                            // Both labels are blanked while the button morphs into a spinner.
                            submitTextView.setText("");
                            goToSurveyPage.setText("");
                            submitTextView.setClickable(false);
                            // Reset to REQUEST_START before animating, so a previous failure does
                            // not stop the new progress loop at once.
                            requestSuccess = REQUEST_START;
                            startAnimation(view);
                            submitSurvey();
                        }
                    }
                }
            }
        });
        // The back image is shown here, hidden by the request callbacks while sending, and shown
        // again on failure.
        mBackView = view.findViewById(R.id.back_image);
        mBackView.setVisibility(View.VISIBLE);
        mBackView.setOnClickListener(this);
        return view;
    }

    /**
     * Runs the send animation on a new thread that sleeps between steps and posts each view change
     * to mHandler. The button narrows to a circle, then a spinner runs until requestSuccess
     * settles. The button turns green with a tick on success or reverts to an outline on failure.
     * It then widens back, shows the follow-up label and finally accepts clicks again.
     */
    private void startAnimation(final View mRootView) {
        final TextView submitTextView = (TextView) mRootView.findViewById(R.id.submit_survey);
        // The width measured at click time is where the button starts and ends; the
        // padding_xxxlarge height is its collapsed width.
        final float button_width = submitTextView.getMeasuredWidth();
        final float button_height = (int) mContext.getResources().getDimension(R.dimen.padding_xxxlarge);
        final TransitionDrawable transitionDrawable = (TransitionDrawable) ContextCompat.getDrawable(mContext,
                R.drawable.survey_transition);
        submitTextView.setBackground(transitionDrawable);
        transitionDrawable.startTransition(500);
        new Thread(new Runnable() {
            public void run() {
                // Shrinks in 5 px steps every 2 ms; e.g. going from 600 to 120 px takes 96 posted
                // steps.
                for (float i = button_width; i > button_height; ) {
                    i -= 5;
                    final float finalI = i;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                    (int) finalI, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                            submitTextView.setLayoutParams(lp);
                        }
                    });

                    try {
                        Thread.sleep(2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // The spinner is coloured before the first posted step makes it visible.
                final SurveyCircularProgressBar circularProgressBar = (SurveyCircularProgressBar) mRootView.findViewById(R.id.progress_spinner);
                circularProgressBar.setProgressColor(ContextCompat.getColor(mContext,R.color.green_light));
                // holds at 89 until the request finishes, speeds up on success, stops on failure
                for (int i = 0; i <= 100; ) {
                    // Success multiplies the counter by 1.5 each step, so it quickly passes 100;
                    // e.g. a held 90 becomes 135, which is posted and ends the loop.
                    if (requestSuccess == REQUEST_SUCCESS) {
                        i = (int) (i * 1.5);
                    } else if (requestSuccess == REQUEST_FAIL) {
                        break;
                    } else if (i == 90) {
                        i = i - 1;
                    }
                    final int finalI = i;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            circularProgressBar.setVisibility(View.VISIBLE);
                            circularProgressBar.setProgress(finalI);
                        }
                    });
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ++i;
                }

                // The tick view is found here and reused in the final post.
                final YesTickView yesView = (YesTickView) mRootView.findViewById(R.id.yes_tick_view);
                // On success a solid green fade-in runs, the tick appears after 300 ms, and an 800
                // ms pause follows; otherwise the spinner hides and the button gets the outline
                // background.
                if (requestSuccess == REQUEST_SUCCESS) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            submitTextView.setBackgroundResource(R.drawable.bg_survey_submit_solid_green_drawable);
                            Animation fadeIn = AnimationUtils.loadAnimation(mContext, R.anim.full_fade_in);
                            fadeIn.setDuration(300);
                            submitTextView.startAnimation(fadeIn);
                        }
                    });
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            yesView.setVisibility(View.VISIBLE);
                        }
                    });
                    try {
                        Thread.sleep(800);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            circularProgressBar.setVisibility(View.GONE);
                            submitTextView.setBackgroundResource(R.drawable.bg_survey_submit_green_stroke_drawable);
                        }
                    });
                }

                // Grows back in 5 px steps from the collapsed size to the measured width.
                for (float i = button_height; i < button_width; i += 5) {
                    final float finalI = i;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                    (int) finalI, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                            submitTextView.setLayoutParams(lp);
                        }
                    });

                    try {
                        Thread.sleep(2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TextView goToSurveyPage = (TextView) mRootView.findViewById(R.id.go_to_survey_page);
                        // On failure the label reads submit, and since requestSuccess is
                        // REQUEST_FAIL the same button resends on the next click.
                        if (requestSuccess == REQUEST_FAIL) {
                            goToSurveyPage.setText(R.string.submit);
                            goToSurveyPage.setTextColor(ContextCompat.getColor(mContext, R.color.green_light));
                        } else {
                            goToSurveyPage.setText(R.string.go_to_survey_page);
                            goToSurveyPage.setTextColor(ContextCompat.getColor(mContext, R.color.white));

                            // The tick rises by the button height while fading out.
                            yesView.animate().translationY(-button_height).
                                    setDuration(700).setInterpolator(new OvershootInterpolator()).
                                    alpha(0);


                            circularProgressBar.setVisibility(View.GONE);
                        }

                        goToSurveyPage.setVisibility(View.VISIBLE);
                        goToSurveyPage.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bottom_to_top_survey));
                    }
                });

                // Waits 700 ms for the label animation before accepting clicks again.
                try {
                    Thread.sleep(700);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // isSendingSurvey is cleared on the handler's thread together with the button's
                // clickability.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isSendingSurvey = false;
                        submitTextView.setClickable(true);
                    }
                });
            }
        }).start();
    }

    /**
     * Builds {survey_id, received_date, attr: [...]} with one attr entry per question in list
     * order, each holding attr_id, is_skiped and, for the handled types, a value; a question with
     * is_skiped 1 sends an empty string as value.
     */
    private void submitSurvey() {
        // received_date is the current Unix time in whole seconds.
        String receivedDate = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject jsonObject = new JSONObject();
        JSONArray attrArray = new JSONArray();
        try {
            // survey_id comes from the first question, so the list must not be empty.
            jsonObject.put("survey_id", String.valueOf(mSurveyQuestionObjs.get(0).survey_id));
            jsonObject.put("received_date", String.valueOf(receivedDate));
            // attrArray is put before it is filled; entries added later still appear, because the
            // object holds the array itself.
            jsonObject.put("attr", attrArray);

            for (int i = 0; i < mSurveyQuestionObjs.size(); i++) {
                int type = mSurveyQuestionObjs.get(i).ele_type_id;
                JSONObject childObject = new JSONObject();
                childObject.put("attr_id", mSurveyQuestionObjs.get(i).attr_id);
                childObject.put("is_skiped", mSurveyQuestionObjs.get(i).is_skiped);

                // Type ids outside these cases get no value key.
                switch (type) {
                    case 1:
                    case 2:
                        if (mSurveyQuestionObjs.get(i).is_skiped == 1) {
                            childObject.put("value", "");
                        } else {
                            childObject.put("value", mSurveyQuestionObjs.get(i).comment);
                        }
                        break;
                    case 17:
                        if (mSurveyQuestionObjs.get(i).is_skiped == 1) {
                            childObject.put("value", "");
                        } else {
                            childObject.put("value", mSurveyQuestionObjs.get(i).rating);
                        }
                        break;
                    // Ranking sends option ids joined by commas in their current order, e.g. ids
                    // 4, 2, 7 give "4,2,7", once the trailing comma is cut off.
                    case 18:
                        StringBuilder stringBuilder = new StringBuilder();

                        if (mSurveyQuestionObjs.get(i).default_values != null) {
                            for (SurveyQuestionOptionObj option : mSurveyQuestionObjs.get(i).default_values) {
                                stringBuilder.append(option.id + ",");
                            }
                            if (stringBuilder.length() > 0) {
                                stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
                            }
                        }

                        if (mSurveyQuestionObjs.get(i).is_skiped == 1) {
                            childObject.put("value", "");
                        } else {
                            childObject.put("value", stringBuilder.toString());
                        }
                        break;
                    case 5:
                        if (mSurveyQuestionObjs.get(i).is_skiped == 1) {
                            childObject.put("value", "");
                        } else {
                            childObject.put("value", mSurveyQuestionObjs.get(i).answer);
                        }
                        break;
                    case 7:
                    case 8:
                        // Choice questions send a JSON array of the checked option ids as strings,
                        // e.g. ["3","9"]; with nothing checked the array is empty.
                        JSONArray optionArray = new JSONArray();
                        int count = 0;
                        if (mSurveyQuestionObjs.get(i).default_values != null) {
                            for (SurveyQuestionOptionObj option : mSurveyQuestionObjs.get(i).default_values) {
                                if (option.isChecked) {
                                    optionArray.put(count, String.valueOf(option.id));
                                    ++count;
                                }
                            }
                        }

                        if (mSurveyQuestionObjs.get(i).is_skiped == 1) {
                            childObject.put("value", "");
                        } else {
                            childObject.put("value", optionArray);
                        }
                        break;
                }

                attrArray.put(childObject);
            }
        } catch (JSONException e) {
            // On a JSONException the partly built object is still sent below.
            e.printStackTrace();
        }
        // This adapter receives the start, completion and failure callbacks.
        RequestApi.getInstance().submitSurveyToServer(this, mContext, jsonObject);
    }

    /**
     * Called by the ranking adapter; touching the list counts as answering the question.
     */
    @Override
    public void onItemTouch(SurveyQuestionObj surveyQuestionObj) {
        surveyQuestionObj.isSaved = true;
        updateContinueBtn(surveyQuestionObj);
    }

    /**
     * Hides the back image while the send is under way.
     */
    @Override
    public <T> void onRequestStarted(BaseTask<T> request) {
        if (mBackView != null) {
            mBackView.setVisibility(View.GONE);
        }
    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> request) {
        // Result is set before the cleanup so the animation thread can leave its wait. When
        // mQuestionType is 0 the locally stored survey and report are deleted only if the
        // server reported no error.
        boolean error = NetworkUtil.hasResponseError((Activity) mContext, request.getErrorResponse(), true);
        requestSuccess = error ? REQUEST_FAIL: REQUEST_SUCCESS;
        if(mQuestionType == 0 && requestSuccess == REQUEST_SUCCESS) {
            SurveyQuestionHelper.getInstance(mContext).deleteReport(mSurveyQuestionObjs.get(0).survey_id);
            SurveyFeedsHelper.getInstance(mContext).deleteSurvey(mSurveyQuestionObjs.get(0).survey_id);
        }
        if (mBackView != null) {
            mBackView.setVisibility(View.GONE);
        }
        // Success also sets RESULT_OK, so a later close of the activity carries that result.
        if(requestSuccess == REQUEST_SUCCESS) {
            ((SurveyActivity) mContext).setResult(Activity.RESULT_OK);
        }
    }

    /**
     * Marks failure so the animation thread breaks out of its wait, shows a toast only when
     * connectivity is present, and restores the back image.
     */
    @Override
    public <T> void onRequestFailed(BaseTask<T> request) {
        requestSuccess = REQUEST_FAIL;
        if (NetworkUtil.getConnectivity(mContext, true)) {
            ((BaseActivity) mContext).showToastShort(R.string.request_failed);
        }

        if (mBackView != null) {
            mBackView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pushes the continue and reset enable state and the skip state to the activity. For choice
     * questions while answering, isSaved is recomputed as "any option checked", so it follows
     * clicks and resets.
     */
    public void updateContinueBtn(SurveyQuestionObj surveyQuestionObj) {
        if (surveyQuestionObj == null) {
            return;
        }

        boolean enable = surveyQuestionObj.isSaved;
        boolean skip = false;
        if (!mIsShowingResult) {
            // When default_values is null, isSaved stays as set elsewhere, such as by the
            // empty-option branch.
            if (surveyQuestionObj.ele_type_id == 8 || surveyQuestionObj.ele_type_id == 7) {
                if (surveyQuestionObj.default_values != null) {
                    enable = false;
                    for (SurveyQuestionOptionObj option : surveyQuestionObj.default_values) {
                        if (option.isChecked) {
                            enable = true;
                            break;
                        }
                    }

                    surveyQuestionObj.isSaved = enable;
                }
            }
            // Skip is offered only for questions with required 0, and never in result mode.
            skip = surveyQuestionObj.required == 0;
        } else {
            // In result mode both buttons are enabled whatever isSaved holds.
            enable = true;
        }
        ((SurveyActivity) mContext).enableContinueBtn(enable);
        ((SurveyActivity) mContext).enableResetBtn(enable);
        ((SurveyActivity) mContext).skipQuestionBtn(skip, surveyQuestionObj);
    }

    /**
     * Returns null for -1 and for positions at or past the end, such as the submit page; e.g. with
     * 3 questions, position 3 gives null.
     */
    public SurveyQuestionObj getItem(int position) {
        return mSurveyQuestionObjs.size() > position && position != -1 ? mSurveyQuestionObjs.get(position) : null;
    }

    /**
     * Asks the pager to measure the newly shown page once per position change; the flag is true on
     * the first page or when the pager's second child has no tag, and the only tag this adapter
     * sets is on the submit page.
     */
    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        if (position != mCurrentPosition) {
            View fragment = (View) object;
            CustomViewPagerForSurvey mViewPager = (CustomViewPagerForSurvey) container;
            if (fragment != null) {
                mCurrentPosition = position;
                mViewPager.measureCurrentView(fragment, (position == 0 || mViewPager == null || mViewPager.getChildAt(1) == null || mViewPager.getChildAt(1).getTag() == null) ? true : false);
            }
        }
    }

    /**
     * Lets the activity read the latest submit state.
     */
    public int getRequestSuccess() {
        return requestSuccess;
    }
}
