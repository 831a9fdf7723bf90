/*
 * Shows a read-only preview of a filled-in report before it is sent to the server or stored for
 * later. onCreate takes the attribute list from the ParsedData singleton and the draft id, report
 * id and flags from the intent's "data" bundle. setView then inflates one row per attribute and
 * routes image attributes into a ViewPager. onConnectionChanged shows the submit card when
 * connected and the save-offline button when not. Submitting goes through RequestApi, with this
 * activity receiving the AppRequest callbacks; saving offline writes a pending entry to the
 * reports store and closes with a "draft" result. A report type whose show_popup is 1 puts a
 * confirmation dialog in front of either action.
 */
package com.app.twoway.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.app.twoway.FlavorConstant;
import com.app.twoway.R;
import com.app.twoway.adapter.ImageViewPagerAdapter;
import com.app.twoway.data.APP;
import com.app.twoway.data.AppPreference;
import com.app.twoway.data.ParsedData;
import com.app.twoway.database.reports.ReportsHelper;
import com.app.twoway.database.reportstype.ReportsTypeHelper;
import com.app.twoway.listener.OnBroadCastListener;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.JsonModels;
import com.app.twoway.object.ReportsJsonModel;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.util.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Handles its own clicks, receives the network request callbacks for sending, and gets
 * connectivity changes through OnBroadCastListener.onConnectionChanged.
 */
public class ReportPreviewActivity extends BaseActivity implements View.OnClickListener, AppRequest, OnBroadCastListener {
    /**
     * Registered in onResume and removed and nulled in onPause; null means no listener is
     * currently attached to the pager.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;
    private ViewPager mViewPager;
    private TextView mPageIndicator;
    private View mSaveReportView;
    private TextView mSaveReportOfflineText;
    private TextView mSubmitReportTextView;
    private TextView mOfflineSubmissionText;
    private View mSaveReportInfoView;
    /**
     * The same list object held by ParsedData; it is stored as reportData when saving offline and
     * converted to JSON when sending.
     */
    private ArrayList<JsonModels.ReportData> mAttributeList;
    /**
     * Stays 0 when the bundle is missing or has no key_id; setView and sendReport look up the
     * stored report entry by this id.
     */
    private int mDraftId;
    private int mReportId;
    private String mReportName;
    private CardView mparentSubmitNewReport;
    /**
     * 1 shows the anonymous label in the preview; the value is also sent to the server and stored
     * with an offline report.
     */
    private int isAnonymous;
    /**
     * 1 switches the title, button and info texts to the application wording; any other value
     * keeps the report wording.
     */
    private int mHasInfoScreen;
    /**
     * One entry per image value, each tagged with the id of its attribute; passed to
     * sendReportToServer alongside the JSON attributes.
     */
    private ArrayList<ReportsJsonModel.ReportDefaultValue> mImageAttributeList;
    /**
     * Flat list of image values that backs the pager adapter and is handed to FullImageActivity on
     * a pager click.
     */
    private ArrayList<String> mImageListData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restartActivity();
        setContentView(R.layout.activity_report_preview);
        // The attributes come from a shared singleton filled by an earlier screen, not from the
        // intent. If it is null, there is nothing to preview and the screen closes.
        mAttributeList = ParsedData.getInstance().getAttributeList();
        if (mAttributeList == null) {
            finish();
            return;
        }
        // The toolbar is set up only after the null check, so a closed screen never builds its
        // views.
        initToolbar();
        if (FlavorConstant.CURRENT_APP == APP.IS_FIA || FlavorConstant.CURRENT_APP == APP.IS_FFI ||
                FlavorConstant.CURRENT_APP == APP.IS_FVFI || FlavorConstant.CURRENT_APP == APP.IS_2WAY) {
            if (AppPreference.getInstance(this).getLanguage().equals("is")) {
                ((TextView) findViewById(R.id.title)).setTextSize(16);
            }
        }
        // Without the bundle every field keeps its default, so the screen behaves as a new report
        // with report wording and a null name.
        Bundle bundle = getIntent().getBundleExtra("data");
        if (bundle != null) {
            mDraftId = bundle.getInt("key_id");
            mReportId = bundle.getInt("key_report_id");
            mReportName = bundle.getString("key_report_name");
            isAnonymous = bundle.getInt("anonymous");
            mHasInfoScreen = bundle.getInt("hasinfoscreen");
        }
        // Uses the value read from the bundle, so this must come after the bundle is read.
        setTitle(getString(mHasInfoScreen == 1 ? R.string.application_preview : R.string.report_preview));
        setView();
        // setView has to run first because it creates mViewPager, its adapter and mPageIndicator
        // and has already added the image pages; with three images this shows "1/3", with none
        // "1/0".
        mPageIndicator.setText("1/" + mViewPager.getAdapter().getCount());
        // Sets the initial button visibility; the null guard inside only passes once setView has
        // found the views.
        onConnectionChanged();

        // getHeight() is read when the runnable runs 10 ms later rather than during onCreate; the
        // panel is made transparent and moved down by its height plus twice dp_14, with no visible
        // animation because the duration is 0.
        mSaveReportInfoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSaveReportInfoView != null) {
                    mSaveReportInfoView.animate().alpha(0f).
                            setDuration(0l).
                            setInterpolator(new AccelerateInterpolator()).
                            translationY(mSaveReportInfoView.getHeight() + (getResources().getDimension(R.dimen.dp_14) * 2)).start();
                }
            }
        }, 10l);
    }

    @Override
    protected void onPause() {
        // Removing and nulling here, and adding only when null in onResume, keeps at most one
        // listener on the pager across pause and resume cycles.
        if (mPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
            mPageChangeListener = null;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mPageChangeListener == null) {
            mPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Positions are zero-based, so page 0 of 4 reads "1/4".
                    mPageIndicator.setText(((position + 1) + "/" + mViewPager.getAdapter().getCount()));
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
            mViewPager.addOnPageChangeListener(mPageChangeListener);
        }
        super.onResume();
    }

    public void setView() {
        if (mAttributeList == null) {
            return;
        }
        // A fresh list each call; the image loop below fills it.
        mImageAttributeList = new ArrayList<ReportsJsonModel.ReportDefaultValue>();
        mSaveReportView = findViewById(R.id.save_report);
        mSaveReportOfflineText = (TextView) findViewById(R.id.sfUiSemiBoldTextView);
        mSaveReportOfflineText.setText(getString(mHasInfoScreen == 1 ? R.string.save_application : R.string.save_report));
        mSaveReportView.setOnClickListener(this);
        mSubmitReportTextView = (TextView) findViewById(R.id.submit_my_report);
        if (mHasInfoScreen == 1) {
            mSubmitReportTextView.setText(R.string.submit_application);
        }
        mparentSubmitNewReport = (CardView) findViewById(R.id.parent_submit_my_report);
        mSubmitReportTextView.setOnClickListener(this);
        findViewById(R.id.image_report_info).setOnClickListener(this);
        mSaveReportInfoView = findViewById(R.id.linear_layout_save_report_info);
        mOfflineSubmissionText = (TextView) findViewById(R.id.text_offlinesubmission);
        mOfflineSubmissionText.setText(getString(mHasInfoScreen == 1 ? R.string.application_info_text : R.string.report_info_text));
        findViewById(R.id.cancel_info).setOnClickListener(this);
        TextView reportCount = (TextView) findViewById(R.id.report_feedback_count);
        // The feedback count is always shown as zero in the preview.
        reportCount.setText("0 " + getString(R.string.feedback));
        TextView reportDisplayName = (TextView) findViewById(R.id.report_name);
        reportDisplayName.setText(mReportName);
        String submittedBy = (mHasInfoScreen == 1 ? getString(R.string.submit_by) : getString(R.string.by));
        submittedBy +=  " " + AppPreference.getInstance(this).getUserName();
        ((TextView) findViewById(R.id.display_name)).setText(isAnonymous == 1 ? getString(R.string.submitted_anonymously) : submittedBy);
        LinearLayout previewContainer =(LinearLayout)findViewById(R.id.preview_container);
        TextView lastSaved = (TextView)previewContainer.findViewById(R.id.report_saved_date);
        // A new report shows only the "saved" label with a trailing space; a draft shows its
        // stored updated_on formatted by TimeUtils, or "just now" if no entry is found or
        // updated_on is not positive.
        if(mDraftId == 0){
            lastSaved.setText(getString(R.string.saved)+" ");
        } else {
            JsonModels.UpdatedObject updateObject = ReportsHelper.
                    getInstance(this).
                    getmUnarchiveReports().
                    getByKey(mDraftId);
            if (updateObject != null && updateObject.updated_on > 0) {
                lastSaved.setText(getString(R.string.saved) + " " + TimeUtils.getDateWithTime(updateObject.updated_on, false));
            } else {
                lastSaved.setText(getString(R.string.just_now));
            }
        }
        TextView submittedDate = (TextView)previewContainer.findViewById(R.id.report_submitted_date);
        // The submitted label is shown without a date.
        submittedDate.setText(getString(R.string.submitted)+" ");

        FrameLayout previewImageLayout = (FrameLayout) findViewById(R.id.preview_image_layout);
        mImageListData = new ArrayList<>();
        // The adapter starts over the empty mImageListData; image attributes append to that list
        // and call onDataChange as the loop meets them.
        final ImageViewPagerAdapter adapter = new ImageViewPagerAdapter(ReportPreviewActivity.this, mImageListData);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(adapter);
        // A click on the pager opens every image full screen through onClick.
        mViewPager.setOnClickListener(this);
        mPageIndicator = (TextView) findViewById(R.id.text_pageindicator);

        // Each attribute except images inflates one row and appends it to previewContainer in list
        // order.
        for (int iii = 0; iii < mAttributeList.size(); iii++) {
            JsonModels.ReportData reportData = mAttributeList.get(iii);
            LinearLayout mLayout1 = (LinearLayout) getLayoutInflater().inflate(R.layout.preview_data_layout_1, null);
            TextView attributeType = (TextView) mLayout1.findViewById(R.id.attribute_type);
            TextView contentTextView = (TextView) mLayout1.findViewById(R.id.content_text_view);
            TextView subAttributeTypeText = (TextView) mLayout1.findViewById(R.id.subattribute_type);
            TextView subContentText = (TextView) mLayout1.findViewById(R.id.subcontent_text_view);
            // The sub label and sub value stay hidden unless a case 19 attribute sets them
            // visible.
            subAttributeTypeText.setVisibility(View.GONE);
            subContentText.setVisibility(View.GONE);
            // element type ids of the report attributes
            switch (Integer.parseInt(reportData.ele_type_id)) {
                // These types show the display name and only the first value; a null or empty
                // values array leaves the content text blank. Cases 2, 13, 15, 16 and 17 below do
                // the same.
                case 1:
                case 3:
                case 5:
                case 7:
                case 14:
                case 18:
                    attributeType.setText(reportData.display_name);
                    if (reportData.values != null && reportData.values.length > 0) {
                        contentTextView.setText(reportData.values[0]);
                    }
                    break;
                case 2:
                    attributeType.setText(reportData.display_name);
                    if (reportData.values != null && reportData.values.length > 0) {
                        contentTextView.setText(reportData.values[0]);
                    }
                    break;
                case 9:
                    // images go to the pager instead of the attribute list
                    if (reportData.values != null && reportData.values.length > 0) {
                        for (int jjj = 0; jjj < reportData.values.length; jjj++) {
                            ReportsJsonModel.ReportDefaultValue defaultValue = new ReportsJsonModel.ReportDefaultValue();
                            defaultValue.id = reportData.id;
                            defaultValue.value = reportData.values[jjj];
                            mImageAttributeList.add(defaultValue);
                        }
                        previewImageLayout.setVisibility(View.VISIBLE);
                        mImageListData.addAll(Arrays.asList(reportData.values));
                        adapter.onDataChange(mImageListData);
                    }
                    // continue skips the addView at the end of the loop, so image attributes get
                    // no row in the list.
                    continue;
                case 8:
                    attributeType.setText(reportData.display_name);
                    if (reportData.values != null && reportData.values.length > 0) {
                        // A single empty string counts as no selection and leaves the content
                        // blank; otherwise each value becomes a line of bullet, space and value,
                        // and trim drops the final newline, so two values give two bullet lines.
                        if (reportData.values.length != 1 || !reportData.values[0].equals("")) {
                            String checkList = "";
                            for (int index = 0; index < reportData.values.length; index++) {
                                checkList += getString(R.string.bullet) + " " + reportData.values[index] + "\n";
                            }
                            contentTextView.setText(checkList.trim());
                        }
                    }
                    break;
                case 13:
                    attributeType.setText(reportData.display_name);
                    if (reportData.values != null && reportData.values.length > 0) {
                        contentTextView.setText(reportData.values[0]);
                    }
                    break;
                case 15:
                case 16:
                    attributeType.setText(reportData.display_name);
                    if (reportData.values != null && reportData.values.length > 0) {
                        contentTextView.setText(reportData.values[0]);
                    }
                    break;
                case 17:
                    attributeType.setText(reportData.display_name);
                    if (reportData.values != null && reportData.values.length > 0) {
                        contentTextView.setText(reportData.values[0]);
                    }
                    break;
                case 19:
                    attributeType.setText(reportData.display_name);
                    if (reportData.values != null && reportData.values.length > 0) {
                        contentTextView.setText(reportData.values[0]);
                        // The sub views become visible whenever the first value is non-null and a
                        // sub type is set, even if sub_values is empty; then only the sub label
                        // has text.
                        if (reportData.values[0] != null && reportData.sub_ele_type_id != null) {
                            subAttributeTypeText.setVisibility(View.VISIBLE);
                            subContentText.setVisibility(View.VISIBLE);
                            // sub_ele_type_id must also be numeric for parseInt.
                            int subEleType = Integer.parseInt(reportData.sub_ele_type_id);
                            switch (subEleType) {
                                case 1:
                                case 2:
                                case 3:
                                case 5:
                                case 7:
                                case 13:
                                case 14:
                                case 15:
                                case 16:
                                case 17:
                                case 18:
                                    subAttributeTypeText.setText(reportData.sub_display_name);
                                    if (reportData.sub_values != null && reportData.sub_values.length > 0) {
                                        subContentText.setText(reportData.sub_values[0]);
                                    }
                                    break;
                                case 8:
                                    subAttributeTypeText.setText(reportData.sub_display_name);
                                    if (reportData.sub_values != null && reportData.sub_values.length > 0) {
                                        // Same empty-selection rule and bullet formatting as the
                                        // main checklist case, applied to the sub values.
                                        if (reportData.sub_values.length != 1 || !reportData.sub_values[0].equals("")) {
                                            String checkList = "";
                                            for (int index = 0; index < reportData.sub_values.length; index++) {
                                                checkList += getString(R.string.bullet) + " " + reportData.sub_values[index] + "\n";
                                            }
                                            subContentText.setText(checkList.trim());
                                        }
                                    }
                                    break;
                                // Other sub types leave the sub views visible but without text.
                                default:
                                    break;
                            }
                        }

                    }
                    break;
                // Unlisted types still get a row, with no label or content set.
                default:
                    break;
            }
            // Only loop index 0 gets the top margin; if the first attribute is an image it adds no
            // row, and then no row gets the margin.
            if (iii == 0) {
                previewContainer.addView(mLayout1, getMarginParams());
            } else {
                previewContainer.addView(mLayout1);
            }
        }
    }

    /**
     * Full width, height wrapping its content, with a top margin of padding_xlarge and no other
     * margins.
     */
    public LinearLayout.LayoutParams getMarginParams() {
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lparams.setMargins(0, (int) getResources().getDimension(R.dimen.padding_xlarge), 0, 0);
        return lparams;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Saving acts only when offline; if the network is back, the click refreshes the
            // buttons so the submit card replaces the save button.
            case R.id.save_report: {
                if (!NetworkUtil.getConnectivity(this, false)) {
                    ReportsJsonModel.ReportType reportsTypeObject = ReportsTypeHelper.
                            getInstance(this).
                            getReportTypeList().
                            getByKey(mReportId);
                    // show_popup 1 shows the type's popup text first, and its okay button then
                    // calls saveReportOffline; a missing type saves directly.
                    if (reportsTypeObject != null && reportsTypeObject.show_popup == 1) {
                        showAlert(reportsTypeObject.popup_text, false, false);
                    } else {
                        saveReportOffline();
                    }
                } else {
                    onConnectionChanged();
                }
            }
            break;
            case R.id.submit_my_report:
                // The connectivity check here passes true as its second argument, unlike the other
                // calls in this class.
                if (NetworkUtil.getConnectivity(this, true)) {
                    ReportsJsonModel.ReportType reportsTypeObject = ReportsTypeHelper.
                            getInstance(this).
                            getReportTypeList().
                            getByKey(mReportId);
                    if (reportsTypeObject != null && reportsTypeObject.show_popup == 1) {
                        // The popup path calls sendReport from its okay button.
                        showAlert(reportsTypeObject.popup_text, true, true);
                    } else {
                        sendReport();
                    }
                }else {
                    // With no network the click does not send, and the refresh shows the
                    // save-offline button instead.
                    onConnectionChanged();
                }
                break;
            case R.id.cancel_info:
                // Slides the info panel out over 300 ms using the same offset as the initial hide
                // in onCreate.
                mSaveReportInfoView.animate().alpha(0f).
                        setDuration(300l).
                        setInterpolator(new AccelerateInterpolator()).
                        translationY(mSaveReportInfoView.getHeight() + (getResources().getDimension(R.dimen.dp_14) * 2)).start();
                break;
            case R.id.image_report_info:
                // Brings the panel back to full opacity and its laid-out position; the panel is
                // shown only through this click.
                mSaveReportInfoView.animate().alpha(1f).
                        setDuration(300l).
                        setInterpolator(new AccelerateInterpolator()).
                        translationY(0).start();
                break;
            case R.id.view_pager:
                // The whole image list goes to FullImageActivity, not just the current page.
                Intent intent = new Intent(this,FullImageActivity.class);
                intent.putStringArrayListExtra(IMAGE_URL, mImageListData);
                startActivity(intent);
                break;
        }

    }

    /**
     * The new entry is inserted before the draft is deleted by mDraftId, the id the screen was
     * opened with; the local alarm is set only when local notifications are enabled in
     * preferences.
     */
    private void saveReportOffline() {
        insertReportIntoReportTable();
        if (AppPreference.getInstance(ReportPreviewActivity.this).getLocalNotification()) {
            TimeUtils.setalarm(this);
        }
        AppPreference.getInstance(this).setIsOfflineSumbitReport(true);
        ReportsHelper.
                getInstance(ReportPreviewActivity.this).
                deleteDraftOrOfflineSubmittedReports(mDraftId);
        Intent intent = new Intent();
        // The "draft" extra lets the caller tell an offline save from a server submission, which
        // returns RESULT_OK without it.
        intent.putExtra("draft", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The default timestamp is the current time in whole seconds, for example 5,500 ms gives "5";
     * when a stored entry exists for mDraftId, its updated_on is sent instead.
     */
    private void sendReport() {
        String reportUpdatedTime = String.valueOf(System.currentTimeMillis() / 1000);
        JsonModels.UpdatedObject updateObject = ReportsHelper.
                getInstance(this).
                getmUnarchiveReports().
                getByKey(mDraftId);
        if (updateObject != null) {
            reportUpdatedTime = "" + updateObject.updated_on;
        }
        // Only the attribute data is converted to JSON here; image values travel separately in
        // mImageAttributeList.
        JSONObject[] attriList = ReportsHelper.
                getInstance(this).
                getJsonObjectArray(mAttributeList);
        // The activity is passed as both arguments after the image list; it implements AppRequest,
        // whose callbacks below manage the progress dialog and the result.
        RequestApi.getInstance().
                    sendReportToServer(mImageAttributeList, this, this, mReportId, isAnonymous, reportUpdatedTime, attriList);
    }

    private void insertReportIntoReportTable() {
        JsonModels.UpdatedObject submitReport = new JsonModels.UpdatedObject();
        // The id comes from a counter in preferences, decremented and saved back, so a counter of
        // 0 gives this report -1 and the next one -2.
        submitReport.id = AppPreference.getInstance(this).getReportDraftID() - 1;
        AppPreference.getInstance(this).setReportDraftID(submitReport.id);
        submitReport.color = "dark_orange";
        // Fixed color, status and offlineReport values are stored with the entry along with the
        // report name, type id, anonymous flag, info-screen flag and the attribute list.
        submitReport.status = "PENDING AUTO SUBMIT";
        submitReport.report_type = mReportName;
        long currentTime = System.currentTimeMillis() / 1000;
        // received_date holds the current time in seconds as a string, while updated_on holds it
        // as a number.
        submitReport.received_date = String.valueOf(currentTime);
        submitReport.updated_on = currentTime;
        submitReport.report_type_id = mReportId;
        submitReport.offlineReport = 2;
        submitReport.is_anonymous = isAnonymous;
        submitReport.reportData = mAttributeList;
        submitReport.has_info_screen = mHasInfoScreen;
        submitReport.updated_on = System.currentTimeMillis() / 1000;
        // The entry goes into the in-memory unarchived map under its new id before insertReport
        // stores it.
        ReportsHelper.getInstance(this).
                getmUnarchiveReports().
                add(submitReport.id, submitReport);
        ReportsHelper.
                getInstance(this).
                insertReport(submitReport);
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> baseTask) {
        showProgressDialog();
    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> baseTask) {
        // The dialog is hidden before the response is checked, so it closes on both success and
        // error.
        hidePorogressDialog();
        // The draft is deleted only when the response has no error, so a server-side error keeps
        // the local draft.
        if (!NetworkUtil.hasResponseError(this, baseTask.getErrorResponse(), true)) {
            ReportsHelper.
                    getInstance(ReportPreviewActivity.this).
                    deleteDraftOrOfflineSubmittedReports(mDraftId);
            // Finishing is posted 100 ms later on a new Handler; the result intent carries no
            // extras.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            }, 100);
        }
    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> baseTask) {
        // A failed request keeps the screen and the local draft and only shows the submit error
        // message.
        hideProgressDialog();
        showNoAttributeAlertDialog(getString(R.string.submit_report_error));
    }

    @Override
    public void onConnectionChanged() {
        if (mSubmitReportTextView != null && mSaveReportInfoView != null) {
            boolean isAvailable = NetworkUtil.getConnectivity(this, false);
            // Exactly one action is offered: online hides the save button and shows the submit
            // card, offline shows the save button and makes the submit card invisible while it
            // keeps its space.
            mSaveReportView.setVisibility(isAvailable ? View.GONE : View.VISIBLE);
            mparentSubmitNewReport.setVisibility(isAvailable ? View.VISIBLE : View.INVISIBLE);
            // Going online hides the info panel instantly; going offline does not reopen it.
            if(isAvailable) {
                mSaveReportInfoView.animate().alpha(0f).
                        setDuration(0l).
                        setInterpolator(new AccelerateInterpolator()).
                        translationY(mSaveReportInfoView.getHeight() + (getResources().getDimension(R.dimen.dp_14) * 2)).start();
            }
        }
        super.onConnectionChanged();
    }


    /**
     * The okay button dismisses the dialog and then saves offline when online is false or sends
     * when it is true; the cancel button is made visible and only dismisses.
     */
    private void showAlert(String message,final boolean online,boolean showNegativeButton) {
        final Dialog dialog = new Dialog(ReportPreviewActivity.this, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.dialog_alert);
        // With outside touches ignored here and every key consumed below, including back, only the
        // two buttons close the dialog.
        dialog.setCanceledOnTouchOutside(false);
        TextView titleView = (TextView) dialog.findViewById(R.id.text_title);
        titleView.setText(message);
        dialog.findViewById(R.id.button_okay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(!online) {
                    saveReportOffline();
                }else {
                    sendReport();
                }
            }
        });
        dialog.findViewById(R.id.view_horizontal).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.button_cancel).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true marks each key event as handled, so the dialog ignores back and
                // other keys.
                return true;
            }
        });
        dialog.show();
    }
}
