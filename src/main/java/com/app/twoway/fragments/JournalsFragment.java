/*
 * Shows the journals module on one ListView that swaps between a group adapter and a journal list
 * adapter according to mMode. In the two journal modes, mIsArchiveView picks the archived or the
 * unarchived list. All data lives in the shared journals helper: each action changes the helper,
 * then onDataChanged re-reads the list for the current mode. updateViews then syncs the footer,
 * empty text, toolbar items, title and options menu. Network replies for refresh, group paging,
 * favourites and read state come back through the AppRequest callbacks, which clear isLoading and
 * reload. Selection mode keeps the chosen journals in mSelectedItems and ends in
 * performDoneMenuItemClick.
 */
package com.app.twoway.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.twoway.R;
import com.app.twoway.activity.JournalDetailActivity;
import com.app.twoway.activity.SearchActivity;
import com.app.twoway.adapter.CommonListingItemAdapter;
import com.app.twoway.adapter.JournalsGroupAdapter;
import com.app.twoway.data.FirebaseAnalyticsConstant;
import com.app.twoway.data.NavListStringData;
import com.app.twoway.database.Journals.JournalsHelper;
import com.app.twoway.database.ParentObJ;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.listener.OnFavouriteItemClickListener;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.FavouriteApiDataModel;
import com.app.twoway.object.JournalsJsonModel;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.util.SortedListHashMap;
import com.app.twoway.util.TimeUtils;
import com.app.twoway.util.UtilityFunctions;

import java.util.ArrayList;

/**
 * Journals module in three modes: the journal groups, all journals as one list, or the journals of
 * one group. The list modes also show their archive behind a footer, and their rows can be starred,
 * swiped to read/unread/archive, or selected together for the same actions. Pull to refresh asks
 * for newer journals; reaching the end of a group asks for its older ones while it has more.
 */
public class JournalsFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener, AppRequest, OnDataLoadListener,
        View.OnClickListener, CommonListingItemAdapter.OnNewsletterListener, OnFavouriteItemClickListener,
        FirebaseAnalyticsConstant {

    /**
     * Activity type of journals in mark-read and favourite requests.
     */
    private static final int TYPE_JOURNAL = 3;
    /**
     * SearchActivity keys: all journals, or the journals of the open group.
     */
    private static final int SEARCH_JOURNALS = 4;
    private static final int SEARCH_GROUP_JOURNALS = 5;
    /**
     * Request code for SearchActivity; onActivityResult checks it together with the detail
     * screen's code.
     */
    private static final int REQUEST_CODE_SEARCH = 1246;

    /**
     * Values of mMode: groups use mGroupAdapter, while the two journal modes share mListAdapter
     * and differ only in which helper lists they read.
     */
    private static final int MODE_GROUPS = 0;
    private static final int MODE_LIST = 1;
    private static final int MODE_GROUP_JOURNALS = 2;

    private ListView mListView;
    private JournalsGroupAdapter mGroupAdapter;
    private CommonListingItemAdapter mListAdapter;
    private JournalsHelper mHelper;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar mProgressBar;
    private TextView mEmptyTextView;
    private TextView mTextViewSelectionCount;
    private TextView mArchiveCount;
    private TextView mTextToggle;
    private TextView mTextSelectAll;
    private TextView mArchiveAction;
    private View mBottomLayout;
    private View mFooterView;
    private String mTitle;
    private String mGroupName;

    /**
     * Starts in the groups mode, matching the group adapter set in initViews and the show_list
     * toggle text.
     */
    private int mMode = MODE_GROUPS;
    /**
     * Id of the open group, used for reload, the search key and paging. It keeps its last value
     * after the group mode is left.
     */
    private int mGroupId;
    /**
     * The group whose older journals were last asked for.
     */
    private int mPagingGroupId;
    /**
     * One flag covers both refresh and group paging, so neither starts while the other's request
     * runs.
     */
    private boolean isLoading;
    /**
     * True while the footer's archive list is shown; setMode and the left toolbar item clear it.
     */
    private boolean mIsArchiveView;
    /**
     * Checked journals, keyed by id. The stored objects are the same ones the list holds, so
     * clearing their isChecked in performDoneMenuItemClick unchecks the rows.
     */
    private SortedListHashMap<Integer, ParentObJ> mSelectedItems;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail and search screens change the helper's cached journals (read, star) in place.
        if (requestCode == REQUEST_CODE_JOURNAL_ACTIVITY || requestCode == REQUEST_CODE_SEARCH) {
            onDataChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu runs and the done and multiple-selection items can
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        restartApp();
        Bundle bundle = new Bundle();
        bundle.putString("item_name", ITEM_NAME_JOURNAL);
        eventAnalytic(bundle, SCREEN_JOURNAL);
        return inflater.inflate(R.layout.fragment_newsletter_v3, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initToolbar();
        mTitle = NavListStringData.getInstance(getActivity()).getJournalString();
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = getString(R.string.journals);
        }
        setTitle(mTitle);
        // initViews must run before the load below, because onDataChanged and updateViews use the
        // views it finds.
        initViews();
        mHelper = JournalsHelper.getInstance(getActivity());
        mProgressBar.setVisibility(View.VISIBLE);
        // The same call reload makes in the groups mode, here with group id 0.
        mHelper.loadData(this, true, 0);
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findView(R.id.app_bar);
        mTextToggle = toolbar.findViewById(R.id.textview_toolbar_item1);
        // updateViews sets this text again on every data change.
        mTextToggle.setText(getString(R.string.show_list));
        mTextToggle.setOnClickListener(this);
        mTextSelectAll = toolbar.findViewById(R.id.textview_toolbar_item2);
        mTextSelectAll.setText(getString(R.string.select_all));
        mTextSelectAll.setOnClickListener(this);

        mEmptyTextView = (TextView) findView(R.id.empty_view);
        mEmptyTextView.setText(String.format(getString(R.string.no_news_feed), mTitle));
        mProgressBar = (ProgressBar) findView(R.id.progress_bar);
        mTextViewSelectionCount = (TextView) findView(R.id.textview_selection_count);
        mBottomLayout = findView(R.id.bottom_layout);
        findView(R.id.read).setOnClickListener(this);
        findView(R.id.unread).setOnClickListener(this);
        mArchiveAction = (TextView) findView(R.id.archive);
        mArchiveAction.setOnClickListener(this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_list);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListView = (ListView) findView(R.id.list);

        // Added as a header whose data is null, so onItemClick finds no item on it.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_list_search_header, mListView, false);
        header.findViewById(R.id.list_search_field).setOnClickListener(this);
        mListView.addHeaderView(header, null, false);

        // The footer is created once here; updateViews only adds or removes this same view, so its
        // click listener and count view persist.
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_archive, mListView, false);
        mArchiveCount = mFooterView.findViewById(R.id.archive_count);
        mFooterView.findViewById(R.id.footer_archive).setOnClickListener(this);

        mGroupAdapter = new JournalsGroupAdapter(getActivity());
        mListAdapter = new CommonListingItemAdapter(getActivity(), false, this);
        mListAdapter.setListener(this);
        // After this, the adapter is swapped only through setMode.
        mListView.setAdapter(mGroupAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        mSelectedItems = new SortedListHashMap<>(null);
    }

    /**
     * Every mode switch also leaves the archive view, so a newly opened list starts with the
     * unarchived journals.
     */
    private void setMode(int mode) {
        mMode = mode;
        mIsArchiveView = false;
        mListView.setAdapter(mode == MODE_GROUPS ? mGroupAdapter : mListAdapter);
    }

    /**
     * Groups and all journals are loaded together; a group's journals are loaded on their own.
     */
    private void reload() {
        // Example: in MODE_LIST this is loadData(this, true, mGroupId); in MODE_GROUP_JOURNALS it
        // is loadData(this, false, mGroupId).
        mHelper.loadData(this, mMode != MODE_GROUP_JOURNALS, mGroupId);
    }

    @Override
    public void onDataLoaded(String name) {
        if (getActivity() == null || getView() == null) {
            return;
        }
        mProgressBar.setVisibility(View.GONE);
        onDataChanged();
    }

    private void onDataChanged() {
        // Can run from onActivityResult before the views exist or after they are gone; a null
        // mListAdapter means initViews has not run yet.
        if (getView() == null || mListAdapter == null) {
            return;
        }
        if (mMode == MODE_GROUPS) {
            mGroupAdapter.onDataChanged(mHelper.getJournalsGroup());
        } else if (mMode == MODE_LIST) {
            mListAdapter.onDataChanged(mIsArchiveView ? mHelper.getmArchiveJournals() : mHelper.getmUnArchiveJournals());
        } else {
            mListAdapter.onDataChanged(mIsArchiveView ? mHelper.getmArchiveGroupJournals() : mHelper.getmUnarchiveGroupJournals());
        }
        updateViews();
    }

    private void updateViews() {
        boolean isMark = mListAdapter.getIsMark();
        // In the groups mode the group archive list is counted; the footer is hidden there, so
        // only the count text changes.
        int archiveCount = (mMode == MODE_LIST ? mHelper.getmArchiveJournals() : mHelper.getmArchiveGroupJournals()).size();
        mArchiveCount.setText("(" + archiveCount + ")");
        // The archive link belongs to the journal lists and is hidden while selecting.
        if (mMode != MODE_GROUPS && !mIsArchiveView && !isMark && archiveCount > 0) {
            // Checked so the same footer is not added a second time.
            if (mListView.getFooterViewsCount() == 0) {
                mListView.addFooterView(mFooterView);
            }
        } else if (mListView.getFooterViewsCount() > 0) {
            mListView.removeFooterView(mFooterView);
        }
        // Counts the adapter rather than the ListView, so the search header and the footer do not
        // hide the empty text.
        int count = mMode == MODE_GROUPS ? mGroupAdapter.getCount() : mListAdapter.getCount();
        mEmptyTextView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);

        // The left toolbar item leaves the archive, or switches between groups and the lists.
        mTextToggle.setText(getString(mIsArchiveView ? R.string.module_back : mMode == MODE_GROUPS ? R.string.show_list : R.string.show_group));
        mTextToggle.setVisibility(isMark ? View.GONE : View.VISIBLE);
        mTextSelectAll.setVisibility(isMark ? View.VISIBLE : View.GONE);
        mArchiveAction.setText(getString(mIsArchiveView ? R.string.unarchive : R.string.archive));
        setTitle(mIsArchiveView ? getString(R.string.archive) : mMode == MODE_GROUP_JOURNALS ? mGroupName : mTitle);
        // Rebuilds the options menu so its items follow the mode and selection state just set.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_journals, menu);
        // The menu can be built before initViews runs; the items then keep their visibility from
        // the menu resource.
        if (mListAdapter != null) {
            boolean isMark = mListAdapter.getIsMark();
            menu.findItem(R.id.done).setVisible(isMark);
            menu.findItem(R.id.multiple_selection).setVisible(!isMark && mMode != MODE_GROUPS && mListAdapter.getCount() > 0);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.multiple_selection:
                performCheckMenuItemClick();
                break;
            case R.id.done:
                performDoneMenuItemClick();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The search header and the archive footer carry no item.
        Object object = parent.getItemAtPosition(position);
        // Opening a group switches the mode at once and empties the list, so the previous journals
        // are not shown while the group loads.
        if (object instanceof JournalsJsonModel.JournalGroupObject) {
            JournalsJsonModel.JournalGroupObject group = (JournalsJsonModel.JournalGroupObject) object;
            mGroupId = group.id;
            mGroupName = group.name;
            setMode(MODE_GROUP_JOURNALS);
            mListAdapter.onDataChanged(new SortedListHashMap<Integer, ParentObJ>(null));
            mProgressBar.setVisibility(View.VISIBLE);
            reload();
        } else if (object instanceof ParentObJ) {
            ParentObJ item = (ParentObJ) object;
            if (mListAdapter.getIsMark()) {
                // In selection mode a tap toggles the check instead of opening the journal.
                item.isChecked = !item.isChecked;
                updateSelection(item);
                updateSelectionViews();
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("key_id", item.id);
                bundle.putString("documents_list", item.documents);
                // Opened for a result, so that onActivityResult re-reads the helper on return.
                switchActivityForResultWithData(JournalDetailActivity.class, bundle, REQUEST_CODE_JOURNAL_ACTIVITY);
                getActivity().overridePendingTransition(R.anim.bottom_to_top, R.anim.stay);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.list_search_field:
                Bundle bundle = new Bundle();
                // In the groups mode and in the all-journals list, the search covers all journals.
                bundle.putInt("key_class_name", mMode == MODE_GROUP_JOURNALS ? SEARCH_GROUP_JOURNALS : SEARCH_JOURNALS);
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("data", bundle);
                startActivityForResult(intent, REQUEST_CODE_SEARCH);
                break;
            case R.id.footer_archive:
                // Only the flag changes, and onDataChanged re-reads the helper; no load is
                // started.
                mIsArchiveView = true;
                onDataChanged();
                break;
            case R.id.textview_toolbar_item1:
                // Example: in a group's archive, this item returns to that group's journals.
                // Otherwise it swaps the groups and the all-journals list, and a group's journals
                // go back to the groups.
                if (mIsArchiveView) {
                    mIsArchiveView = false;
                } else {
                    setMode(mMode == MODE_GROUPS ? MODE_LIST : MODE_GROUPS);
                }
                // Loads for the new mode; onDataLoaded then fills the list.
                reload();
                break;
            case R.id.textview_toolbar_item2:
                selectAllItems();
                break;
            case R.id.read:
                markSelectedItems(true);
                break;
            case R.id.unread:
                markSelectedItems(false);
                break;
            case R.id.archive:
                // Toggles each selected journal, so in the archive view this unarchives them.
                for (Integer key : mSelectedItems) {
                    toggleArchive(key);
                }
                // Ends the selection after archiving; mSelectedItems is cleared after the loop,
                // not during it.
                performDoneMenuItemClick();
                break;
        }
    }

    /**
     * In MODE_LIST the all-journals data changes, otherwise the open group's; both helper calls
     * take the journal id.
     */
    private void toggleArchive(int id) {
        if (mMode == MODE_LIST) {
            mHelper.updateJournal(id);
        } else {
            mHelper.updateGroupJournal(id);
        }
    }

    private void markItem(ParentObJ item, boolean isRead) {
        if (isRead) {
            mHelper.markAsRead(item, false);
        } else {
            mHelper.markAsUnread(item);
        }
    }

    private void markSelectedItems(boolean isRead) {
        for (Integer key : mSelectedItems) {
            markItem(mSelectedItems.getByKey(key), isRead);
        }
        // One request carries the whole selection, with 1 for read and 0 for unread, after each
        // journal has been changed locally.
        UtilityFunctions.sendMarkAllAsReadRequest(getActivity(), this, TYPE_JOURNAL, isRead ? 1 : 0,
                mSelectedItems, mSelectedItems, mSelectedItems);
        performDoneMenuItemClick();
    }

    private void performCheckMenuItemClick() {
        mBottomLayout.setVisibility(View.VISIBLE);
        // Pads the list for the bottom bar; performDoneMenuItemClick undoes this with 0.
        UtilityFunctions.setListViewPadding(mListView, mBottomLayout);
        mListAdapter.setIsMark(true);
        updateSelectionViews();
        // updateViews drops the archive footer and shows select all in place of the toggle, now
        // that isMark is true.
        updateViews();
    }

    private void performDoneMenuItemClick() {
        for (Integer key : mSelectedItems) {
            // Unchecks the stored objects before clearing the map; they are the list's rows and
            // would otherwise stay checked.
            mSelectedItems.getByKey(key).isChecked = false;
        }
        mSelectedItems.clear();
        mBottomLayout.setVisibility(View.GONE);
        mTextViewSelectionCount.setVisibility(View.GONE);
        UtilityFunctions.setListViewPadding(mListView, 0);
        mListAdapter.setIsMark(false);
        // onDataChanged re-reads the helper and restores the footer, toggle and menu for the
        // non-selection state.
        onDataChanged();
    }

    private void selectAllItems() {
        // Rows are read from mListAdapter, so only the journals of the current view are selected.
        for (int i = 0; i < mListAdapter.getCount(); i++) {
            ParentObJ item = mListAdapter.getItem(i);
            item.isChecked = true;
            updateSelection(item);
        }
        updateSelectionViews();
    }

    private void updateSelection(ParentObJ item) {
        if (item.isChecked) {
            mSelectedItems.add(item.id, item);
        } else {
            mSelectedItems.removeKey(item.id);
        }
    }

    private void updateSelectionViews() {
        int count = mSelectedItems.size();
        // Example: 1 selected uses the singular string, 2 or more use the plural, both filled with
        // the count as text; at 0 the text is hidden.
        mTextViewSelectionCount.setText(String.format(getString(count > 1 ? R.string.selected_count : R.string.selected_count_singular), String.valueOf(count)));
        mTextViewSelectionCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // The bottom actions work only on a selection.
        for (int id : new int[]{R.id.read, R.id.unread, R.id.archive}) {
            findView(id).setEnabled(count > 0);
            findView(id).setAlpha(count > 0 ? 1f : 0.5f);
        }
        // Redraws the rows so their check state matches.
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateItem(int position) {
        // Archives or unarchives one row. Like the toolbar action it toggles, so in the archive
        // view it unarchives.
        toggleArchive(mListAdapter.getItem(position).id);
        onDataChanged();
    }

    @Override
    public void sendRequest(int position, boolean isRead) {
        ParentObJ item = mListAdapter.getItem(position);
        // The row changes locally and is redrawn before the request goes out.
        markItem(item, isRead);
        mListAdapter.notifyDataSetChanged();
        // sendReadUnreadRequest sends its fifth argument as the activity type and tags the request
        // with its third.
        UtilityFunctions.sendReadUnreadRequest(getActivity(), this, TYPE_JOURNAL, item.id, TYPE_JOURNAL, isRead);
    }

    @Override
    public void onFavouriteItemClick(int position) {
        ParentObJ item = mListAdapter.getItem(position);
        // One timestamp for the local change and the server request.
        long timeInSeconds = TimeUtils.getGMTCurrentTimeInSeconds();
        // Same order as for events: local change, then redraw, then the server request with
        // item.isFavourite as it stands after the change.
        mHelper.updateFavouriteStatus(item, timeInSeconds, 1);
        mListAdapter.notifyDataSetChanged();
        ArrayList<FavouriteApiDataModel> favouriteApiDataModels = new ArrayList<>();
        favouriteApiDataModels.add(UtilityFunctions.prepareFavouriteApiData(TYPE_JOURNAL, item.id, timeInSeconds, item.isFavourite));
        // position travels in the request tag and comes back to onRequestCompleted.
        UtilityFunctions.markItemsFavouriteStatusOnServer(this, getActivity(), favouriteApiDataModels, position);
    }

    @Override
    public void onRefresh() {
        if (!isLoading && NetworkUtil.getConnectivity(getActivity(), false)) {
            isLoading = true;
            // Refresh asks for all journals from the helper's timestamp, whatever the mode; its
            // reply reloads the current mode.
            RequestApi.getInstance().getJournalsList(this, getActivity(), mHelper.getTimeStamp(), UP);
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Paging runs only in the group mode, outside the archive and selection, with rows
        // present. Example: 30 rows in total, first visible 22, 8 visible gives 30, so it goes on;
        // 21 + 8 = 29 returns.
        if (mMode != MODE_GROUP_JOURNALS || mIsArchiveView || mListAdapter.getIsMark() || mListAdapter.getCount() == 0
                || firstVisibleItem + visibleItemCount < totalItemCount || isLoading) {
            return;
        }
        // The cached group holds the paging state, which is kept in the database.
        JournalsJsonModel.JournalGroupObject group = mHelper.getJournalsGroup().getByKey(mGroupId);
        if (group != null && group.hasMoreJournal && NetworkUtil.getConnectivity(getActivity(), false)) {
            isLoading = true;
            // Kept for the reply, because mGroupId can change while the request runs.
            mPagingGroupId = mGroupId;
            // Older journals are asked for from the helper's least timestamp.
            RequestApi.getInstance().getGroupJournals(this, getActivity(), mGroupId, mHelper.getmLeastTimeStamp(), DOWN);
        }
    }

    @Override
    public void updatedFragment(String tag) {
        // A running pull-to-refresh reloads when it completes; a selection in progress is kept.
        if (mHelper != null && mSwipeRefreshLayout != null && !mSwipeRefreshLayout.isRefreshing() && !mListAdapter.getIsMark()) {
            reload();
        }
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> task) {
    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {
        if (getActivity() == null || getView() == null) {
            return;
        }
        String tag = task.getTag().toString();
        if (tag.contains(GET_GROUP_JOURNALS_URL)) {
            // The swipe spinner is not touched here, because group paging does not start it.
            isLoading = false;
            // An empty page of older journals ends the paging of that group.
            Object response = task.getResponseObject();
            if (!(response instanceof JournalsJsonModel.Journals) || ((JournalsJsonModel.Journals) response).updated == null
                    || ((JournalsJsonModel.Journals) response).updated.isEmpty()) {
                // Updates the group that was asked for, even if another is open now; onScroll
                // reads the result through the cached group after the reload.
                mHelper.updateHasMoreColumnInJournaGroup(mPagingGroupId);
            }
            reload();
        } else if (tag.contains(GET_JOURNALS_URL)) {
            isLoading = false;
            mSwipeRefreshLayout.setRefreshing(false);
            reload();
        } else if (tag.contains("tag_mark_favourite") && UtilityFunctions.getStatusOfMarkFavouriteApiResponse(task)) {
            // The tag carries the row position after '@'.
            int position = Integer.parseInt(tag.split("@")[1]);
            // The row is looked up only while a journal list is shown and still reaches that
            // position; otherwise the reply changes nothing.
            if (mMode != MODE_GROUPS && position < mListAdapter.getCount()) {
                mHelper.updateFavouriteSentStatus(mListAdapter.getItem(position), 0);
            }
        }
    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> task) {
        if (getView() == null) {
            return;
        }
        String tag = task.getTag().toString();
        // Both list requests share isLoading and the spinner; other failed requests leave the
        // screen as it is.
        if (tag.contains(GET_GROUP_JOURNALS_URL) || tag.contains(GET_JOURNALS_URL)) {
            isLoading = false;
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
}
