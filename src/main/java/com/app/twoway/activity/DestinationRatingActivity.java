/*
 * Collects a star rating, an optional comment, selected tags and a check-in/check-out range for
 * one destination, and posts them through RequestApi. initViews builds the tag chips from a
 * comma-separated preference string and restores any draft kept for this destination id. The
 * rating listener and setmRatingBar show the comment and tag area only when the whole-star rating
 * is at or below a stored threshold. The date range comes back from DestinationDatePickerActivity
 * in milliseconds and is sent in seconds. Every onDestroy stores the current state as a draft, and
 * first resets that state when a submit succeeded or the user cancelled.
 */
package com.app.twoway.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.twoway.FlavorConstant;
import com.app.twoway.R;
import com.app.twoway.data.APP;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.AppPreference;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.DestinationJsonModel;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.util.UtilityFunctions;
import com.app.twoway.views.FlowLayout;
import com.app.twoway.views.SimpleRatingBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

public class DestinationRatingActivity extends BaseActivity implements AppRequest, View.OnClickListener, AppConstant {

    private TextView mMainConcernText;
    private FlowLayout mTagContainerLayout;
    private SimpleRatingBar mRatingBar;
    /**
     * Maps each tag label to its selected state; initViews fills it with one key per entry of
     * tagListArray, and tag clicks flip the values.
     */
    private HashMap<String, Boolean> tagList;
    private TextView mDateTextView, mSubmitText, mCancelText;
    /**
     * Tag labels in preference order; stays null when the stored tag string is empty, which leaves
     * the tag area without chips.
     */
    private String[] tagListArray;
    /**
     * Request code that ties the date picker launched in onClick to the result handled in
     * onActivityResult.
     */
    private int REQUEST_CODE_CHECK_IN_DATE = 1010;
    private int destinationId;
    /**
     * Check-in and check-out in epoch milliseconds; 0 means not chosen, and both must be nonzero
     * before the range is shown or submitted.
     */
    private long startTimeStamp = 0L, endTimestamp = 0L;
    /**
     * Mirrors the comment box on every edit so onDestroy can save it as part of the draft.
     */
    private String commentData;
    private EditText commentEditText;
    /**
     * Set after a successful submit or a cancel so that onDestroy resets the fields before saving
     * the draft.
     */
    private boolean shouldClearData;
    private ImageView hotelImage;
    private LinearLayout mReviewLayout;
    /**
     * Tags of the saved draft; any chip whose label appears here starts selected.
     */
    private ArrayList<String> preSelectedTagList;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHECK_IN_DATE) {
                if (data != null && data.getExtras() != null) {
                    // Missing extras fall back to 0, which later blocks submission because both
                    // values must be nonzero.
                    startTimeStamp = data.getExtras().getLong("start_day_timestamp", 0);
                    endTimestamp = data.getExtras().getLong("end_day_timestamp", 0);
                    setCheckInCheckOutDate();
                }
            }
        }
    }

    private void setCheckInCheckOutDate() {
        Date startDate = new Date(startTimeStamp);
        // Uses the device default locale and time zone, so the month name and day follow the
        // phone's settings.
        SimpleDateFormat formatter = new SimpleDateFormat("d MMM yyyy");
        String startDateStr = "" + formatter.format(startDate);
        // Produces "start - end", with each side written as day, short month name and four-digit
        // year.
        startDateStr += " - " + formatter.format(new Date(endTimestamp));
        mDateTextView.setText(startDateStr);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination_rating);
        initViews();
        handleScroll();
        // Starts false so that a plain close keeps the entered values as a draft.
        shouldClearData = false;
    }


    private void initViews() {
        mSubmitText = findViewById(R.id.btn_submit);
        mCancelText = findViewById(R.id.btn_cancel);
        this.mReviewLayout = findViewById(R.id.review_comment_layout);
        hotelImage = findViewById(R.id.hotel_image);
        mMainConcernText = findViewById(R.id.main_concern_text);
        mTagContainerLayout = findViewById(R.id.tag_container);
        mRatingBar = findViewById(R.id.overall_rating);
        mDateTextView = findViewById(R.id.date_btn);
        // For this flavor the date button is hidden but keeps its space; reviewSubmitApi
        // substitutes the current time for both dates.
        if (FlavorConstant.CURRENT_APP == APP.IS_AIPA) {
            mDateTextView.setVisibility(View.INVISIBLE);
        }
        mDateTextView.setText(getResources().getString(R.string.check_in) + "-" + getResources().getString(R.string.check_out));
        commentEditText = findViewById(R.id.review_comment_edittext);
        // The launching intent must carry the "data" bundle, or the next line throws; a missing
        // hotel id gives -1.
        Bundle bundle = getIntent().getBundleExtra("data");
        destinationId = bundle.getInt("key_hotel_id", -1);
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                commentData = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        mRatingBar.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(SimpleRatingBar ratingBar, float rating, boolean fromUser) {
                // The cast drops fractions, so 0.5 counts as 0 and 3.5 counts as 3.
                int checkRatingValue = (int) rating;
                // With no whole star the submit and cancel buttons are removed, so a zero rating
                // can't be sent.
                if (checkRatingValue == 0) {
                    mSubmitText.setVisibility(View.GONE);
                    mCancelText.setVisibility(View.GONE);

                } else {
                    mSubmitText.setVisibility(View.VISIBLE);
                    mCancelText.setVisibility(View.VISIBLE);
                }
                if (checkRatingValue >= 1) {
                    if (showHideTagView()) {
                        mMainConcernText.setVisibility(View.VISIBLE);
                    }
                    // May hide the prompt again when the rating is above the threshold.
                    setmRatingBar(rating, mReviewLayout);
                } else {

                    // Below one whole star both the prompt and the comment area are hidden.
                    mMainConcernText.setVisibility(View.INVISIBLE);
                    mReviewLayout.setVisibility(View.GONE);
                }

            }
        });
        mSubmitText.setOnClickListener(this);
        mCancelText.setOnClickListener(this);
        mDateTextView.setOnClickListener(this);

        String url = bundle.getString("key_hotel_image", null);
        if (!TextUtils.isEmpty(url)) {
            UtilityFunctions.displayImage(hotelImage, "", url);

        }
        String mHotelName = bundle.getString("key_hotel_name", null);
        if (!TextUtils.isEmpty(mHotelName)) {
            TextView hotelName = findViewById(R.id.hotel_name);
            hotelName.setText(mHotelName);
        }

        tagList = new HashMap<>();

        // Tags arrive as one comma-separated string; an empty value leaves tagListArray null and
        // no chips are built.
        String tags = AppPreference.getInstance(this).getReviewTags();
        if (!TextUtils.isEmpty(tags)) {
            tagListArray = tags.split(",");
        }

        // The draft's tags are split on commas and matched against the labels exactly, including
        // any whitespace.
        if (getOwnReviewData(destinationId) != null) {
            if (!TextUtils.isEmpty(getOwnReviewData(destinationId).tags)) {
                preSelectedTagList = new ArrayList(Arrays.asList(getOwnReviewData(destinationId).tags.split(",")));
            }
        }

        // Registers each tag in the map and as a chip in tagListArray order, which getSelectedTags
        // relies on.
        for (int i = 0; tagListArray != null && i < tagListArray.length; i++) {
            boolean isSelected = false;
            if (preSelectedTagList != null && preSelectedTagList.contains(tagListArray[i])) {
                isSelected = true;
            }
            tagList.put(tagListArray[i], isSelected);
            addTagViews(tagListArray[i], isSelected);
        }

        // Tapping the area above the card closes the screen; onDestroy still saves the draft.
        findViewById(R.id.top_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Runs after the chips exist so that the restored rating can toggle their container.
        setPreviousData(mReviewLayout);
    }

    /**
     * Returns whether any tags exist. When there are none it hides both the chip container and the
     * prompt, so callers don't reveal an empty section.
     */
    private boolean showHideTagView() {
        if (tagListArray == null || tagListArray.length == 0) {
            mTagContainerLayout.setVisibility(View.GONE);
            mMainConcernText.setVisibility(View.GONE);
            return false;
        } else {
            mTagContainerLayout.setVisibility(View.VISIBLE);
            mMainConcernText.setVisibility(View.VISIBLE);
            return true;
        }
    }

    /**
     * Restores the comment, rating and dates from the draft stored for destinationId.
     */
    private void setPreviousData(LinearLayout mReviewLayout) {
        DestinationJsonModel.TempSaveRatingModel dataModel = getOwnReviewData(destinationId);
        if (dataModel != null) {
            if (!TextUtils.isEmpty(dataModel.comment)) {
                commentEditText.setText(dataModel.comment);
            }
            if (!TextUtils.isEmpty(dataModel.rating)) {
                // The draft stores the rating through String.valueOf, so "3.5" parses back to 3.5.
                Float rating = Float.parseFloat(dataModel.rating);
                mRatingBar.setRating(rating);
                setmRatingBar(rating, mReviewLayout);
                // A zero rating passes the threshold check in setmRatingBar, because 0 is at or
                // below it, and would show the review area, so it is hidden again here.
                if (rating < 1)
                {

                    mMainConcernText.setVisibility(View.INVISIBLE);
                    mReviewLayout.setVisibility(View.GONE);
                }
            }

            if (!TextUtils.isEmpty(dataModel.checkInDate)) {
                startTimeStamp = Long.parseLong(dataModel.checkInDate);
            }
            if (!TextUtils.isEmpty(dataModel.checkOutDate)) {
                endTimestamp = Long.parseLong(dataModel.checkOutDate);
            }

        }

        // A draft saved without dates holds "0" for each, so the default label stays.
        if (startTimeStamp != 0 && endTimestamp != 0) {
            setCheckInCheckOutDate();
        }
    }

    /**
     * Shows the comment box and tag prompt when the whole-star rating is at or below the threshold
     * from AppPreference, and hides them otherwise. With a threshold of 3, ratings from 1 to 3.5
     * show the box and 4 hides it.
     */
    private void setmRatingBar(float rating, LinearLayout mReviewLayout) {
        int ratingOver = (int) rating;
        if (ratingOver <= AppPreference.getInstance(this).getShowReviewBelow()) {
            if (showHideTagView()) {
                mMainConcernText.setVisibility(View.VISIBLE);
            }
            mMainConcernText.setText(getResources().getString(R.string.what_things_you_like));
            mMainConcernText.setTextColor(getResources().getColor(R.color.black));
            mReviewLayout.setVisibility(View.VISIBLE);
        } else {
            mMainConcernText.setVisibility(View.INVISIBLE);
            mReviewLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a draft from the current fields and stores it under destinationId. The rating and
     * both timestamps are always written, since String.valueOf of a number is never empty, so an
     * unset date is stored as "0". The comment and tags are written only when nonempty.
     */
    private void saveDataForCurrentSession() {
        DestinationJsonModel.TempSaveRatingModel dataModel = new DestinationJsonModel.TempSaveRatingModel();
        if (!TextUtils.isEmpty(commentData)) {
            dataModel.comment = commentData;
        }
        if (!TextUtils.isEmpty(String.valueOf(mRatingBar.getRating()))) {
            dataModel.rating = String.valueOf(mRatingBar.getRating());
        }
        if (!TextUtils.isEmpty(getSelectedTags())) {
            dataModel.tags = getSelectedTags();
        }
        if (!TextUtils.isEmpty(String.valueOf(startTimeStamp))) {
            dataModel.checkInDate = String.valueOf(startTimeStamp);
        }
        if (!TextUtils.isEmpty(String.valueOf(endTimestamp))) {
            dataModel.checkOutDate = String.valueOf(endTimestamp);
        }
        setOwnReviewData(destinationId, dataModel);
    }

    /**
     * Lets the multi-line comment box scroll its own text inside the outer ScrollView. Touching
     * the box asks its parent not to intercept, and touching the scroll view restores
     * interception. Both listeners return false so normal touch handling still runs.
     */
    private void handleScroll() {
        ScrollView trpScrollView = findViewById(R.id.parent_scroll_view);
        trpScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                commentEditText.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        commentEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                commentEditText.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    private void addTagViews(String tag, boolean isSelected) {

        // Inflated without a parent so the chip can be added to the flow layout afterward.
        View view = LayoutInflater.from(this).inflate(R.layout.item_flow_layout, null, false);
        TextView tagTextView = view.findViewById(R.id.tag_title);
        tagTextView.setText(tag);
        // Chip clicks reach onClick under the tag_title id, which toggles the chip by its label.
        tagTextView.setOnClickListener(this);
        if (isSelected) {
            // White text marks a selected chip and black an unselected one; onClick keeps this
            // pairing when toggling.
            tagTextView.setTextColor(getResources().getColor(R.color.white));
            tagTextView.setSelected(true);

        } else {
            tagTextView.setTextColor(getResources().getColor(R.color.black));
            tagTextView.setSelected(false);

        }
        mTagContainerLayout.addView(view);
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> task) {
        super.onRequestStarted(task);
        showProgressDialog();
    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {
        super.onRequestCompleted(task);
        hidePorogressDialog();
        DestinationJsonModel.ReviewResponse response = (DestinationJsonModel.ReviewResponse) task.getResponseObject();
        // Success is a status string equal to "true", ignoring case; anything else, including a
        // null response, shows a generic error and keeps the screen open.
        if (response != null && response.status != null && response.status.equalsIgnoreCase("true")) {
            // Drops the draft and flags onDestroy to reset, so the submitted review isn't restored
            // next time.
            removeParticularReview(destinationId);
            shouldClearData = true;
            showToastShort(getResources().getString(R.string.review_submitted));
            Intent intent = new Intent();
            // Returns the whole-star rating to the caller, for example 4 for a rating of 4.5.
            intent.putExtra("selectedRating", (int) mRatingBar.getRating());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            showToastShort(getResources().getString(R.string.error));
        }
    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> task) {
        super.onRequestFailed(task);
        hidePorogressDialog();
        showToastShort(getResources().getString(R.string.error_review_submitted));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                reviewSubmitApi();
                break;
            case R.id.btn_cancel:
                removeParticularReview(destinationId);
                // Same reset as after a successful submit.
                shouldClearData = true;
                onBackPressed();
                break;
            case R.id.date_btn:
                Bundle bundle = null;
                // Passes the current range to the picker only when both ends are set; otherwise
                // the picker opens with no bundle.
                if (startTimeStamp != 0 && endTimestamp != 0) {
                    bundle = new Bundle();
                    bundle.putLong("start_day_timestamp", startTimeStamp);
                    bundle.putLong("end_day_timestamp", endTimestamp);
                }
                switchActivityForResult(DestinationDatePickerActivity.class, bundle, REQUEST_CODE_CHECK_IN_DATE);
                break;
            case R.id.tag_title:
                TextView tagName = (TextView) v;
                String tagStr = tagName.getText().toString();
                // Looks the tag up by its label text exactly as added. A label the map doesn't hold
                // gives null, which fails on unboxing.
                Boolean isSelected = tagList.get(tagStr);
                if (isSelected) {
                    v.setSelected(false);
                    tagName.setTextColor(getResources().getColor(R.color.black));
                    tagList.put(tagStr, false);
                } else {
                    v.setSelected(true);
                    tagName.setTextColor(getResources().getColor(R.color.white));
                    tagList.put(tagStr, true);
                }
                break;
        }
    }

    /**
     * Joins the selected labels with commas in tagListArray order. With tags a, b and c, where a
     * and c are selected, it returns "a,c"; with none selected it returns an empty string. The
     * loop bound comes from the map size while the index walks tagListArray.
     */
    private String getSelectedTags() {
        String tags = "";
        for (int i = 0; tagList != null && i < tagList.size(); i++) {
            if (tagList.get(tagListArray[i])) {
                if (TextUtils.isEmpty(tags)) {
                    tags = tagListArray[i];
                } else {
                    tags += "," + tagListArray[i];
                }
            }
        }
        return tags;
    }

    /**
     * Converts the range to seconds, then posts only when connectivity is available and both
     * values are nonzero.
     */
    private void reviewSubmitApi() {

        // The API expects seconds; the fields keep milliseconds
        long startSeconds;
        long endSeconds;
        if (FlavorConstant.CURRENT_APP == APP.IS_AIPA) {
            startSeconds = endSeconds = System.currentTimeMillis() / 1000;
        } else {
            // Integer division truncates, so a value under 1000 ms becomes 0 and fails the date
            // check.
            startSeconds = startTimeStamp / 1000;
            endSeconds = endTimestamp / 1000;
        }
        if (NetworkUtil.getConnectivity(this, true)) {
            if (startSeconds != 0 && endSeconds != 0) {
                int showReviewLimit = AppPreference.getInstance(this).getShowReviewBelow();
                String remarks = commentEditText.getText().toString().trim();
                String tags = getSelectedTags();
                // Above the threshold the comment box and tags were hidden, so their values are
                // not sent.
                if ((int) mRatingBar.getRating() > showReviewLimit) {
                    remarks = "";
                    tags = "";
                }
                RequestApi.getInstance().postDestinationReview(this, this, destinationId, (int) mRatingBar.getRating(), remarks, tags, String.valueOf(startSeconds), String.valueOf(endSeconds));
            } else {
                showToastShort(getResources().getString(R.string.select_in_out_date));
            }

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Resets the fields when flagged, then always saves the draft. After a reset, the saved draft
     * holds a 0.0 rating, "0" dates and no comment or tags, because the cleared map gives
     * getSelectedTags nothing to join.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shouldClearData) {
            commentData = "";
            mRatingBar.setRating(0.0f);
            tagList.clear();
            startTimeStamp = 0;
            endTimestamp = 0;
        }

        saveDataForCurrentSession();
    }
}
