/*
 * Keeps the inbox in step with NotificationsHelper. onCreate loads the stored notifications and
 * asks the server for newer ones, and scrolling down to the last row asks for an older page. Each
 * finished request reloads the helper, and its callback onDataLoaded splits the list by
 * read_status for the adapter and toggles the empty view. isLoading lets one request run at a
 * time, and hasMoreNotifications stops paging once an older page comes back empty. Document
 * broadcasts are handled only while resumed, and a viewer result stores the inherited
 * documentModel's download flag.
 */
package com.app.twoway.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.twoway.R;
import com.app.twoway.adapter.NotificationsAdapter;
import com.app.twoway.database.document.DocumentHelper;
import com.app.twoway.database.notifications.NotificationsHelper;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.NotificationJsonModel;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.views.DividerItemDecorationV3;

import java.util.ArrayList;

/**
 * The notification inbox: unread notifications under "New", read ones under "Earlier". Newer ones
 * are fetched on open and older pages when the list is scrolled to its end. Everything shown is
 * marked read when the screen is left.
 */
public class NotificationsActivity extends BaseActivity implements OnDataLoadListener {

    private NotificationsHelper mHelper;
    private NotificationsAdapter mNotificationsAdapter;
    private TextView mEmptyView;
    /**
     * isLoading blocks overlapping requests and is cleared on both success and failure;
     * hasMoreNotifications starts true and only a DOWN reply changes it.
     */
    private boolean isLoading, hasMoreNotifications = true;
    /**
     * Non-null only between onResume and onPause, together with isReceiverRegistered.
     */
    private ProgressReceiver registerReceiver;
    private boolean isReceiverRegistered;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the document viewer opened for a document notification.
        if (requestCode == RequestCodeDocumentActivity && data != null && documentModel != null) {
            if (data.getBooleanExtra("fileNotFound", false)) {
                documentModel.isDownloaded = false;
            } else if (data.getBooleanExtra("fileDownloaded", false)) {
                documentModel.isDownloaded = true;
            }
            // Only the download flag is written, so notes saved in the viewer stay.
            DocumentHelper.getInstance(this).updateDownloadStatus(Integer.parseInt(documentModel.id), documentModel.isDownloaded ? 1 : 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restartActivity();
        setContentView(R.layout.activity_notification_inbox);
        initToolbar();
        setTitle(getString(R.string.notifications));

        mEmptyView = findViewById(R.id.no_notification_view);
        RecyclerView recyclerView = findViewById(R.id.notification_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecorationV3(this, R.color.divider_listing_item_color, R.dimen.dp_1));
        mNotificationsAdapter = new NotificationsAdapter(this, this);
        recyclerView.setAdapter(mNotificationsAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Fires only while scrolling down with the last row visible; repeated scroll
                // events are absorbed by the isLoading check.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() == mNotificationsAdapter.getItemCount() - 1) {
                    requestNotifications(DOWN);
                }
            }
        });

        mHelper = NotificationsHelper.getInstance(this);
        // The stored list is loaded before newer notifications are requested.
        mHelper.loadData(this);
        requestNotifications(UP);
    }

    /**
     * UP asks for notifications newer than the newest stored, DOWN for the page older than the
     * oldest stored; the helper stores DOWN pages as read.
     */
    private void requestNotifications(int direction) {
        // Skipped without network or while a request is running; an UP request still goes out when
        // hasMoreNotifications is false, since only paging down stops at the end.
        if (isLoading || (direction == DOWN && !hasMoreNotifications) || !NetworkUtil.getConnectivity(this, false)) {
            return;
        }
        isLoading = true;
        RequestApi.getInstance().getNotifications(this, this,
                direction == UP ? mHelper.getLastTimeStamp() : mHelper.getmLeastTimeStamp(), direction);
    }

    @Override
    public void onDataLoaded(String name) {
        ArrayList<NotificationJsonModel.Notification> newList = new ArrayList<>();
        ArrayList<NotificationJsonModel.Notification> earlierList = new ArrayList<>();
        for (NotificationJsonModel.Notification notification : mHelper.getNotificationsList()) {
            // read_status 0 means unread and goes under New; any other value goes under Earlier.
            if (notification.read_status == 0) {
                newList.add(notification);
            } else {
                earlierList.add(notification);
            }
        }
        mNotificationsAdapter.loadData(earlierList, newList);
        // The empty view shows only when both lists are empty.
        mEmptyView.setVisibility(mNotificationsAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {
        String tag = task.getTag().toString();
        // contains rather than equals, because the tag carries a "#" and the direction after the
        // URL, which is checked below for DOWN.
        if (tag.contains(GET_NOTIFICATIONS_URL)) {
            isLoading = false;
            if (tag.endsWith("#" + DOWN)) {
                // An empty older page means the end of the inbox.
                NotificationJsonModel.Notifications notifications = (NotificationJsonModel.Notifications) task.getResponseObject();
                // A null reply, a missing list or zero items all end paging; any item keeps it on.
                hasMoreNotifications = notifications != null && notifications.updated != null && notifications.updated.size() > 0;
            }
            // Reloading calls onDataLoaded again, so new rows reach the screen from the helper
            // rather than straight from the reply.
            mHelper.loadData(this);
        }
    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> task) {
        if (task.getTag().toString().contains(GET_NOTIFICATIONS_URL)) {
            // hasMoreNotifications is left as it was, so a later scroll can request the same page
            // again.
            isLoading = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Only when the screen is really closing, not when it is destroyed to be recreated, so a
        // rotation leaves unread items unread.
        if (isFinishing()) {
            mHelper.markReadAllNotifications();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        IntentFilter filter = new IntentFilter();
        // No progress action is registered here; this screen only opens a downloaded document or
        // reports a failed download.
        filter.addAction("doc.open.filter");
        filter.addAction("doc.network.error.filter");
        if (registerReceiver == null) {
            registerReceiver = new ProgressReceiver();
            if (!isReceiverRegistered) {
                registerReceiver(registerReceiver, filter);
                isReceiverRegistered = true;
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (registerReceiver != null) {
            unregisterReceiver(registerReceiver);
            registerReceiver = null;
            isReceiverRegistered = false;
        }
        super.onPause();
    }

    /**
     * A document notification starts a download through the service; its open broadcast names the
     * document to show.
     */
    private class ProgressReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "doc.open.filter".equals(intent.getAction())) {
                // docID names the downloaded document handed to the inherited documentDownloaded.
                documentDownloaded(intent.getStringExtra("docID"));
            } else if (intent != null && "doc.network.error.filter".equals(intent.getAction())) {
                showToastShort(getString(R.string.error));
                hidePorogressDialog();
            }
        }
    }
}
