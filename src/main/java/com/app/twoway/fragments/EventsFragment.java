/*
 * Shows the events module as a list backed by the shared events helper. The fragment asks the
 * helper to load, and each onDataLoaded callback pulls the upcoming and past lists from it into
 * the adapter. Requests for newer events (pull to refresh) or older events (scroll to the end) go
 * through RequestApi with this fragment as listener. Their completion clears isLoading and reloads
 * from the helper. isLoading is shared by both directions, so only one events request runs at a
 * time. A favourite tap changes the helper and redraws first, then sends the change to the server.
 */
package com.app.twoway.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.twoway.R;
import com.app.twoway.activity.EventActivity;
import com.app.twoway.adapter.EventListAdapterV3;
import com.app.twoway.data.AppPreference;
import com.app.twoway.data.FirebaseAnalyticsConstant;
import com.app.twoway.data.NavListStringData;
import com.app.twoway.database.events.EventsHelper;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.listener.OnFavouriteItemClickListener;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.EventJsonModel;
import com.app.twoway.object.FavouriteApiDataModel;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.util.TimeUtils;
import com.app.twoway.util.UtilityFunctions;
import com.app.twoway.views.PinnedSectionListView;

import java.util.ArrayList;

/**
 * Events module: upcoming events, then a header that shows or hides the past ones, with pinned
 * section headers. Pull to refresh asks for newer events; reaching the end of the opened past
 * events asks for older ones while the server has more.
 */
public class EventsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener, OnDataLoadListener, AppRequest,
        OnFavouriteItemClickListener, FirebaseAnalyticsConstant {

    private PinnedSectionListView mListView;
    private EventListAdapterV3 mListAdapter;
    private EventsHelper mHelper;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar mProgressBar;
    private TextView mEmptyTextView;
    /**
     * Set when an events request is sent and cleared when it completes or fails; both refresh and
     * paging check it.
     */
    private boolean isLoading;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The event screen returns OK once it marked the event read or sent an RSVP.
        if (requestCode == REQUEST_CODE_EVENT_ACTIVITY && resultCode == Activity.RESULT_OK && mHelper != null) {
            mHelper.loadData(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        restartApp();
        Bundle bundle = new Bundle();
        bundle.putString("item_name", ITEM_NAME_EVENT);
        eventAnalytic(bundle, SCREEN_EVENT);
        return inflater.inflate(R.layout.fragment_events_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initToolbar();
        String title = NavListStringData.getInstance(getActivity()).getEventString();
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.events);
        }
        setTitle(title);

        mEmptyTextView = (TextView) findView(R.id.empty_view);
        mEmptyTextView.setText(String.format(getString(R.string.no_news_feed), title));
        mProgressBar = (ProgressBar) findView(R.id.progress_bar);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_list);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mListView = (PinnedSectionListView) findView(R.id.list);
        mListAdapter = new EventListAdapterV3(getActivity(), this, this);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);

        mHelper = EventsHelper.getInstance(getActivity());
        // The spinner shows until the first onDataLoaded hides it.
        mProgressBar.setVisibility(View.VISIBLE);
        mHelper.loadData(this);
    }

    @Override
    public void onDataLoaded(String name) {
        // The helper can call back after the fragment has left its activity or lost its view; the
        // result is then dropped, because the views are missing or stale.
        if (getActivity() == null || getView() == null) {
            return;
        }
        mProgressBar.setVisibility(View.GONE);
        onDataChanged();
    }

    private void onDataChanged() {
        ArrayList<EventJsonModel.Event> upcomingEvents = mHelper.getUpcomingEvent();
        ArrayList<EventJsonModel.Event> pastEvents = mHelper.getPastEventsList();
        // Example: 0 upcoming and 2 past give true, so the empty text stays hidden even while the
        // past section is closed.
        boolean hasEvents = upcomingEvents.size() + pastEvents.size() > 0;
        // setHasEvents takes effect with the loadData refresh that follows it.
        mListAdapter.setHasEvents(hasEvents);
        // Past events are handed over only while their section is open.
        mListAdapter.loadData(upcomingEvents, mListAdapter.isShowingPastEvent() ? pastEvents : new ArrayList<EventJsonModel.Event>());
        mEmptyTextView.setVisibility(hasEvents ? View.GONE : View.VISIBLE);
    }

    /**
     * Called by the adapter after it has switched its past-events state; the header position is
     * brought to the top when the section opens.
     */
    public void onClickHeader(int position) {
        onDataChanged();
        if (mListAdapter.isShowingPastEvent()) {
            mListView.setSelection(position);
        }
    }

    @Override
    public void onRefresh() {
        // With no connection, or with a request already running, the spinner is stopped at once,
        // because no completion callback would stop it.
        if (!isLoading && NetworkUtil.getConnectivity(getActivity(), false)) {
            isLoading = true;
            // The reply is handled in onRequestCompleted, which clears isLoading and reloads from
            // the helper.
            RequestApi.getInstance().getEvents(this, getActivity(), mHelper.getLastTimeStamp(), UP);
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Paging starts when the last row is visible. Example: 20 rows, first visible 14, 6
        // visible gives 20 >= 20. totalItemCount > 0 keeps an empty list, where 0 + 0 >= 0, from
        // starting it. The has-more flag is a stored preference, so it stays cleared once
        // onRequestCompleted clears it.
        if (mListAdapter != null && mListAdapter.isShowingPastEvent() && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount && !isLoading
                && AppPreference.getInstance(getActivity()).getHasMoreEvents()
                && NetworkUtil.getConnectivity(getActivity(), false)) {
            isLoading = true;
            // Older events are asked for from the least timestamp the helper holds.
            RequestApi.getInstance().getEvents(this, getActivity(), mHelper.getmLeastTimeStamp(), DOWN);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows have no item.
        EventJsonModel.Event event = mListAdapter.getItem(position);
        if (event != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("key_id", event.id);
            bundle.putString("documents_list", event.documents);
            switchActivityForResultWithData(EventActivity.class, bundle, REQUEST_CODE_EVENT_ACTIVITY);
            // The event screen slides up from the bottom while this one stays in place.
            getActivity().overridePendingTransition(R.anim.bottom_to_top, R.anim.stay);
        }
    }

    @Override
    public void onFavouriteItemClick(int position) {
        EventJsonModel.Event event = mListAdapter.getItem(position);
        if (event != null) {
            // One timestamp for the local change and the server request.
            long timeInSeconds = TimeUtils.getGMTCurrentTimeInSeconds();
            // The local change and the redraw come before the server request, so the star updates
            // without waiting. The request then sends event.isFavourite as it stands after that
            // change.
            mHelper.updateFavouriteStatus(event, timeInSeconds, 1);
            mListAdapter.notifyDataSetChanged();
            ArrayList<FavouriteApiDataModel> favouriteApiDataModels = new ArrayList<>();
            favouriteApiDataModels.add(UtilityFunctions.prepareFavouriteApiData(2, event.id, timeInSeconds, event.isFavourite));
            // position is passed along so that onRequestCompleted can find the row again from the
            // request tag.
            UtilityFunctions.markItemsFavouriteStatusOnServer(this, getActivity(), favouriteApiDataModels, position);
        }
    }

    @Override
    public void updatedFragment(String tag) {
        // A running pull-to-refresh reloads when it completes.
        if (mHelper != null && mSwipeRefreshLayout != null && !mSwipeRefreshLayout.isRefreshing()) {
            // Only reloads from the helper; no network request is made here.
            mHelper.loadData(this);
        }
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> task) {
    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {
        // Replies can arrive after the fragment has left the screen; with no views there is
        // nothing to refresh.
        if (getActivity() == null || getView() == null) {
            return;
        }
        String tag = task.getTag().toString();
        if (tag.contains(GET_EVENTS_URL)) {
            isLoading = false;
            // Clears the flag and the spinner for either direction.
            mSwipeRefreshLayout.setRefreshing(false);
            // The direction follows '#' in the tag; an empty page of older events ends the paging.
            if (tag.endsWith("#" + DOWN)) {
                Object response = task.getResponseObject();
                if (!(response instanceof EventJsonModel.Events) || ((EventJsonModel.Events) response).updated == null
                        || ((EventJsonModel.Events) response).updated.isEmpty()) {
                    // Once this is false, onScroll stops asking for older events.
                    AppPreference.getInstance(getActivity()).setHasMoreEvents(false);
                }
            }
            // The list is rebuilt from the helper in every case, including after an empty page.
            mHelper.loadData(this);
        } else if (tag.contains("tag_mark_favourite") && UtilityFunctions.getStatusOfMarkFavouriteApiResponse(task)) {
            // The tag carries the row position after '@'.
            int position = Integer.parseInt(tag.split("@")[1]);
            // updateFavouriteSentStatus is called with 0 only after the server reports success.
            // onRequestFailed handles only the events tag, so a failed favourite request changes
            // nothing here.
            mHelper.updateFavouriteSentStatus(mListAdapter.getItem(position), 0);
        }
    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> task) {
        if (getView() == null) {
            return;
        }
        // Only the events request owns isLoading and the spinner.
        if (task.getTag().toString().contains(GET_EVENTS_URL)) {
            isLoading = false;
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
}
