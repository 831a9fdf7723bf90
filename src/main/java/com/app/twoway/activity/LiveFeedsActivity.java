/*
 * Shows the currently live streams by sending the news-feed request and using only its streaming
 * part. onCreate shows a progress dialog and sends the request with the stored timestamps, and
 * whichever of onRequestCompleted or onRequestFailed answers hides it again. A non-empty updated
 * list goes to the adapter; otherwise the screen closes.
 */
package com.app.twoway.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.twoway.R;
import com.app.twoway.adapter.LiveFeedsAdapter;
import com.app.twoway.database.Journals.JournalsHelper;
import com.app.twoway.database.events.EventsHelper;
import com.app.twoway.database.newsletter.NewsLetterHelper;
import com.app.twoway.database.reports.ReportsHelper;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.JsonModels;
import com.app.twoway.views.DividerItemDecorationV3;

/**
 * Lists the live streams of the feed. Streams are not stored, so the feed is fetched again; when
 * none is live the screen closes with RESULT_OK and the feed hides its streaming banner.
 */
public class LiveFeedsActivity extends BaseActivity {

    /**
     * Filled once, from the streaming list of the news-feed response.
     */
    private LiveFeedsAdapter mLiveFeedsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restartActivity();
        setContentView(R.layout.activity_live_feeds);
        initToolbar();
        setTitle(getString(R.string.live_feeds_title));

        RecyclerView recyclerView = findViewById(R.id.live_feeds_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecorationV3(this, R.color.divider_listing_item_color, R.dimen.dp_1));
        mLiveFeedsAdapter = new LiveFeedsAdapter(this);
        recyclerView.setAdapter(mLiveFeedsAdapter);

        showProgressDialog();
        // The same timestamps as the feed's own refresh, so only the usual incremental data comes
        // back along with the streams.
        RequestApi.getInstance().getNewsFeed(this, this, JournalsHelper.getInstance(this).getTimeStamp(),
                EventsHelper.getInstance(this).getLastTimeStamp(), ReportsHelper.getInstance(this).getLastUpdatedTime(),
                NewsLetterHelper.getInstance(this).getLastTimeStamp());
    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {
        // Other tasks reported to this activity are ignored; only the news-feed response is
        // handled.
        if (!task.getTag().toString().equals(GET_NEWSFEED_URL)) {
            return;
        }
        hidePorogressDialog();
        JsonModels.NewsFeedResponse response = (JsonModels.NewsFeedResponse) task.getResponseObject();
        // Each level of the response may be missing; any gap, or an empty updated list, counts as
        // no live stream.
        if (response != null && response.data != null && response.data.streaming != null
                && response.data.streaming.updated != null && response.data.streaming.updated.size() > 0) {
            mLiveFeedsAdapter.loadData(response.data.streaming.updated);
        } else {
            showToastShort(getString(R.string.stream_not_available));
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> task) {
        // On failure the screen closes without setting a result, so the caller receives the
        // default RESULT_CANCELED.
        if (task.getTag().toString().equals(GET_NEWSFEED_URL)) {
            hidePorogressDialog();
            showToastShort(getString(R.string.error));
            finish();
        }
    }
}
