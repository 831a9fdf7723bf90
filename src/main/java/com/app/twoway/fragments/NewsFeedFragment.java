/*
 * Shows a scrolling feed of newsletters, events, journals, surveys and report feedback read from
 * local database helpers. A refresh may first mark unread report feedback as read, then requests
 * the news feed, then the documents list when that section is on, and then updates the list or
 * shows a "more updates" button. The isLoading, isInitialRequest, mNewsFeedResponse,
 * clickedReportId and flag fields carry state between the network callbacks, which match requests
 * by their task tag. The fragment also keeps the notification badge and the current-issue row up
 * to date and runs a 30-minute timer that fetches the feed again. Item clicks open detail, survey
 * or report screens, and results returned from those screens reload the feed from the database.
 */
package com.app.twoway.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.twoway.R;
import com.app.twoway.activity.ApplicationInformationActivity;
import com.app.twoway.activity.BaseActivity;
import com.app.twoway.activity.EventActivity;
import com.app.twoway.activity.JournalDetailActivity;
import com.app.twoway.activity.LiveFeedsActivity;
import com.app.twoway.activity.MainTabViewActivity;
import com.app.twoway.activity.NewsletterDetailActivity;
import com.app.twoway.activity.NotificationsActivity;
import com.app.twoway.activity.ReportDataActivity;
import com.app.twoway.activity.ReportDetailsActivity;
import com.app.twoway.activity.ReportTypeActivity;
import com.app.twoway.activity.StartSurveyActivity;
import com.app.twoway.adapter.NewsFeedRecyclerAdapter;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.AppPreference;
import com.app.twoway.data.FirebaseAnalyticsConstant;
import com.app.twoway.data.NavListStringData;
import com.app.twoway.data.NavigationConstant;
import com.app.twoway.data.ParsedData;
import com.app.twoway.database.CurrentIssue.CurrentIssueHelper;
import com.app.twoway.database.Journals.JournalsHelper;
import com.app.twoway.database.NewsFeedHelper;
import com.app.twoway.database.ParentObJ;
import com.app.twoway.database.document.DocumentHelper;
import com.app.twoway.database.events.EventsHelper;
import com.app.twoway.database.newsletter.NewsLetterHelper;
import com.app.twoway.database.notifications.NotificationsHelper;
import com.app.twoway.database.reportAttributes.ReportAttributeHelper;
import com.app.twoway.database.reports.ReportsHelper;
import com.app.twoway.database.reportsgroup.ReportsGroupHelper;
import com.app.twoway.database.reportstype.ReportsTypeHelper;
import com.app.twoway.database.survey.SurveyFeedsHelper;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.listener.OnFavouriteItemClickListener;
import com.app.twoway.listener.OnItemClickRecyclerView;
import com.app.twoway.listener.onCurrentIssueDataLoadListener;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.EventJsonModel;
import com.app.twoway.object.FavouriteApiDataModel;
import com.app.twoway.object.JournalsJsonModel;
import com.app.twoway.object.JsonModels;
import com.app.twoway.object.NewsLettersJsonModel;
import com.app.twoway.object.ReportsJsonModel;
import com.app.twoway.util.NavigationMenuUtils;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.util.SortedListHashMap;
import com.app.twoway.util.TimeUtils;
import com.app.twoway.util.UtilityFunctions;
import com.app.twoway.views.DividerItemDecorationV3;
import com.app.twoway.widget.CircularTextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

/**
 * Acts as its own listener for network callbacks, database loads, swipe refresh, current-issue
 * loads, item clicks and favourite clicks, so one instance is passed to the adapter and to every
 * request.
 */
public class NewsFeedFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AppRequest, OnDataLoadListener, AppConstant, FirebaseAnalyticsConstant,
        NavigationConstant, onCurrentIssueDataLoadListener, OnItemClickRecyclerView, OnFavouriteItemClickListener {

    private RecyclerView mRecyclerViewNewsFeed;
    private NewsFeedRecyclerAdapter mNewsFeedAdapter;
    /**
     * isLoading stops a second feed refresh while one is in flight. isInitialRequest is true while
     * a refresh-driven feed request runs, and it tells checkForNewFeed to apply the data at once
     * instead of offering the "more updates" button.
     */
    private boolean isInitialRequest, isLoading;
    private TextView moreUpdatesView;
    /**
     * Holds the news feed response between its arrival and the end of the optional documents
     * request, when taskAfterNewsFeedApiResponse uses it.
     */
    private JsonModels.NewsFeedResponse mNewsFeedResponse;
    private TextView mEmptyTextView;
    private LinearLayout mLayoutStreaming;
    /**
     * Filled in onDataChange with the items whose view_status is not 1. The same list is sent to
     * the server as viewed, and it is marked viewed locally when the "tag_mark_viewed" request
     * succeeds.
     */
    private ArrayList<ParentObJ> mFeedsNewList;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CircularTextView mCountBadge;
    private FeedBroadcastReceiver registerReceiver;
    /**
     * flag is set each time a database load finishes and is cleared by updatedFragment, so a
     * single load allows at most one reload from there.
     */
    private boolean isReceiverRegistered,flag;
    private ProgressBar mProgressBar;
    /**
     * Report type id waiting to be opened once report data arrives; -1 means none is pending.
     */
    private int clickedReportId = -1;
    private Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mFeedsNewList =new ArrayList<>();
        // Requests notifications newer than the last stored timestamp only when online. The badge
        // is set when that request completes.
        if (NetworkUtil.getConnectivity(getActivity(), false)) {
            RequestApi.getInstance().getNotifications(this, getActivity(), NotificationsHelper.getInstance(getActivity()).getLastTimeStamp(), 1);
        }
        // Current issues are requested on every create, from the network or else from the
        // database.
        sendCurrentIssueRequest();
    }

    //send request for current issue api
    private void sendCurrentIssueRequest() {
        // Both branches reach getCurrentIssueData: the network path through onRequestCompleted or
        // onRequestFailed, which reload the database helper.
        if (NetworkUtil.getConnectivity(getContext(), false)) {
            RequestApi.getInstance().getCurrentIssues(this,  getActivity());
        } else
            CurrentIssueHelper.getInstance(getActivity()).loadData(this);
    }

    //get current issue data from database
    @Override
    public void getCurrentIssueData(ArrayList<JsonModels.CurrentIssueObj> currentIssueObjsList) {
        // Data that arrives before onActivityCreated has built the adapter is dropped.
        if (mNewsFeedAdapter != null)
            mNewsFeedAdapter.onCurrentIssueDataChanged(currentIssueObjsList);
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        restartApp();
        // A fresh timer is made for each view creation and is cancelled only in onDestroy.
        timer = new Timer();
        initTimer();
        Bundle bundle = new Bundle();
        bundle.putString("item_name", "ACTIVITY FEED SCREEN");
        eventAnalytic(bundle, "activity_feed_screen");
        // Inflated without a parent. The layout's views are looked up later in onActivityCreated
        // through findView.
        return layoutInflater.inflate(R.layout.fragment_newsfeed, null, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initToolbar();
        // The title configured for the feed in navigation data is used, or the built-in string
        // when that is empty. The same title fills the empty-list message.
        String navTitle = NavListStringData.getInstance(getActivity()).getFeedString();
        if (TextUtils.isEmpty(navTitle))
            navTitle = getString(R.string.news_feed);
        setTitle(navTitle);
        mCountBadge = (CircularTextView) findView(R.id.text_notificationcount);
        mCountBadge.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.red));
        FrameLayout mBellLayout = (FrameLayout) findView(R.id.frame_layout_bell);
        mBellLayout.setVisibility(View.VISIBLE);
        mBellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNotificationsActivity();
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_list);

        mRecyclerViewNewsFeed = (RecyclerView) findView(R.id.recycler_view_news_feed);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                false);
        mRecyclerViewNewsFeed.setLayoutManager(layoutManager);
        DividerItemDecorationV3 itemDecoration = new DividerItemDecorationV3(getActivity(), R.color.divider_listing_item_color, R.dimen.dp_1);
        mRecyclerViewNewsFeed.addItemDecoration(itemDecoration);
        // The fragment fills three listener roles for the adapter: feed item clicks, current-issue
        // clicks and favourite clicks.
        mNewsFeedAdapter = new NewsFeedRecyclerAdapter(getActivity(), this, this, this);
        mRecyclerViewNewsFeed.setAdapter(mNewsFeedAdapter);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mEmptyTextView = (TextView) findView(R.id.empty_view);
        mEmptyTextView.setText(String.format(getString(R.string.no_news_feed), navTitle));

        moreUpdatesView = (TextView) findView(R.id.updates);
        moreUpdatesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Applies the pending updates by reloading the feed from the database and hiding
                // the button. The list scrolls to the top only when it already has rows.
                mProgressBar.setVisibility(View.VISIBLE);
                setAdapter();
                if (mRecyclerViewNewsFeed != null && mRecyclerViewNewsFeed.getChildCount() > 0)
                    mRecyclerViewNewsFeed.scrollToPosition(0);
            }
        });

        mLayoutStreaming = (LinearLayout) findView(R.id.linear_layout_streaming);
        mLayoutStreaming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLiveFeedsActivity();
            }
        });

        mProgressBar = (ProgressBar) findView(R.id.progress_bar);
        mProgressBar.setVisibility(View.VISIBLE);
        // The first load goes to the network when online and to the local feed otherwise. Either
        // way the progress bar is hidden once notifyAdapter runs.
        if (NetworkUtil.getConnectivity(getActivity(), false))
            onRefresh();
        else
            NewsFeedHelper.getInstance(getActivity()).loadData(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("event_status_updated");
        filter.addAction("report_feedback_loaded");


        //Registering receiver
        if (registerReceiver == null) {
            registerReceiver = new FeedBroadcastReceiver();
            if (!isReceiverRegistered) {
                getActivity().registerReceiver(registerReceiver, filter);
                isReceiverRegistered = true;
            }
        }
    }

    /**
     * Counts from 1 to 99 are shown as digits at the 11sp size. Above 99 the "ninety-nine plus"
     * string is shown at the smaller 8sp size, so 150 shows that string. Zero or a negative count
     * leaves the badge as it was.
     */
    private void setBadge(int count) {
        if (count > 0 && count <= 99) {
            int dotSize = UtilityFunctions.getDimensionInPixels(getActivity(), R.dimen.font_11sp);
            mCountBadge.setmContentSize(dotSize);
            mCountBadge.setContent(String.valueOf(count));
            mCountBadge.setVisibility(View.VISIBLE);
        } else if (count > 99) {
            mCountBadge.setContent(getString(R.string.ninetynine_plus));
            int dotSize = UtilityFunctions.getDimensionInPixels(getActivity(), R.dimen.font_8sp);
            mCountBadge.setmContentSize(dotSize);
            mCountBadge.setVisibility(View.VISIBLE);
        }
    }

    private void openNotificationsActivity() {
        // The badge is hidden when the screen opens. The count is read again only after the next
        // notifications request.
        mCountBadge.setVisibility(View.GONE);
        Intent intent = new Intent(getActivity(), NotificationsActivity.class);
        startActivity(intent);
    }

    private void openLiveFeedsActivity() {
        // Request code 2500 is matched in onActivityResult, which hides the streaming bar when the
        // live feed screen returns OK.
        if (NetworkUtil.getConnectivity(getActivity(), true))
            switchActivityForResult(LiveFeedsActivity.class, 2500);
    }

    @Override
    public void onRefresh() {
        Log.e("feed","onRefresh");
        // When a load is already running or the device is offline, the only effect is stopping the
        // swipe spinner.
        if (!isLoading && NetworkUtil.getConnectivity(getActivity(), false)) {
            isLoading = true;
            // With unread report feedback and the reports section on, any unsent report updates go
            // to the server first. That request's completion clears isLoading and the unread flag
            // and calls onRefresh again, which then goes straight to getFeedData.
            if (AppPreference.getInstance(getActivity()).getIsReportUnread() && NavigationMenuUtils.FRAGMENT_REPORT_STATUS) {
                SortedListHashMap<Integer, JsonModels.UpdatedObject> updateddataMap = ReportsHelper.getInstance(getActivity()).getAllUnsentReport();
                int size = updateddataMap.size();
                // If the unread flag is set but no unsent reports exist, the feed is requested
                // directly.
                if (size > 0)
                    RequestApi.getInstance().markFeedBackRead(this, getActivity(), updateddataMap);
                else {
                    // isInitialRequest is set before each refresh-driven fetch so the response
                    // replaces the list directly.
                    isInitialRequest = true;
                    getFeedData();
                }
            } else {
                isInitialRequest = true;
                getFeedData();
            }
        } else
            mSwipeRefreshLayout.setRefreshing(false);
    }

    public void initTimer() {
        if (timer == null) {
            return;
        }
        // Removes cancelled tasks from the queue before a new one is scheduled.
        timer.purge();
        // First run after 1,800,000 ms (30 minutes) and then every 30 minutes.
        timer.scheduleAtFixedRate(new Task(), 1800000, 1800000);
    }

    /**
     * Runs on the Timer's own background thread, not the main thread.
     */
    class Task extends TimerTask {

        @Override
        public void run() {
            // Skipped while a refresh-driven fetch is in flight. A timer fetch leaves
            // isInitialRequest false, so new items only reveal the "more updates" button.
            if (NetworkUtil.getConnectivity(getActivity(), false) && !isInitialRequest) {
                getFeedData();
            }
        }
    }

    //made requests for all feed apis
    public void  getFeedData(){
        // Ends the call once the fragment is detached or has no view, which can happen when the
        // timer fires late.
        if (getActivity() == null || getView() == null)
            return;
        // Sends each helper's last stored timestamp for journals, events, reports and newsletters.
        RequestApi.getInstance().getNewsFeed(this, getActivity(), JournalsHelper.getInstance(getActivity()).getTimeStamp(),
                EventsHelper.getInstance(getActivity()).getLastTimeStamp(), ReportsHelper.getInstance(getActivity()).getLastUpdatedTime(),
                NewsLetterHelper.getInstance(getActivity()).getLastTimeStamp());
    }

    /**
     * Picks the screen from the item's runtime type. The request codes used here are the ones
     * onActivityResult checks before reloading the feed.
     */
    public void onItemClick(int position) {
        ParentObJ item = mNewsFeedAdapter.getItem(position);
        if (item instanceof NewsLettersJsonModel.NewsLetter) {
            Intent intent = new Intent(getActivity(), NewsletterDetailActivity.class);
            NewsLettersJsonModel.NewsLetter newsLetter = (NewsLettersJsonModel.NewsLetter) item;
            intent.putExtra("key_id", newsLetter.id);
            intent.putExtra("documents_list", ((NewsLettersJsonModel.NewsLetter) item).documents);
            startActivityForResult(intent, 1244);
            getActivity().overridePendingTransition(R.anim.bottom_to_top, R.anim.stay);

        } else if (item instanceof EventJsonModel.Event) {
            Bundle bundle = new Bundle();
            EventJsonModel.Event event = (EventJsonModel.Event) item;
            bundle.putInt("key_id", event.id);
            bundle.putString("documents_list", ((EventJsonModel.Event) item).documents);
            switchActivityForResultWithData(EventActivity.class, bundle, REQUEST_CODE_EVENT_ACTIVITY);
            getActivity().overridePendingTransition(R.anim.bottom_to_top, R.anim.stay);
        } else if (item instanceof JournalsJsonModel.JournalObject) {
            Bundle bundle = new Bundle();
            JournalsJsonModel.JournalObject event = (JournalsJsonModel.JournalObject) item;
            bundle.putInt("key_id", event.id);
            bundle.putString("documents_list", ((JournalsJsonModel.JournalObject) item).documents);
            switchActivityForResultWithData(JournalDetailActivity.class, bundle, 1243);
            getActivity().overridePendingTransition(R.anim.bottom_to_top, R.anim.stay);
        }
        else if (item instanceof JsonModels.SurveyObj) {
            JsonModels.SurveyObj surveyObj = (JsonModels.SurveyObj) item;
            if (surveyObj != null && surveyObj.is_completed != 1) {
                if (!NetworkUtil.getConnectivity(getActivity(), false)) {
                    showToastShort(getResources().getString(R.string.internet_connection_needed_to_proceed_with_survey));
                    return;
                }
                Intent intent = new Intent(getActivity(), StartSurveyActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle data = new Bundle();
                data.putInt("position", position);
                data.putInt("id", surveyObj.id);
                data.putString("title", surveyObj.name);
                data.putString("description", surveyObj.description);
                data.putInt("type", surveyObj.type);
                data.putInt("question_count", surveyObj.total_questions);
                data.putInt("participant_count", surveyObj.total_participant);
                // Results are offered only for an expired survey whose show_results is 1.
                data.putBoolean("show_response", surveyObj.isExpired && surveyObj.show_results == 1 ? true : false);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("data", data);
                startActivityForResult(intent, REQUEST_CODE_ACTIVITY);
                getActivity().overridePendingTransition(R.anim.bottom_to_top, R.anim.stay);
            }
        }
        else {
            // Any item that is not a newsletter, event, journal or survey is read as report
            // feedback, and its report_id opens the report data screen.
            Bundle bundle = new Bundle();
            int report_id = ((JsonModels.FeedBackObject) item).report_id;
            bundle.putInt("key_id", report_id);
            switchActivityForResultWithData(ReportDataActivity.class, bundle, 1235);
        }
    }

    /**
     * position carries the chosen status, 1 to 3. Any other value leaves status empty and the
     * status array empty. The event is looked up with the id argument.
     */
    public void attendEvent(int position, int id) {
        ParentObJ eventObJ = mNewsFeedAdapter.getItem(id);
        int event_id = eventObJ.id;
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(String.valueOf(event_id));
        JSONArray jsonArrayStatus = new JSONArray();
        String status = "";
        switch (position) {
            case 1:
                jsonArrayStatus.put("1");
                status = "1";
                break;
            case 2:
                jsonArrayStatus.put("2");
                status = "2";
                break;
            case 3:
                jsonArrayStatus.put("3");
                status = "3";
                break;
        }
        EventsHelper eventsHelper = EventsHelper.getInstance(getActivity());
        EventJsonModel.Event event = (EventJsonModel.Event) eventObJ;
        // The choice is stored locally as pending before any network call, so it survives going
        // offline.
        eventsHelper.markAsEventAttend(event, status, "PENDING AUTO SUBMIT");
        // Online, the status is posted. Offline, a preference flag records that an offline
        // submission is waiting.
        if (NetworkUtil.getConnectivity(getActivity(), false))
            RequestApi.getInstance().postEventAttendStatus(this, getActivity(), jsonArrayStatus, jsonArray, id);
        else
            AppPreference.getInstance(getActivity()).setIsOfflineSumbitEventAttendStatus(true);
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> task) {
        // The notification, current-issue, report, mark-viewed, document and favourite requests do
        // not affect the feed's loading guard. Every other request sets isLoading.
        if (task.getTag().toString().contains(GET_NOTIFICATIONS_URL) ||
                task.getTag().toString().contains(GET_CURRENT_ISSUES_URL) || task.getTag().toString().equalsIgnoreCase(GET_REPORTS_URL)
                || task.getTag().toString().equalsIgnoreCase("tag_mark_viewed") || task.getTag().toString().contains(GET_DOCUMENTS_URL)
                || task.getTag().toString().contains("tag_mark_favourite"))
            return;
        isLoading = true;
    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {
        // Responses that arrive after the view is gone are ignored.
        if (getActivity() == null || getView() == null)
            return;
        if (task.getTag().toString().contains(GET_NOTIFICATIONS_URL)) {
            int count = NotificationsHelper.getInstance(getActivity()).getNotificationUnReadCount();
            setBadge(count);
        }
        else if (task.getTag().toString().contains(GET_CURRENT_ISSUES_URL)) {
            // The network result is read back through the database helper, which then calls
            // getCurrentIssueData.
            CurrentIssueHelper.getInstance(getActivity()).loadData(this);
        } else if (task.getTag().toString().equalsIgnoreCase(GET_REPORTS_URL)) {
            // Finishes a report click that was waiting for report data.
            if (clickedReportId != -1)
                openReport();
        } else if (task.getTag().toString().equalsIgnoreCase("tag_mark_viewed")) {
            // The server accepted the viewed list, so the same items are marked viewed in the
            // local database.
            NewsFeedHelper.getInstance(getActivity()).markNewItemsInFeedsAsViewed(mFeedsNewList);
        } else if (task.getTag().toString().contains("tag_mark_favourite")) {
            boolean isSuccess = UtilityFunctions.getStatusOfMarkFavouriteApiResponse(task);
            if (isSuccess) {
                // The adapter position is the text after '@' in the tag, so a tag ending in "@4"
                // updates item 4 and records the favourite as sent with status 0.
                int position = Integer.parseInt(task.getTag().toString().split("@")[1]);
                NewsFeedHelper.getInstance(getActivity()).updateFavouriteSentStatus(mNewsFeedAdapter.getItem(position), 0);
            }
        } else if (task.getTag().toString().contains(GET_DOCUMENTS_URL)) {
            // The documents request comes after the news feed, so the feed response stored earlier
            // is applied now.
            taskAfterNewsFeedApiResponse();
        } else {
            // Every remaining tag clears isLoading before its own handling. That is why the
            // onRefresh call below is not blocked.
            isLoading = false;
            if (task.getTag().toString().equalsIgnoreCase(MARK_REPORT_FEEDBACK_URL)) {
                Log.e("feed","onRequestCompleted");
                ReportsHelper.getInstance(getActivity()).updateFeedback(0, 0, 0);
                AppPreference.getInstance(getActivity()).setIsReportUnread(false);
                onRefresh();
            }
            if (task.getTag().toString().equalsIgnoreCase(GET_NEWSFEED_URL)) {
                mNewsFeedResponse = (JsonModels.NewsFeedResponse) task.getResponseObject();
                //if the documents section is enabled send request for document api
                if (NavigationMenuUtils.FRAGMENT_DOCUMENTS_STATUS) {
                    RequestApi.getInstance().getDocuments(this, getActivity(), DocumentHelper.getInstance(getActivity()).getTimeStamp(), 1);
                } else {
                    taskAfterNewsFeedApiResponse();
                }
            }
        }
    }

    //body of function is executed after news feed api response
    private void taskAfterNewsFeedApiResponse() {
        // Does nothing when no feed response has been stored. isInitialRequest is reset only after
        // checkForNewFeed has read it.
        if (mNewsFeedResponse != null) {
            checkForNewFeed(mNewsFeedResponse);
            isInitialRequest = false;
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> t) {
        if (getView() == null)
            return;
        // A failed notifications request leaves the badge as it was.
        if (t.getTag().toString().contains(GET_NOTIFICATIONS_URL))
            return;
        else if (t.getTag().toString().contains(GET_CURRENT_ISSUES_URL)) {
            // Falls back to the stored current issues.
            CurrentIssueHelper.getInstance(getActivity()).loadData(this);
        } else if (t.getTag().toString().equalsIgnoreCase(GET_REPORTS_URL)) {
            // Still opens the pending report, using the report types cached in the database.
            if (clickedReportId != -1)
                openReport();
        } else if (t.getTag().toString().equalsIgnoreCase("tag_mark_viewed") || t.getTag().toString().contains("tag_mark_favourite"))
            return;
        else if (t.getTag().toString().contains(GET_DOCUMENTS_URL)) {
            // A failed documents request still applies the feed response already received.
            taskAfterNewsFeedApiResponse();
        } else {
            // A failed feed request shows the cached feed and clears the initial-request mark.
            // Later tags in this branch only reset the loading state.
            if (t.getTag().toString().equalsIgnoreCase(GET_NEWSFEED_URL)) {
                NewsFeedHelper.getInstance(getActivity()).loadData(this);
                isInitialRequest = false;
            }
            isLoading = false;
            mSwipeRefreshLayout.setRefreshing(false);
        }

    }

    private void notifyItemChangedInAdapter(int position) {
        if (mNewsFeedAdapter != null) {
            mNewsFeedAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onFavouriteItemClick(int position) {
        // Stores the new favourite state locally with the current GMT time and sent status 1,
        // refreshes the row, and then posts it.
        if (mNewsFeedAdapter != null) {
            ParentObJ parentObJ = mNewsFeedAdapter.getItem(position);
            long gmtCurrentTime = TimeUtils.getGMTCurrentTimeInSeconds();
            updateNewsFeedItemsDatabase(parentObJ, gmtCurrentTime, position);
            // Newsletters map to 1, events to 2 and journals to 3. Any other type keeps -1.
            int type = -1;
            if (parentObJ instanceof NewsLettersJsonModel.NewsLetter) {
                type = 1;
            } else if (parentObJ instanceof JournalsJsonModel.JournalObject) {
                type = 3;
            } else if (parentObJ instanceof EventJsonModel.Event) {
                type = 2;
            }
            ArrayList<FavouriteApiDataModel> favouriteApiDataModels = new ArrayList<>();
            FavouriteApiDataModel favouriteApiDataModel = UtilityFunctions.prepareFavouriteApiData(type, parentObJ.id, gmtCurrentTime, parentObJ.isFavourite);
            favouriteApiDataModels.add(favouriteApiDataModel);
            UtilityFunctions.markItemsFavouriteStatusOnServer(this, getActivity(), favouriteApiDataModels, position);
        }
    }

    private void updateNewsFeedItemsDatabase(ParentObJ parentObJ, long gmtCurrentTime, int position) {
        NewsFeedHelper.getInstance(getActivity()).updateFavouriteStatus(parentObJ, gmtCurrentTime, 1);
        notifyItemChangedInAdapter(position);
    }


    private void setAdapter() {
        // Hides the "more updates" button and rebuilds the list from the database.
        moreUpdatesView.setVisibility(View.GONE);
        notifyAdapter();
    }

    private void setStreamingLayoutVisibility(int visibility) {
        mLayoutStreaming.setVisibility(visibility);
    }

    private void checkForNewFeed(JsonModels.NewsFeedResponse newsFeedResponse) {
        if (newsFeedResponse != null && newsFeedResponse.data != null) {
            // The streaming bar shows only when the response lists at least one updated stream.
            if (newsFeedResponse.data.streaming != null && newsFeedResponse.data.streaming.updated != null
                    && newsFeedResponse.data.streaming.updated.size() > 0) {
                setStreamingLayoutVisibility(View.VISIBLE);
            } else {
                setStreamingLayoutVisibility(View.GONE);
            }
            // A section counts as changed when its updated list is non-empty or the survey helper
            // reports a change. A null section is skipped.
            if ((newsFeedResponse.data.events != null && newsFeedResponse.data.events.updated.size() > 0)
                    || (newsFeedResponse.data.journalsGroups != null && newsFeedResponse.data.journalsGroups.updated.size() > 0)
                    || (newsFeedResponse.data.newsletters != null && newsFeedResponse.data.newsletters.updated.size() > 0)
                    || (newsFeedResponse.data.reportRequest != null && newsFeedResponse.data.reportRequest.updated.size() > 0)
                    || SurveyFeedsHelper.getInstance(getActivity()).isSurveyUpdated()) {
                // Passes the surveys' server time to the adapter when surveys changed.
                if (newsFeedResponse.data.surveys != null && newsFeedResponse.data.surveys.updated.size() > 0) {
                    mNewsFeedAdapter.setServerTime(newsFeedResponse.data.surveys.server_time);
                }
                // A timer fetch only reveals the "more updates" button. A refresh-driven fetch
                // applies the data now.
                if (!isInitialRequest)
                    moreUpdatesView.setVisibility(View.VISIBLE);
                else
                    setAdapter();
            } else
                setAdapter();
        } else {
            // A response without data hides streaming and still reloads the list from the
            // database.
            setStreamingLayoutVisibility(View.GONE);
            setAdapter();
        }
    }

    @Override
    public void onDataLoaded(String tag) {
        // The list is refreshed only while the fragment is attached and has a view. flag is set in
        // either case.
        if (getActivity() != null && getView() != null)
            notifyAdapter();
        flag=true;
    }

    private void notifyAdapter() {
        // Reads the whole stored feed and then hides the progress bar.
        onDataChange(NewsFeedHelper.getInstance(getActivity()).getNewsFeed());
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Splits items by view_status. With statuses [1, 0, 1], two items go to newDocumentList and
     * one to oldDocumentList. A null list changes nothing.
     */
    private void onDataChange(ArrayList<ParentObJ> parentObJS) {
        if (parentObJS != null) {
            ArrayList<ParentObJ> oldDocumentList = new ArrayList<>();
            ArrayList<ParentObJ> newDocumentList = new ArrayList<>();
            for (int i = 0; i < parentObJS.size(); i++) {
                if (parentObJS.get(i).view_status == 1)
                    newDocumentList.add(parentObJS.get(i));
                else oldDocumentList.add(parentObJS.get(i));
            }
            // mFeedsNewList is replaced, not appended to, so each load reports only the current
            // set of items that are not 1.
            mFeedsNewList.clear();
            mFeedsNewList.addAll(oldDocumentList);
            mNewsFeedAdapter.onDataChanged(newDocumentList, oldDocumentList);
            // The empty message shows only when both lists are empty.
            if (newDocumentList.size() > 0 || oldDocumentList.size() > 0) {
                mEmptyTextView.setVisibility(View.GONE);
            } else {
                mEmptyTextView.setVisibility(View.VISIBLE);
            }
            UtilityFunctions.markNewItemsAsViewedOnServer(getActivity(), this, mFeedsNewList);
        }
    }

    @Override
    public void updatedFragment(String tag) {
        // Reloads only when the last load has finished and no swipe refresh is running. flag is
        // cleared first so repeated calls cause one reload.
        if(flag && !mSwipeRefreshLayout.isRefreshing()) {
            flag=false;
            NewsFeedHelper.getInstance(getActivity()).loadData(this);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // A detail, event, journal, report or survey screen returning OK triggers a database
            // reload of the feed.
            if (requestCode == 1235 || requestCode == 1244
                    || requestCode == REQUEST_CODE_EVENT_ACTIVITY || requestCode == REQUEST_CODE_ACTIVITY ||
                    requestCode == 1243) {
                NewsFeedHelper.getInstance(getActivity()).loadData(this);
            }
            else if (requestCode == 2500)
                setStreamingLayoutVisibility(View.GONE);
        }

    }

    private class FeedBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is ignored, and so is "event_status_updated". Only
            // "report_feedback_loaded" reloads the feed from the database.
            if (intent == null)
                return;
            if (intent.getAction().equals("event_status_updated"))
                return;
                //update reports feedback status
            else if (intent.getAction().equals("report_feedback_loaded"))
                NewsFeedHelper.getInstance(getActivity()).loadData(NewsFeedFragment.this);
        }
    }

    // called when a current issue item is clicked
    @Override
    public void onItemClick(View view, int position) {
        // The adapter may have no current-issue item at this position. In that case nothing opens.
        if (mNewsFeedAdapter != null) {
            JsonModels.CurrentIssueObj item = mNewsFeedAdapter.getCurrentIssueItem(position);
            if (item != null)
                startActivity(item);
        }
    }

    //open the screen for the item of the current issue
    public void startActivity(JsonModels.CurrentIssueObj currentIssueObj) {
        // ntype selects the screen: 1 newsletter, 2 event, 3 journal, 4 report by nid, 5 report
        // group by nid. Any other value opens nothing, but the transition below still runs.
        ParentObJ parentObJ = currentIssueObj.issue_data;
        switch (currentIssueObj.ntype) {
            case 1:
                startActivity(parentObJ, NewsletterDetailActivity.class);
                break;
            case 2:
                startActivity(parentObJ, EventActivity.class);
                break;
            case 3:
                startActivity(parentObJ, JournalDetailActivity.class);
                break;
            case 5:
                // The report group is looked up by nid. When it is missing, a dialog is shown
                // instead of a screen.
                ReportsJsonModel.ReportGroup relateReportGroup = ReportsGroupHelper.getInstance().getReportGroups().getByKey(currentIssueObj.nid);
                if (relateReportGroup != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_report_id", relateReportGroup.id);
                    bundle.putString("key_report_name", relateReportGroup.name);
                    bundle.putBoolean("key_current_issue", true);
                    ((BaseActivity) getActivity()).switchActivityWithData(ReportTypeActivity.class, bundle);
                } else
                    ((BaseActivity) getActivity()).showNoAttributeAlertDialog(getResources().getString(R.string.no_report_group_data_msg));
                break;
            case 4:
                onReportClicked(currentIssueObj.nid);
                break;
        }
        ((MainTabViewActivity) getActivity()).overridePendingTransition(R.anim.bottom_to_top, R.anim.stay);
    }

    //in case of document is available startActity with document_list
    private void startActivity(ParentObJ parentObJ, Class activity) {
        // The item is stored in the ParsedData singleton for the target screen. Documents are
        // attached only when non-empty. A null item opens nothing.
        if (parentObJ != null) {
            ParsedData.getInstance().setmParentObJ(parentObJ);
            Intent intent = new Intent(getActivity(), activity);
            if (!TextUtils.isEmpty(parentObJ.documents)) {
                intent.putExtra("documents_list", parentObJ.documents);
            }
            startActivity(intent);
        }
    }

    /**
     * Online, attributes and report types are fetched, and opening waits for the request tagged
     * GET_REPORTS_URL to end. Offline, it opens at once from cached types.
     */
    private void onReportClicked(int id) {
        clickedReportId = id;
        if (NetworkUtil.getConnectivity(getActivity(), false)) {
            RequestApi.getInstance().getAtributes(this, getActivity(), id, 0);
            RequestApi.getInstance().getReportTypes(this, getActivity(), ReportsGroupHelper.getInstance().getLastTimeStamp());
        } else {
            if (clickedReportId != -1) {
                openReport();
            } else {
                // Reached only when the id passed in is itself -1.
                showToastShort(getString(R.string.report_not_found));
            }
        }
    }

    private void openReport() {
        ReportsJsonModel.ReportType reportType = ReportsTypeHelper.getInstance(getContext()).getReportTypeList().getByKey(clickedReportId);
        openReportType(reportType);
        // Reset after opening so a later report response does not open the same report again.
        clickedReportId = -1;
    }

    private void openReportType(ReportsJsonModel.ReportType reportType) {
        // A missing type or a type with no stored attributes shows a dialog instead of a screen.
        if (reportType == null) {
            ((BaseActivity) getActivity()).showNoAttributeAlertDialog(getResources().getString(R.string.no_report_type));
        } else if (ReportAttributeHelper.getInstance(getActivity()).getAttributeDataFromDatabase(reportType.id).size() < 1) {
            ((BaseActivity) getActivity()).showNoAttributeAlertDialog(getResources().getString(R.string.no_attribute_msg));
        } else {
            Bundle bundle2 = new Bundle();
            bundle2.putInt("key_report_id", reportType.id);
            bundle2.putString("key_report_name", reportType.name);
            // Falls back to hint_desc when the description is empty.
            String description = TextUtils.isEmpty(reportType.description) ? reportType.hint_desc : reportType.description;
            bundle2.putString("key_report_desc", description);
            bundle2.putBoolean("anonymous", reportType.is_anonymous == 1 ? true : false);
            // Types with an info screen open the information screen with its content, terms and
            // image. Others go straight to report details.
            if (reportType.has_info_screen == 1) {
                bundle2.putInt("hasinfoscreen", reportType.has_info_screen);
                bundle2.putString("infoscreen_content", reportType.info_screen_content);
                bundle2.putString("terms_conditions", reportType.terms_conditions);
                bundle2.putString("image", reportType.image);
                ((BaseActivity) getActivity()).switchActivityWithData(ApplicationInformationActivity.class, bundle2);
            } else {
                ((BaseActivity) getActivity()).switchActivityWithData(ReportDetailsActivity.class, bundle2);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        setLogging(getActivity(), "Timer cancelled.");
        // Stops the periodic feed fetch. A cancelled Timer cannot be rescheduled, which is why
        // onCreateView creates a new one.
        if (timer != null) {
            timer.cancel();
        }
        //unregistering receiver
        if (registerReceiver != null) {
            // Unregistered from the same host activity it was registered on. The fields are reset
            // so a new view could register again.
            getActivity().unregisterReceiver(registerReceiver);
            registerReceiver = null;
            isReceiverRegistered = false;
        }
    }

}
