/*
 * Lists surveys page by page from a network request, shows an empty or no-connection message when
 * nothing is loaded, and opens a survey screen for rows the user may act on. The first page is
 * requested once the host activity is created, and again after any OK result from the opened
 * survey screen. Responses arrive through onRequestCompleted, which appends rows to the adapter,
 * advances mPageCount and decides whether the load-more row stays visible. Tapping that row
 * requests mPageCount with the same page size, and the load-more spinner doubles as an in-flight
 * flag.
 */
package com.app.twoway.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.activity.StartSurveyActivity;
import com.app.twoway.adapter.SurveyAdapterV3;
import com.app.twoway.data.FirebaseAnalyticsConstant;
import com.app.twoway.data.NavListStringData;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.JsonModels;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.util.UtilityFunctions;

public class SurveyFragment extends BaseFragment implements AppRequest, AdapterView.OnItemClickListener, View.OnClickListener, FirebaseAnalyticsConstant {

    /**
     * Page size sent with every survey request; a response with exactly this many items is taken
     * to mean another page may exist.
     */
    private static final int LENGTH = 20;
    /**
     * Number of the next page to request; reset to 1 for a fresh load and advanced only when a
     * response carries at least one survey.
     */
    private int mPageCount = 1;
    private SurveyAdapterV3 mListAdapter;
    private ListView mListView;
    private ProgressBar mProgressBar;
    private TextView mSurveyFoundTextView;
    private View mNoInterbentConnectionView;

    private View mLoadMoreView;
    private ProgressBar mLoadMoreProgressBar;
    private TextView mLoadMoreTextView;

    @Override
    public void onActivityResult(int recCode, int resCode, Intent data) {
        super.onActivityResult(recCode, resCode, data);
        // Any OK result, whatever the request code, drops all loaded rows and reloads from page 1;
        // the load-more row stays hidden until that page arrives.
        if (resCode == Activity.RESULT_OK) {
            mPageCount = 1;
            showLoadMoreView(false);
            mListAdapter.clearData();
            mProgressBar.setVisibility(View.VISIBLE);
            RequestApi.getInstance().getSurveys(this , getActivity(), mPageCount, LENGTH, "1");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        restartApp();

        Bundle items = new Bundle();
        items.putString("item_name","SURVEY SCREEN");
        eventAnalytic(items, "survey_screen");


        return inflater.inflate(R.layout.fragment_survey, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initToolbar();

        String surveyTitleString = NavListStringData.getInstance(getActivity()).getSurveyString();

        setTitle(!TextUtils.isEmpty(surveyTitleString) ? surveyTitleString : getString(R.string.surveys));

        mSurveyFoundTextView = (TextView) findView(R.id.no_survey_found);
        mNoInterbentConnectionView = findView(R.id.no_internet_connection);

        mListView = (ListView) findView(R.id.list);

        mListAdapter = new SurveyAdapterV3(getActivity());
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);

        mProgressBar = (ProgressBar) findView(R.id.progress_bar);

        mLoadMoreTextView = (TextView) findView(R.id.load_more_text_view);
        mLoadMoreProgressBar = (ProgressBar) findView(R.id.progress_bar_load_more);

        mLoadMoreView = findView(R.id.load_more_view);
        // Hidden until a response shows there may be more to load.
        showLoadMoreView(false);
        mLoadMoreView.setOnClickListener(this);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_transparent_footer, null);
        mListView.addFooterView(view);

        mPageCount = 1;
        // Offline, no request is sent and the empty-state check shows the no-connection view
        // instead of the spinner.
        if (NetworkUtil.getConnectivity(getActivity(),false)) {
            mProgressBar.setVisibility(View.VISIBLE);
            RequestApi.getInstance().getSurveys(this, getActivity(), mPageCount, LENGTH, "1");
        } else {
            setSurveyOrConnectionNotFoundMsg();
        }
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> task) {

    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {
        // The callback can arrive after the fragment has lost its activity or view, and the views
        // below would then be unusable, so the response is dropped.
        if (getActivity() == null || getView() == null) return;

        boolean isShowLoadMoreView = false;

        // Only a survey response of the expected model type adds rows; any other task still falls
        // through to hide the spinners and refresh the empty-state views.
        if (task.getTag().toString().contains(GET_SURVEYS_URL) && task.getResponseObject() instanceof JsonModels.Surveys) {
            JsonModels.Surveys surveys = (JsonModels.Surveys) task.getResponseObject();

            if ((surveys != null) && (surveys.updated != null && surveys.updated.size() != 0)) {
                mListAdapter.loadData(surveys.updated, surveys.server_time);
                // The row stays after the first page whatever its size, and later only for a full
                // page: a second page of 20 keeps it, one of 12 hides it. An empty response hides
                // it and leaves the page number unchanged.
                isShowLoadMoreView = ((surveys.updated.size() == LENGTH) || mPageCount == 1);

                mPageCount++;
            }
        }

        performOnRequestCompletedTask();
        showLoadMoreView(isShowLoadMoreView);
    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> task) {
        // Failure adds no rows, so the load-more row keeps its current visibility while the
        // spinners are cleared.
        if (getView() == null) return;

        performOnRequestCompletedTask();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (mListAdapter != null && mListAdapter.getCount() >= 1) {
            JsonModels.SurveyObj survey = mListAdapter.getItem(position);

            if (survey == null) return;
            // An expired survey opens only to show results that exist (show_results is 1 and at
            // least one participant), and an open survey opens only if it is not yet completed;
            // every other row ignores the tap.
            if (survey.isExpired && survey.show_results != 1) return;
            if (!survey.isExpired && survey.is_completed == 1) return;
            if (survey.isExpired && survey.show_results == 1 && survey.total_participant < 1) return;

            Intent intent = new Intent(getActivity(), StartSurveyActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putInt("id", survey.id);
            bundle.putString("title", survey.name);
            bundle.putString("description", survey.description);
            bundle.putInt("type", survey.type);
            bundle.putInt("question_count", survey.total_questions);
            bundle.putInt("participant_count", survey.total_participant);
            // Set only for the expired-with-results case, so the next screen can tell viewing
            // results from taking the survey.
            bundle.putBoolean("show_response", survey.isExpired && survey.show_results == 1 ? true : false);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("data", bundle);
            this.startActivityForResult(intent, REQUEST_CODE_ACTIVITY);

        }
    }

    private void performOnRequestCompletedTask() {
        mProgressBar.setVisibility(View.GONE);
        showLoadMoreProgressBar(false);
        setSurveyOrConnectionNotFoundMsg();
    }

    private void setSurveyOrConnectionNotFoundMsg() {
        // At most one of the two views is shown, and only while the adapter is empty: connected
        // gives the no-survey text, offline gives the no-connection view.
        boolean isConnected = NetworkUtil.getConnectivity(getActivity(),false);

        mSurveyFoundTextView.setVisibility(mListAdapter.getCount() == 0 && isConnected ? View.VISIBLE : View.GONE);
        mNoInterbentConnectionView.setVisibility(mListAdapter.getCount() == 0 && !isConnected ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.load_more_view:
                // A visible load-more spinner means a page request is already pending, so further
                // taps are ignored until the response clears it.
                if (mLoadMoreProgressBar.getVisibility() == View.GONE && NetworkUtil.getConnectivity(getActivity(), true)) {
                    showLoadMoreProgressBar(true);
                    RequestApi.getInstance().getSurveys(this, getActivity(), mPageCount, LENGTH, "2");
                }
                break;
        }
    }

    @Override
    public void updatedFragment(String tag) {

    }

    private void showLoadMoreView(boolean isShow) {
        mLoadMoreView.setVisibility(isShow ? View.VISIBLE : View.GONE);

        if(isShow) {
            UtilityFunctions.setListViewPaddingForLoadMoreView(mListView, mLoadMoreView);

        }else {
            UtilityFunctions.setListViewPadding(mListView, 0);
        }
    }

    private void showLoadMoreProgressBar(boolean isShow) {
        mLoadMoreProgressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the text's space so the row does not change size while
        // the spinner shows.
        mLoadMoreTextView.setVisibility(isShow ? View.INVISIBLE : View.VISIBLE);
    }
}
