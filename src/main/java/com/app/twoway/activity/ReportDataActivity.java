/*
 * Shows one stored report with its header, field rows and image pager, followed by a list of
 * feedback messages that the user can extend with text or an image. onCreate finds the report by
 * id, looking in the unarchived set first and then the archived one. When online it fetches newer
 * feedback; offline it shows an unread button instead. It then builds the views and records the
 * report as read. A post builds a local feedback object, stores it, shows it with status "start"
 * and sends it. The request callbacks turn that status into "success" or "failed", and tapping a
 * failed row resends it.
 */
package com.app.twoway.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.app.twoway.R;
import com.app.twoway.adapter.ImageViewPagerAdapter;
import com.app.twoway.adapter.ReportFeedbackAdapter;
import com.app.twoway.data.AppPreference;
import com.app.twoway.database.reportfeedback.ReportFeedbackHelper;
import com.app.twoway.database.reports.ReportsHelper;
import com.app.twoway.database.users.UserDetailsHelper;
import com.app.twoway.listener.KeyboardVisibilityEventListener;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.JsonModels;
import com.app.twoway.util.KeyboardVisibilityEvent;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.util.PermissionUtility;
import com.app.twoway.util.SortedListHashMap;
import com.app.twoway.util.TimeUtils;
import com.app.twoway.util.UtilityFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Set;
import java.util.TreeSet;

public class ReportDataActivity extends BaseActivity implements View.OnClickListener, AppRequest, AdapterView.OnItemClickListener, BaseActivity.OnCapturedListener, AbsListView.OnScrollListener {
    /**
     * The report on screen, resolved once in onCreate; the views are built only when it is
     * non-null.
     */
    private JsonModels.UpdatedObject mUpdatedObject;
    /**
     * Raised on each post attempt and added to the seconds-based time to form a local feedback id,
     * so two posts in the same second get different ids.
     */
    private int count = 0;
    private LayoutInflater mInflater;
    /**
     * Feedback count read from the report before it is reset to zero; after a fetch the unread
     * button uses this plus the number of updated entries returned.
     */
    private int reportFeedbackCount;
    private ListView mListView;
    /**
     * Holds the report details as the list's header row; initViews replaces the view found in
     * onCreate with a freshly inflated layout before it is filled.
     */
    private LinearLayout mHeader;
    private ReportFeedbackAdapter mReportFeedbackAdapter;
    private EditText mEditText;
    private Bitmap imageBitmap;

    private FrameLayout mFrameLayout;
    private ImageViewPagerAdapter mImageViewPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Image URLs from all image fields; the pager adapter and the full-screen intent share this
     * one list, so addData appends to it rather than replacing it.
     */
    private ArrayList<String> mImageListData;
    private TextView mPageIndicator;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    /**
     * The three comment values below are read by sendCommentRequest, so postCommentRequest or
     * onItemClick sets them before each send.
     */
    private String mCommentImageUri = "";
    private String mCommentMessage = "";
    private String mCommentId = "";
    /**
     * True from request start until completion or failure; while true, a tapped failed row is not
     * resent.
     */
    private boolean isLoading;
    /**
     * The message currently being sent or retried; messageStatusUpdate does nothing while this is
     * null.
     */
    private JsonModels.FeedBackObject feedBackObject;
    /**
     * True while a tapped failed message is resent; it is handed to the adapter with status
     * updates and cleared when the save ends.
     */
    private boolean retry;
    /**
     * List position of the last tapped row, used by the adapter to update a retried message in
     * place.
     */
    private int position;
    /**
     * Decides what "start" does: false appends a new row for a fresh post, true updates the tapped
     * row.
     */
    private boolean isRetryClicked;
    /**
     * Taken from the intent's "data" bundle; callbacks use it to look the report up again, since
     * the helper's copy may change after a request.
     */
    private int mReportId;
    /**
     * Value 1 switches the title and byline to the application wording.
     */
    private int mHasInfoScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restartActivity();
        setContentView(R.layout.activity_report);
        mInflater = getLayoutInflater();
        initToolbar();
        mHeader = findViewById(R.id.layout_container);
        // The intent must carry a "data" bundle; getBundleExtra returns null without it and
        // reading the id then throws.
        Bundle bundle = getIntent().getBundleExtra("data");
        mReportId = bundle.getInt("key_id");
        mHasInfoScreen = bundle.getInt("hasinfoscreen");


        setTitle(mHasInfoScreen == 1 ? getString(R.string.application) : getString(R.string.report));
        // A report found in neither set leaves mUpdatedObject null, and the screen is left without
        // its content views.
        if (ReportsHelper.getInstance(this).getmUnarchiveReports().containsKey(mReportId))
            mUpdatedObject = ReportsHelper.getInstance(this).getmUnarchiveReports().getByKey(mReportId);
        else
            mUpdatedObject = ReportsHelper.getInstance(this).getmArchiveReports().getByKey(mReportId);

        if (mUpdatedObject != null) {
            reportFeedbackCount = mUpdatedObject.reportFeedbackCount;
            // Online, feedback newer than the last stored update time is requested, and the unread
            // button is set when the request completes. Offline, the button shows the count stored
            // with the report.
            if (NetworkUtil.getConnectivity(ReportDataActivity.this, false))
                RequestApi.getInstance().getReportFeddbacks(this, this, mUpdatedObject.id, ReportFeedbackHelper.getInstance(this).getLastUpdatedTime());
            else {
                showMoreMessageButton(reportFeedbackCount);
            }
            initViews();
            int isReportRead = 1;
            int feedbackTimeStamp = 0;
            // With feedback present, offline stores the report as read with the newest feedback
            // time and sets the unread flag in preferences. Online stores it as 0 for now and
            // sends a mark-read request, whose completion marks the feedback read locally.
            if (mUpdatedObject.reportFeedbackCount != 0) {
                if (!NetworkUtil.getConnectivity(ReportDataActivity.this, false)) {
                    feedbackTimeStamp = getLatestTimeStamp(mUpdatedObject.reportFeedback);
                    AppPreference.getInstance(ReportDataActivity.this).setIsReportUnread(true);
                    isReportRead = 1;
                } else {
                    // The mark-read request takes reports keyed by id; this map holds only the
                    // current report.
                    SortedListHashMap<Integer, JsonModels.UpdatedObject> updatedObjectSortedListHashMap = new SortedListHashMap<>(null);
                    JsonModels.UpdatedObject updatedObject = mUpdatedObject;
                    // updatedObject is the same instance as mUpdatedObject, so this sets the
                    // report's own timestamp to the newest feedback time.
                    updatedObject.feedbackTimeStamp = getLatestTimeStamp(updatedObject.reportFeedback);
                    isReportRead = 0;
                    updatedObjectSortedListHashMap.add(mUpdatedObject.id, mUpdatedObject);
                    RequestApi.getInstance().markFeedBackRead(ReportDataActivity.this, ReportDataActivity.this, updatedObjectSortedListHashMap);
                }
            } else {
                isReportRead = 0;
            }
            // Example: offline with feedback times 100 and 250 stores read state 1 and time 250;
            // online or with no feedback, time stays 0.
            ReportsHelper.getInstance(ReportDataActivity.this).updateFeedback(mUpdatedObject.id, isReportRead, feedbackTimeStamp);
            // Cleared after storing so the in-memory copy stops counting unread feedback before
            // the overall unread count is recomputed.
            mUpdatedObject.reportFeedbackCount = 0;
            ReportsHelper.getInstance(ReportDataActivity.this).setReportUnreadCount();
        }
    }

    private void initViews() {

        // Anonymous reports hide the input bar and its divider, so no comment can be posted on
        // them.
        if (mUpdatedObject.is_anonymous == 1) {
            findViewById(R.id.bottom_layout).setVisibility(View.GONE);
            findViewById(R.id.divider).setVisibility(View.GONE);
        }
        mEditText = findViewById(R.id.edit_text_search);
        mListView = findViewById(R.id.list_view);


        mReportFeedbackAdapter = new ReportFeedbackAdapter(this);
        mHeader = (LinearLayout) mInflater.inflate(R.layout.linear_layout, null);
        findViewById(R.id.post).setOnClickListener(this);
        findViewById(R.id.comment_add_image).setOnClickListener(this);

        // addTopView must run before addData: it creates the image list, pager adapter and frame
        // that image fields write to, and it puts the header view above the field rows.
        addTopView();
        addData();
        // The pager opens on page one and the total is the image count after addData, e.g. three
        // images give "1/3".
        mPageIndicator.setText("1" + "/" + mViewPager.getAdapter().getCount());
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        // The header is added before the adapter is set, so the report details scroll as the
        // list's first row above the messages.
        mListView.addHeaderView(mHeader);
        mListView.setAdapter(mReportFeedbackAdapter);
        // Shows the feedback already stored with the report until a fetch replaces it.
        mReportFeedbackAdapter.onDataChanged(mUpdatedObject.reportFeedback, false);
        // Images picked for a comment come back through onCaptured and are sent as an image
        // comment.
        setOnCapturedListener(this);
    }

    @Override
    protected void onResume() {
        // The listener is created only after the pager exists and only when none is attached;
        // onPause removes and nulls it, so resuming never adds it twice.
        if (mPageChangeListener == null && mViewPager != null) {
            mPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Page index is 0-based, so position 1 of 4 images shows "2/4".
                    mPageIndicator.setText(position + 1 + "/" + mViewPager.getAdapter().getCount());
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            };
            mViewPager.addOnPageChangeListener(mPageChangeListener);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
            mPageChangeListener = null;
        }
        super.onPause();

    }

    /**
     * Adds one row per report field, formatted by its numeric ele_type_id. Image fields add no row
     * and feed the pager instead, and only the first row added gets a top margin.
     */
    public void addData() {
        for (int i = 0; i < mUpdatedObject.reportData.size(); i++) {
            JsonModels.ReportData reportData = mUpdatedObject.reportData.get(i);
            LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.preview_data_layout_1, null);
            TextView tvAttribute = view.findViewById(R.id.attribute_type);
            TextView tvContent = view.findViewById(R.id.content_text_view);
            TextView tvSubAttribute = view.findViewById(R.id.subattribute_type);
            TextView tvSubContent = view.findViewById(R.id.subcontent_text_view);
            // Collects bullet lines for list fields; it is declared per field, so lists from
            // different fields never mix.
            String content = "";
            tvSubAttribute.setVisibility(View.GONE);
            tvSubContent.setVisibility(View.GONE);
            // Types are grouped by display. Most show their first value as text, type 3 as a date,
            // and 15 and 16 hide the placeholder value. Type 8 is a bullet list, 9 holds images
            // and 19 carries a nested sub-field. Any other type gives a row with no text, and a
            // non-numeric id makes parseInt throw.
            switch (Integer.parseInt(reportData.ele_type_id)) {
                case 1:
                case 5:
                case 7:
                case 14:
                case 18:
                    tvAttribute.setText(reportData.display_name);
                    if (reportData.values != null && reportData.values.length > 0)
                        tvContent.setText(reportData.values[0]);
                    break;
                case 2:
                    tvAttribute.setText(reportData.display_name);
                    if (reportData.values != null && reportData.values.length > 0)
                        tvContent.setText(reportData.values[0]);
                    break;
                case 3:
                    tvAttribute.setText(reportData.display_name);
                    if (reportData.values != null && reportData.values.length > 0)
                        tvContent.setText(UtilityFunctions.getDate(this, reportData.values[0]));
                    break;
                case 13:
                    tvAttribute.setText(reportData.display_name);
                    if (reportData.values != null && reportData.values.length > 0)
                        tvContent.setText(reportData.values[0]);
                    break;
                case 15:
                case 16:
                    tvAttribute.setText(reportData.display_name);
                    // A first value equal to the placeholder text, ignoring case, leaves the
                    // content empty so only the label shows.
                    if (reportData.values != null && reportData.values.length > 0 && !reportData.values[0].equalsIgnoreCase(getString(R.string.specify_time))) {
                        tvContent.setText(reportData.values[0]);
                    }
                    break;
                case 17:
                    tvAttribute.setText(reportData.display_name);
                    if (reportData.values != null && reportData.values.length > 0)
                        tvContent.setText(reportData.values[0]);
                    break;
                case 8:
                    tvAttribute.setText(reportData.display_name);
                    if (reportData.values != null && reportData.values.length > 0) {
                        // A single empty value means nothing was chosen and leaves the content
                        // blank. Values {"A","B"} give bullet, space, A, newline, bullet, space,
                        // B, with the last newline trimmed.
                        if (reportData.values.length == 1 && reportData.values[0].equals("")) {
                        } else {
                            for (int a = 0; a < reportData.values.length; a++) {
                                content += getString(R.string.bullet) + " " + reportData.values[a] + "\n";
                            }
                            tvContent.setText(content.trim());
                        }
                    }
                    break;
                case 9:
                    if (reportData.values != null && reportData.values.length > 0) {
                        // The image frame becomes visible only when some image field has values;
                        // several image fields all append to the same list.
                        mFrameLayout.setVisibility(View.VISIBLE);
                        mImageListData.addAll(Arrays.asList(reportData.values));
                        mImageViewPagerAdapter.onDataChange(mImageListData);
                    }
                    // images are shown in the pager, so no row is added for them
                    continue;
                case 19:
                    tvAttribute.setText(reportData.display_name);
                    if (reportData.values != null && reportData.values.length > 0) {
                        tvContent.setText(reportData.values[0]);
                        // The first value is shown even if empty, but sub-field rows appear only
                        // when that value is non-empty and a sub type is set.
                        if (reportData.values.length == 1 && reportData.values[0].equals("")) {

                        } else {
                            if (reportData.sub_ele_type_id != null) {
                                tvSubAttribute.setVisibility(View.VISIBLE);
                                tvSubContent.setVisibility(View.VISIBLE);

                                // Same formatting as the outer switch, applied to the sub-field;
                                // images and nested fields are not handled here.
                                switch (Integer.parseInt(reportData.sub_ele_type_id)) {
                                    case 1:
                                    case 2:
                                        tvSubAttribute.setText(reportData.sub_display_name);
                                        if (reportData.sub_values != null && reportData.sub_values.length > 0)
                                            tvSubContent.setText(reportData.sub_values[0]);
                                        break;
                                    case 5:
                                    case 7:
                                    case 13:
                                    case 14:
                                    case 17:
                                    case 18:
                                        tvSubAttribute.setText(reportData.sub_display_name);
                                        if (reportData.sub_values != null && reportData.sub_values.length > 0)
                                            tvSubContent.setText(reportData.sub_values[0]);
                                        break;
                                    case 3:
                                        tvSubAttribute.setText(reportData.sub_display_name);
                                        if (reportData.sub_values != null && reportData.sub_values.length > 0)
                                            tvSubContent.setText(UtilityFunctions.getDate(this, reportData.sub_values[0]));
                                        break;
                                    case 15:
                                    case 16:
                                        tvSubAttribute.setText(reportData.sub_display_name);
                                        if (reportData.sub_values != null && reportData.sub_values.length > 0 && !reportData.sub_values[0].equalsIgnoreCase(getString(R.string.specify_time))) {
                                            tvSubContent.setText(reportData.sub_values[0]);
                                        }
                                        break;
                                    case 8:
                                        tvSubAttribute.setText(reportData.sub_display_name);
                                        if (reportData.sub_values != null && reportData.sub_values.length > 0) {
                                            if (reportData.sub_values.length == 1 && reportData.sub_values[0].equals("")) {
                                            } else {
                                                for (int a = 0; a < reportData.sub_values.length; a++) {
                                                    content += getString(R.string.bullet) + " " + reportData.sub_values[a] + "\n";
                                                }
                                                tvSubContent.setText(content.trim());
                                            }
                                        }
                                        break;
                                }
                            }
                        }
                    }
                    break;

            }

            // Only the first field row gets the top margin, which separates the fields from the
            // header above.
            if (i == 0) {
                mHeader.addView(view, getMarginParams());
            } else {
                mHeader.addView(view);
            }
        }
    }

    /**
     * Builds the header with name, byline, status badge, dates and feedback summary. It also
     * creates the image list and pager adapter that addData fills, so it must run first.
     */
    public void addTopView() {
        LinearLayout view = (LinearLayout) mInflater.inflate(R.layout.header_report_data, null);
        mImageListData = new ArrayList<>();
        mImageViewPagerAdapter = new ImageViewPagerAdapter(ReportDataActivity.this, mImageListData);
        mViewPager = view.findViewById(R.id.view_pager);
        mViewPager.setAdapter(mImageViewPagerAdapter);
        mViewPager.setOnClickListener(this);
        mPageIndicator = view.findViewById(R.id.text_pageindicator);
        mFrameLayout = view.findViewById(R.id.frame_layout);
        TextView reportName = view.findViewById(R.id.report_name);
        reportName.setText(mUpdatedObject.report_type);
        TextView displayName = view.findViewById(R.id.display_name);
        // The byline uses the signed-in user's name from preferences; anonymous reports get fixed
        // text instead.
        String byText = (mHasInfoScreen == 1 ? getString(R.string.submit_by) : getString(R.string.by)) + " " +AppPreference.getInstance(this).getUserName();
        displayName.setText(mUpdatedObject.is_anonymous == 1 ? getString(R.string.submitted_anonymously) : byText);
        TextView reportStatus = view.findViewById(R.id.report_status);
        reportStatus.setText(mUpdatedObject.status);
        // mutate() lets this badge be recolored without changing the drawable shared by other
        // views using the same background.
        GradientDrawable gradientDrawable = (GradientDrawable) reportStatus.getBackground().mutate();
        gradientDrawable.setColor(UtilityFunctions.getColor(getResources(), mUpdatedObject.color));
        TextView saved = view.findViewById(R.id.report_saved_date);
        // received_date is a string parsed to a long, while created_on is passed as is; a
        // non-numeric received_date throws here.
        String savedDate = getString(R.string.saved) + " " + TimeUtils.getDateWithTime(Long.parseLong(mUpdatedObject.received_date), false);
        saved.setText(savedDate);
        TextView submitDate = view.findViewById(R.id.report_submitted_date);
        String submittedDate = getString(R.string.submitted) + " " + TimeUtils.getDateWithTime(mUpdatedObject.created_on, false);
        submitDate.setText(submittedDate);
        TextView feedBack = view.findViewById(R.id.report_feedback_count);
        // This local hides the field of the same name. It counts only feedback with a non-empty
        // display_name and keeps the updated_on of the first such entry. Two entries give the
        // plural text plus " - " and that time; one gives the singular; zero gives the plural with
        // no time.
        int reportFeedbackCount = 0;
        long updatedTime = 0;
        for (JsonModels.FeedBackObject feedBackObject : this.mUpdatedObject.reportFeedback) {
            if (!TextUtils.isEmpty(feedBackObject.display_name)) {
                if (reportFeedbackCount == 0)
                    updatedTime = feedBackObject.updated_on;
                reportFeedbackCount++;
            }
        }
        String feedbackText = reportFeedbackCount != 1 ? reportFeedbackCount + " " + getString(R.string.feedbacks) : reportFeedbackCount + " " + getString(R.string.feedback);
        if (reportFeedbackCount != 0 && updatedTime != 0)
            feedbackText += " - " + TimeUtils.getRemainingTime(getResources(), updatedTime);
        feedBack.setText(feedbackText);
        mHeader.addView(view);
        // Opening the soft keyboard scrolls to the newest message so it stays above the input bar;
        // the listener is removed in onDestroy.
        KeyboardVisibilityEvent.setEventListener(
                ReportDataActivity.this,
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen, int heightDiff) {
                        if (isOpen)
                            scrollListToBottom();
                    }
                });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        KeyboardVisibilityEvent.removeListener(ReportDataActivity.this);
    }

    @Override
    public void onClick(View view) {
        // Post sends the typed text. Add-image opens the picker only when the permission check
        // passes; otherwise onRequestPermissionsResult opens it once request 1206 is granted.
        switch (view.getId()) {
            case R.id.post:
                postCommentRequest(true);
                break;
            case R.id.comment_add_image:
                scrollListToBottom();
                if (PermissionUtility.checkStoragePermission(this)) {
                    showPicDialog(false);
                }
                break;
            // The unread button jumps to the newest messages and then hides itself.
            case R.id.update_button:
                scrollListToBottom();
                findViewById(R.id.update_button).setVisibility(View.GONE);
                break;
            case R.id.view_pager:
                // The full-screen viewer receives every image URL, not just the current page.
                Intent intent = new Intent(ReportDataActivity.this, FullImageActivity.class);
                intent.putStringArrayListExtra(IMAGE_URL, mImageListData);
                startActivity(intent);
                break;
        }
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> task) {
        isLoading = true;
        // Tags identify the request. The feedback fetch matches exactly and shows a progress
        // dialog. The save tag carries extra text after the URL, so it is matched with contains
        // and sets the pending message to "start".
        if (task.getTag().toString().equals(GET_USER_REPORT_FEEDBACKS_URL)) {
            showProgressDialog();
        }
        if (task.getTag().toString().contains(SAVE_REPORT_FEEDBACK_URL)) {
            messageStatusUpdate("start");
        }
    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {
        hidePorogressDialog();
        isLoading = false;
        // Mark-read completions take the else branch; every other completion reloads the report
        // and resets its stored feedback state.
        if (!task.getTag().toString().equals(MARK_REPORT_FEEDBACK_URL)) {
            JsonModels.UpdatedObject updatedObject;
            if (task.getTag().toString().contains(SAVE_REPORT_FEEDBACK_URL)) {

                // the tag carries the local feedback id after '@'
                String ids[] = (task.getTag().toString()).split("@");
                // For a tag ending in "@123", ids[1] is "123" after trimming; it must parse as an
                // int for the comparison below.
                ids[1] = ids[1].trim();
                // The unarchived report's feedback is walked and the entry whose id equals the
                // sent local id is removed. Each non-matching entry passed on the way rebuilds the
                // list through removeDuplicates.
                if (ReportsHelper.getInstance(ReportDataActivity.this).getmUnarchiveReports() != null && ReportsHelper.getInstance(ReportDataActivity.this).getmUnarchiveReports().getByKey(mReportId) != null && ReportsHelper.getInstance(ReportDataActivity.this).getmUnarchiveReports().getByKey(mReportId).reportFeedback != null) {
                    for (int i = 0; i < ReportsHelper.getInstance(ReportDataActivity.this).getmUnarchiveReports().getByKey(mReportId).reportFeedback.size(); i++) {
                        if (Integer.parseInt(ids[1]) == ReportsHelper.getInstance(ReportDataActivity.this).getmUnarchiveReports().getByKey(mReportId).reportFeedback.get(i).id) {
                            ReportsHelper.getInstance(ReportDataActivity.this).getmUnarchiveReports().getByKey(mReportId).reportFeedback.remove(i);
                            break;
                        } else {
                            ArrayList<JsonModels.FeedBackObject> reportFeedbackIds = removeDuplicates(ReportsHelper.getInstance(ReportDataActivity.this).getmUnarchiveReports().getByKey(mReportId).reportFeedback);
                            ReportsHelper.getInstance(ReportDataActivity.this).getmUnarchiveReports().getByKey(mReportId).reportFeedback.clear();
                            ReportsHelper.getInstance(ReportDataActivity.this).getmUnarchiveReports().getByKey(mReportId).reportFeedback.addAll(reportFeedbackIds);
                        }
                    }
                }
                // The save finished, so the message in flight is marked "success" and any retry
                // state is cleared.
                retry = false;
                messageStatusUpdate("success");

                scrollListToBottom();
            }

            // Looked up again rather than using mUpdatedObject, because the helper's stored copy
            // may have been replaced by the request.
            if (ReportsHelper.getInstance(this).getmUnarchiveReports().containsKey(mReportId))
                updatedObject = ReportsHelper.getInstance(this).getmUnarchiveReports().getByKey(mReportId);
            else
                updatedObject = ReportsHelper.getInstance(this).getmArchiveReports().getByKey(mReportId);

            // After a fetch the list shows the stored feedback. The button counts the value from
            // onCreate plus the updated entries, e.g. 2 and 3 give 5 and the plural text.
            if (task.getTag().toString().equals(GET_USER_REPORT_FEEDBACKS_URL)) {
                mReportFeedbackAdapter.onDataChanged(updatedObject.reportFeedback);
                JsonModels.ReportFeedbackResponse updatedObjectResponse = (JsonModels.ReportFeedbackResponse) task.getResponseObject();
                int count = 0;
                if (updatedObjectResponse != null && updatedObjectResponse.data != null && updatedObjectResponse.data.reportFeedback != null && updatedObjectResponse.data.reportFeedback.updated != null)
                    count = updatedObjectResponse.data.reportFeedback.updated.size();
                showMoreMessageButton(reportFeedbackCount + count);
            }
            // Stores read state 0 with time 0 and clears the in-memory count for every completion
            // except mark-read.
            ReportsHelper.getInstance(this).updateFeedback(updatedObject.id, 0, 0);
            updatedObject.reportFeedbackCount = 0;
        } else {
            if (task.getTag().toString().equals(MARK_REPORT_FEEDBACK_URL)) {
                // The stored feedback of this report is marked read, and RESULT_OK tells the
                // launching screen that something changed.
                ReportFeedbackHelper.getInstance(this).markAsRead(mUpdatedObject);
                setResult(RESULT_OK);
            }
            Log.v(getClass().getName(), "Updated");

        }
    }

    /**
     * Copies the list into a TreeSet whose comparator returns 0 only for equal ids and 1
     * otherwise. An entry is dropped when an insertion comparison meets one with the same id, and
     * the rest are returned as a new list.
     */
    public ArrayList<JsonModels.FeedBackObject> removeDuplicates(ArrayList<JsonModels.FeedBackObject> list) {

        // Create a new TreeSet with duplicate values removed
        Set<JsonModels.FeedBackObject> set = new TreeSet<>(new Comparator<JsonModels.FeedBackObject>() {

            @Override
            public int compare(JsonModels.FeedBackObject o1, JsonModels.FeedBackObject o2) {
                if (o1.id == o2.id) {
                    return 0;
                }
                return 1;
            }
        });

        set.addAll(list);

        // Convert it to ArrayList and return
        return new ArrayList<>(set);
    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> task) {
        hidePorogressDialog();
        isLoading = false;
        if (task.getTag().toString().contains(SAVE_REPORT_FEEDBACK_URL)) {
            retry = false;
            messageStatusUpdate("failed");
        }
    }

    /**
     * "start" stamps the message with the current epoch seconds. "failed" writes it to the
     * feedback store. A fresh post under "start" is appended to the adapter and returns early;
     * retries and other statuses update the row at position, with the retry flag.
     */
    private void messageStatusUpdate(String status) {
        JsonModels.FeedBackObject modelsFeebackObject = feedBackObject;
        ArrayList<JsonModels.FeedBackObject> feedBackObjects = new ArrayList<>();
        if (modelsFeebackObject == null) {
            return;
        }
        modelsFeebackObject.messageStatus = status;
        if (status.contentEquals("start")) {
            // The seconds are cast to int to match the updated_on type.
            modelsFeebackObject.updated_on = (int) (System.currentTimeMillis() / 1000);
        }
        feedBackObjects.clear();
        feedBackObjects.add(modelsFeebackObject);
        if (status.contentEquals("failed")) {
            ReportFeedbackHelper.getInstance(ReportDataActivity.this).updateFeedback(modelsFeebackObject);
        } else if (status.contentEquals("start")) {
            scrollListToBottom();
            if (!isRetryClicked) {
                mReportFeedbackAdapter.onDataChanged(feedBackObjects, true);
                return;
            }
        }
        mReportFeedbackAdapter.onMessageStatusUpdate(feedBackObjects, position, retry);
        scrollListToBottom();
    }

    /**
     * Full-size layout params with an extra-large top margin, applied only to the first field row.
     */
    public LinearLayout.LayoutParams getMarginParams() {

        LinearLayout.LayoutParams marginParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        marginParams.setMargins(0, (int) (getResources().getDimension(R.dimen.padding_xlarge)), 0, 0);

        return marginParams;
    }

    private void scrollListToBottom() {
        // Posted so it runs after pending layout. With the header at list index 0, the adapter
        // count is the last row's index, e.g. a header and 4 messages select index 4.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                mListView.setSelection(mReportFeedbackAdapter.getCount());
            }
        });
    }

    /**
     * Returns the largest updated_on, or 0 for an empty list; times {100, 250, 180} give 250.
     */
    private int getLatestTimeStamp(ArrayList<JsonModels.FeedBackObject> reportFeedbacks) {
        int lastUpdatedTime = 0;
        for (JsonModels.FeedBackObject feedBackObject : reportFeedbacks) {
            if (feedBackObject.updated_on > lastUpdatedTime) {
                lastUpdatedTime = feedBackObject.updated_on;
            }
        }
        return lastUpdatedTime;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Only rows whose status is "failed" are resent, and only when online with no request
        // running.
        JsonModels.FeedBackObject modelsFeebackObject = ((JsonModels.FeedBackObject) adapterView.getItemAtPosition(position));
        if (modelsFeebackObject != null && NetworkUtil.getConnectivity(this, false)) {
            this.position = position;
            if (modelsFeebackObject.messageStatus.contentEquals("failed") && NetworkUtil.getConnectivity(this, false) && !isLoading) {
                feedBackObject = modelsFeebackObject;
                retry = true;
                isRetryClicked = true;
                // The retry reuses the stored text, local id and image, so the server receives the
                // same id as the first attempt.
                mCommentMessage = modelsFeebackObject.status_change_text;
                mCommentId = "" + modelsFeebackObject.id;
                mCommentImageUri = modelsFeebackObject.image;
                sendCommentRequest();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1206) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                showPicDialog(false);
            } else {
                showNoAttributeAlertDialog(getResources().getString(R.string.no_storage_permission));
            }
        } else if (requestCode == 1207) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                if (getImageBitmap() != null)
                    savingImage(getImageBitmap());
            }
        }
    }

    @Override
    public void onCaptured(Uri fileUri) {
        mCommentImageUri = fileUri.toString();
        postCommentRequest(false);
    }


    /**
     * Builds a local message and sends it when connected. It becomes feedBackObject before the
     * connectivity check, so a later status update targets it. An empty text post returns before
     * anything is stored or sent.
     */
    private void postCommentRequest(boolean isPost) {
        count++;
        JsonModels.FeedBackObject modelsFeebackObject;
        ArrayList<JsonModels.FeedBackObject> feedBackObjects = new ArrayList<>();
        modelsFeebackObject = new JsonModels.FeedBackObject();
        feedBackObject = modelsFeebackObject;
        if (NetworkUtil.getConnectivity(ReportDataActivity.this, true)) {
            String message = mEditText.getText().toString().trim();
            modelsFeebackObject.u_display_name = UserDetailsHelper.getInstance(ReportDataActivity.this).getUserData().display_name;
            modelsFeebackObject.user_id = UserDetailsHelper.getInstance(ReportDataActivity.this).getUserData().user_id;
            // Starts from the last stored update time, which must parse as an int;
            // messageStatusUpdate replaces it with the current time on "start".
            modelsFeebackObject.updated_on = Integer.parseInt(ReportFeedbackHelper.getInstance(this).getLastUpdatedTime());
            // The local id is the current seconds plus count: at 1000 seconds with count 3 it is
            // 1003.
            modelsFeebackObject.id = (int) (System.currentTimeMillis() / 1000) + count;
            modelsFeebackObject.u_photo = UserDetailsHelper.getInstance(ReportDataActivity.this).getUserData().photo;
            modelsFeebackObject.report_id = mReportId;
            modelsFeebackObject.messageStatus = "start";
            if (isPost) {
                if (TextUtils.isEmpty(message)) {
                    return;
                } else {
                    // The input is cleared only after a non-empty message is accepted.
                    mEditText.setText("");
                    modelsFeebackObject.status_change_text = message;
                    modelsFeebackObject.image = "";
                }
            } else {
                modelsFeebackObject.image = mCommentImageUri;
            }
            feedBackObjects.add(modelsFeebackObject);
            // Stored before sending so a failed message stays in the list for retry;
            // isRetryClicked is reset so "start" appends a new row.
            ReportFeedbackHelper.getInstance(ReportDataActivity.this).insertFeedbacks(feedBackObjects);
            mCommentMessage = isPost ? message : "";
            mCommentId = "" + modelsFeebackObject.id;
            mCommentImageUri = modelsFeebackObject.image;
            isRetryClicked = false;
            sendCommentRequest();
        }
    }

    private void sendCommentRequest() {

        // Text posts carry an empty image string and image posts an empty message; the local id
        // goes with both.
        RequestApi.getInstance().saveReportFeedback(this, this, mUpdatedObject.id, ReportFeedbackHelper.getInstance(this).getLastUpdatedTime(), mCommentMessage, mCommentId, Uri.parse(mCommentImageUri));
    }

    public void setImageBitmap(Bitmap photo) {
        this.imageBitmap = photo;
    }

    private Bitmap getImageBitmap() {
        return imageBitmap;
    }

    /**
     * For a positive count the button shows the singular text for 1 and the plural text otherwise.
     * Both are filled with the "unread" string, not the number, and a count of zero or less hides
     * the button.
     */
    public void showMoreMessageButton(int count) {
        if (count > 0) {
            findViewById(R.id.update_button).setVisibility(View.VISIBLE);
            findViewById(R.id.update_button).setOnClickListener(this);
            String singularText = String.format(getResources().getString(R.string.message), getResources().getString(R.string.unread));
            String pluralText = String.format(getResources().getString(R.string.messages), getResources().getString(R.string.unread));
            String text = count == 1 ? singularText : pluralText;
            ((TextView) findViewById(R.id.updates)).setText(text);
        } else {
            findViewById(R.id.update_button).setVisibility(View.GONE);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Once the last row is on screen the user has reached the newest messages, so the unread
        // button is hidden; the total includes the header row.
        if (view.getId() == R.id.list_view && totalItemCount > 0) {
            if (firstVisibleItem + visibleItemCount == totalItemCount)
                findViewById(R.id.update_button).setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
