/*
 * Lists the report types of one report group and opens the next step for the type the user taps.
 * The group is looked up in the local group store by the "key_report_id" in the launching intent's
 * "data" bundle, and its updated type list fills the adapter. A tap copies the type's details into
 * fields and registers this activity as the attribute helper's listener. It then either requests
 * attributes from the server when connected, or checks the locally stored attributes straight
 * away. The check runs after a failed request, when offline, or when onDataLoaded reports
 * "report_attribute". It opens the info screen or the details screen, or shows an alert when there
 * are no attributes, and an OK result from the next screen is passed back to this screen's caller.
 */
package com.app.twoway.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.twoway.R;
import com.app.twoway.adapter.ReportTypesSearchAdapter;
import com.app.twoway.data.AppConstant;
import com.app.twoway.database.reportAttributes.ReportAttributeHelper;
import com.app.twoway.database.reportsgroup.ReportsGroupHelper;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.ReportsJsonModel;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.util.SortedListHashMap;

/**
 * class for select report type of the selected report group.
 */
public class ReportTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener, AppRequest, OnDataLoadListener, AppConstant{

    private ReportTypesSearchAdapter mSearchAdapter;
    private int mSelectedReportTypeId;
    private String mSelectedReportName;
    private String mSelectedReportDesc;
    private boolean isAnonymous, isAnonymousDefault;
    private String mTermsConditionsContent;
    private String mInfoScreenContent;
    private int mHasInfoScreen;
    private String mInfoImage;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the info screen and the details screen are started with this request code, so an OK
        // result from either one closes this screen and forwards the same result data.
        if (requestCode == ACTIVITY_REPORT_DETAILS_REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restartActivity();
        setContentView(R.layout.activity_report_list_v3);
        initToolbar();
        initViews();

        // Without the "data" bundle the title keeps its default and the adapter gets no data, so
        // the empty view is shown.
        Bundle data = getIntent().getBundleExtra("data");
        if (data != null) {
            int reportId = data.getInt("key_report_id");
            ReportsJsonModel.ReportGroup reportGroup = ReportsGroupHelper.getInstance(this).getReportGroups().getByKey(reportId);
            // An explicit "key_report_name" takes priority over the stored group's name for the
            // title.
            if (data.containsKey("key_report_name")) {
                setTitle(data.getString("key_report_name"));
            } else if (reportGroup != null) {
                setTitle(reportGroup.name);
            }
            // The list is filled only when the group, its reportType and its updated list are all
            // non-null; otherwise the empty view stays visible.
            if (reportGroup != null) {
                if (reportGroup.reportType != null) {
                    if (reportGroup.reportType.updated != null) {
                        mSearchAdapter.onChangedListData(reportGroup.reportType.updated);
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every value the later delayed check needs is copied into fields here, because that check
        // reads these fields rather than the adapter item.
        mSelectedReportTypeId = mSearchAdapter.getItem(position).id;
        mSelectedReportName = mSearchAdapter.getItem(position).name;
        isAnonymous = mSearchAdapter.getItem(position).is_anonymous == 1;
        isAnonymousDefault = mSearchAdapter.getItem(position).is_anonymous_default == 1;
        // An empty or null description falls back to hint_desc.
        mSelectedReportDesc = (TextUtils.isEmpty(mSearchAdapter.getItem(position).description) ? mSearchAdapter.getItem(position).hint_desc : mSearchAdapter.getItem(position).description);
        mHasInfoScreen = mSearchAdapter.getItem(position).has_info_screen;
        mInfoScreenContent = mSearchAdapter.getItem(position).info_screen_content;
        mTermsConditionsContent = mSearchAdapter.getItem(position).terms_conditions;
        mInfoImage = mSearchAdapter.getItem(position).image;
        // The listener is registered before loading, so the helper's data events for this type
        // reach onDataLoaded.
        ReportAttributeHelper.getInstance(this).setListner(this);
        ReportAttributeHelper.getInstance(this).getReportAttributeData(mSelectedReportTypeId);
        // The stored timestamp must be a numeric string, because Long.parseLong throws
        // NumberFormatException otherwise.
        String lastTimestamp = ReportAttributeHelper.getInstance(this).getLastTimeStamp();
        if (NetworkUtil.getConnectivity(this, false)) {
            RequestApi.getInstance().getAtributes(this, this, mSelectedReportTypeId, Long.parseLong(lastTimestamp));
        } else {
            // When offline, no request is made and the check uses only the attributes already
            // stored on the device.
            checkForNoAttributeAndSync();
        }
    }

    /**
     * Method for initialize views of the screen.
     */
    private void initViews() {
        ListView listView = (ListView) findViewById(R.id.list);
        mSearchAdapter = new ReportTypesSearchAdapter(this);
        listView.setAdapter(mSearchAdapter);
        listView.setEmptyView(findViewById(R.id.empty_view));
        listView.setOnItemClickListener(this);
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> task) {
        showProgressDialog();
    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {
        hidePorogressDialog();
        // This does not navigate by itself; navigation follows only when onDataLoaded receives the
        // "report_attribute" event.
        ReportAttributeHelper.getInstance(this).getData(mSelectedReportTypeId);
    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> task) {
        hidePorogressDialog();
        // A failed request still continues with whatever attributes are stored locally, so an
        // error does not block the user if data is cached.
        checkForNoAttributeAndSync();
    }

    @Override
    public void onDataLoaded(String eventType) {
        if ("report_attribute".equals(eventType)) {
            checkForNoAttributeAndSync();
        }
    }

    /**
     * The bundle is built from the fields set in onItemClick, so this method is only meaningful
     * after a type has been tapped.
     */
    public void checkForNoAttributeAndSync() {
        final Bundle bundle = new Bundle();
        bundle.putString("key_report_name", mSelectedReportName);
        bundle.putInt("key_report_id", mSelectedReportTypeId);
        bundle.putString("key_report_desc", mSelectedReportDesc);
        bundle.putBoolean("anonymous", isAnonymous);
        bundle.putBoolean("anonymous_default", isAnonymousDefault);

        // new Handler() posts to the current thread's looper, and the attribute list is read when
        // the runnable runs 100 ms later, not when it is scheduled.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SortedListHashMap<Integer, ReportsJsonModel.ReportAttribute> attributeList = ReportAttributeHelper.getInstance(ReportTypeActivity.this).getReportAttributeList();
                if (attributeList != null && attributeList.size() != 0) {
                    // Only a value of 1 routes to the info screen with the four extra info keys;
                    // any other value opens the details screen with just the five base keys.
                    if (mHasInfoScreen == 1) {
                        bundle.putInt("hasinfoscreen", mHasInfoScreen);
                        bundle.putString("infoscreen_content", mInfoScreenContent);
                        bundle.putString("terms_conditions", mTermsConditionsContent);
                        bundle.putString("image", mInfoImage);
                        switchActivityForResult(ApplicationInformationActivity.class, bundle,ACTIVITY_REPORT_DETAILS_REQUEST_CODE);
                    } else {
                        switchActivityForResult(ReportDetailsActivity.class, bundle, ACTIVITY_REPORT_DETAILS_REQUEST_CODE);
                    }
                }else{
                    showNoAttributeAlertDialog(getString(R.string.no_attribute_msg));
                }
            }
        }, 100);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Replaces the default exit animation with a slide to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
