/*
 * Shows newsletters held by the shared NewsLetterHelper in one of three modes, chosen from
 * mIsArchiveView and mSelectedLabels: the archived items, the unarchived items matching the chosen
 * labels, or every unarchived item. Helper loads report back through onDataLoaded, which calls
 * onDataChanged. That method hands the right list to the adapter and then calls updateViews to
 * sync the footer, toolbar links, title and options menu with the current mode. Network fetches
 * through RequestApi return in onRequestCompleted or onRequestFailed, which clear the loading
 * flags and, on success, reload from the helper. Selection mode is the adapter's isMark flag;
 * checked items collect in mSelectedItems until performDoneMenuItemClick unchecks and clears them.
 */
package com.app.twoway.fragments;

import android.app.Dialog;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.twoway.R;
import com.app.twoway.activity.NewsletterDetailActivity;
import com.app.twoway.activity.SearchActivity;
import com.app.twoway.adapter.CommonListingItemAdapter;
import com.app.twoway.adapter.NewsletterFilterAdapter;
import com.app.twoway.data.AppPreference;
import com.app.twoway.data.FirebaseAnalyticsConstant;
import com.app.twoway.data.NavListStringData;
import com.app.twoway.database.ParentObJ;
import com.app.twoway.database.newsletter.NewsLetterHelper;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.listener.OnFavouriteItemClickListener;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.FavouriteApiDataModel;
import com.app.twoway.object.NewsLettersJsonModel;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.util.SortedListHashMap;
import com.app.twoway.util.TimeUtils;
import com.app.twoway.util.UtilityFunctions;

import java.util.ArrayList;

/**
 * Newsletter module: the unarchived newsletters (optionally filtered by label), or the archived
 * ones after the archive footer is tapped. Rows can be starred, swiped to read/unread/archive, or
 * selected together for the same actions. Pull to refresh asks for newer newsletters; reaching the
 * end of the list asks for older ones while the server has more.
 */
public class NewsLetterFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener, AppRequest, OnDataLoadListener,
        View.OnClickListener, CommonListingItemAdapter.OnNewsletterListener, OnFavouriteItemClickListener,
        NewsLetterHelper.LabelLoadListener, NewsLetterHelper.LoadFilteredNewsletterListener, FirebaseAnalyticsConstant {

    /**
     * Activity type of newsletters in mark-read and favourite requests; also SearchActivity's key.
     */
    private static final int TYPE_NEWSLETTER = 1;
    /**
     * Request code for SearchActivity; onActivityResult refreshes for it just as for the detail
     * screen's code.
     */
    private static final int REQUEST_CODE_SEARCH = 1246;

    private ListView mListView;
    private CommonListingItemAdapter mListAdapter;
    private NewsLetterHelper mHelper;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar mProgressBar;
    private TextView mEmptyTextView;
    private TextView mTextViewSelectionCount;
    private TextView mArchiveCount;
    private TextView mTextBack;
    private TextView mTextSelectAll;
    private TextView mArchiveAction;
    private View mBottomLayout;
    private View mFooterView;
    private Dialog mFilterDialog;
    private String mTitle;

    /**
     * True while a getNewsLetter request is outstanding, so pull-to-refresh and paging never send
     * a second one; cleared in onRequestCompleted and onRequestFailed.
     */
    private boolean isLoading;
    /**
     * Marks the outstanding request as a DOWN page, so onRequestCompleted knows an empty answer
     * means there is nothing older.
     */
    private boolean isLoadingMore;
    /**
     * Chooses the archived list over the unarchived one in onDataChanged, updateViews and the
     * menu.
     */
    private boolean mIsArchiveView;
    /**
     * Checked rows keyed by item id; the bottom actions iterate its keys, and
     * performDoneMenuItemClick empties it.
     */
    private SortedListHashMap<Integer, ParentObJ> mSelectedItems;
    /**
     * Label names chosen in the filter dialog; an empty list means no filter.
     */
    private ArrayList<String> mSelectedLabels = new ArrayList<>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The detail and search screens change the helper's cached items (read, star) in place.
        if (requestCode == REQUEST_CODE_FEEDS_NEWSLETTER_ACTIVITY || requestCode == REQUEST_CODE_SEARCH) {
            onDataChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        restartApp();
        Bundle bundle = new Bundle();
        bundle.putString("item_name", ITEM_NAME_NEWSLETTER);
        eventAnalytic(bundle, SCREEN_NEWSLETTER);
        return inflater.inflate(R.layout.fragment_newsletter_v3, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initToolbar();
        // TextUtils.isEmpty covers both null and "", so either falls back to the string resource.
        mTitle = NavListStringData.getInstance(getActivity()).getNewsLetterString();
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = getString(R.string.newsletter);
        }
        setTitle(mTitle);
        // mTitle must be set first because initViews formats the empty-view text with it, and the
        // views must exist before loadData can call back into onDataLoaded.
        initViews();
        mHelper = NewsLetterHelper.getInstance(getActivity());
        // Stays visible until the first onDataLoaded hides it.
        mProgressBar.setVisibility(View.VISIBLE);
        mHelper.loadData(this);
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar) findView(R.id.app_bar);
        mTextBack = toolbar.findViewById(R.id.textview_toolbar_item1);
        mTextBack.setText(getString(R.string.module_back));
        // Shown by updateViews only in the archive view outside selection mode.
        mTextBack.setVisibility(View.GONE);
        mTextBack.setOnClickListener(this);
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

        View header = LayoutInflater.from(getActivity()).inflate(R.layout.layout_list_search_header, mListView, false);
        header.findViewById(R.id.list_search_field).setOnClickListener(this);
        // Added as not selectable; it takes list position 0, which is why onItemClick reads items
        // through parent.getItemAtPosition rather than the adapter.
        mListView.addHeaderView(header, null, false);

        // Inflated once and then added or removed by updateViews, so the same view is reused.
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_archive, mListView, false);
        mArchiveCount = mFooterView.findViewById(R.id.archive_count);
        mFooterView.findViewById(R.id.footer_archive).setOnClickListener(this);

        mListAdapter = new CommonListingItemAdapter(getActivity(), true, this);
        mListAdapter.setListener(this);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        mSelectedItems = new SortedListHashMap<>(null);
    }

    @Override
    public void onDataLoaded(String name) {
        // The helper can call back after the fragment is detached or its view destroyed, when the
        // views are no longer usable.
        if (getActivity() == null || getView() == null) {
            return;
        }
        mProgressBar.setVisibility(View.GONE);
        onDataChanged();
    }

    private void onDataChanged() {
        if (getView() == null || mListAdapter == null) {
            return;
        }
        if (mIsArchiveView) {
            // The archive view ignores the label filter.
            mListAdapter.onDataChanged(mHelper.getmArchiveItems());
        } else if (!mSelectedLabels.isEmpty()) {
            // The filtered rows arrive in onFilteredListLoaded.
            mHelper.setLoadFilteredListListener(this, new ArrayList<>(mSelectedLabels));
        } else {
            mListAdapter.onDataChanged(mHelper.getmUnArchiveItems());
        }
        // Runs at once even in the filter branch, so the views reflect the old rows until
        // onFilteredListLoaded runs updateViews again.
        updateViews();
    }

    @Override
    public void onFilteredListLoaded(ArrayList<NewsLettersJsonModel.NewsLetter> newsLetters) {
        // A late result is dropped once the filter is cleared or the archive is shown.
        if (getView() == null || mIsArchiveView || mSelectedLabels.isEmpty()) {
            return;
        }
        mListAdapter.onDataChanged(newsLetters);
        updateViews();
    }

    private void updateViews() {
        boolean isMark = mListAdapter.getIsMark();
        int archiveCount = mHelper.getmArchiveItems().size();
        // Counted from the helper's archive list, whatever the current filter.
        mArchiveCount.setText("(" + archiveCount + ")");
        // The archive link belongs to the normal list and is hidden while selecting.
        if (!mIsArchiveView && !isMark && archiveCount > 0) {
            // The count check keeps the footer from being added twice when updateViews runs
            // repeatedly.
            if (mListView.getFooterViewsCount() == 0) {
                mListView.addFooterView(mFooterView);
            }
        } else if (mListView.getFooterViewsCount() > 0) {
            mListView.removeFooterView(mFooterView);
        }
        // Reads the adapter count after onDataChanged, so an empty filter result also shows the
        // empty text.
        mEmptyTextView.setVisibility(mListAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        mTextBack.setVisibility(mIsArchiveView && !isMark ? View.VISIBLE : View.GONE);
        mTextSelectAll.setVisibility(isMark ? View.VISIBLE : View.GONE);
        mArchiveAction.setText(getString(mIsArchiveView ? R.string.unarchive : R.string.archive));
        setTitle(mIsArchiveView ? getString(R.string.archive) : mTitle);
        // Makes the system call onCreateOptionsMenu again, so menu items follow the new mode.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_document_group, menu);
        inflater.inflate(R.menu.menu_journals, menu);
        // Before onActivityCreated the adapter is null, so every item keeps the visibility set in
        // the menu resources.
        if (mListAdapter != null) {
            boolean isMark = mListAdapter.getIsMark();
            menu.findItem(R.id.action_filter).setVisible(!isMark && !mIsArchiveView);
            menu.findItem(R.id.done).setVisible(isMark);
            // Selection mode is offered only when there are rows to pick.
            menu.findItem(R.id.multiple_selection).setVisible(!isMark && mListAdapter.getCount() > 0);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_filter:
                // The labels load asynchronously; onLabelLoaded opens the dialog once they arrive.
                mHelper.loadLabelFromDatabase(this);
                break;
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
    public void onLabelLoaded(ArrayList<NewsLettersJsonModel.NewsLetter> newsLetters) {
        if (getActivity() == null || getView() == null) {
            return;
        }
        // One row per label of the unarchived newsletters; the current filter stays ticked.
        ArrayList<NewsLettersJsonModel.FilterNewsletter> filterList = new ArrayList<>();
        for (NewsLettersJsonModel.NewsLetter newsLetter : newsLetters) {
            NewsLettersJsonModel.FilterNewsletter filter = new NewsLettersJsonModel.FilterNewsletter();
            filter.id = newsLetter.label_details.id;
            filter.label_name = newsLetter.label_details.label_name;
            filter.color_code = newsLetter.label_details.color_code;
            // Ticked state is matched by label name, the same value mSelectedLabels stores.
            filter.isSelected = mSelectedLabels.contains(filter.label_name);
            filterList.add(filter);
        }
        showFilterDialog(filterList);
    }

    private void showFilterDialog(ArrayList<NewsLettersJsonModel.FilterNewsletter> filterList) {
        // A new dialog is built each time; mFilterDialog keeps the latest so applyFilter can
        // dismiss it.
        mFilterDialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        mFilterDialog.setContentView(R.layout.dialog_newsletter_filter);
        UtilityFunctions.showDialogAtBottom(mFilterDialog);
        UtilityFunctions.setDocumentSortDialogDimensions(getActivity(), mFilterDialog);
        final NewsletterFilterAdapter filterAdapter = new NewsletterFilterAdapter(getActivity(), filterList);
        RecyclerView recyclerView = mFilterDialog.findViewById(R.id.filter_label_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(filterAdapter);
        mFilterDialog.findViewById(R.id.filter_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear passes null, which applyFilter treats as no filter.
                applyFilter(null);
            }
        });
        mFilterDialog.findViewById(R.id.filter_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getFilterList holds the ticks the user set in the dialog.
                applyFilter(filterAdapter.getFilterList());
            }
        });
        mFilterDialog.show();
    }

    /**
     * A null list, or one with nothing ticked, clears the filter.
     */
    private void applyFilter(ArrayList<NewsLettersJsonModel.FilterNewsletter> filterList) {
        // Rebuilt from scratch: with rows A, B and C where A and C are ticked, the list becomes
        // [A, C] and onDataChanged requests the rows labelled A or C.
        mSelectedLabels.clear();
        if (filterList != null) {
            for (NewsLettersJsonModel.FilterNewsletter filter : filterList) {
                if (filter.isSelected) {
                    mSelectedLabels.add(filter.label_name);
                }
            }
        }
        // The dialog is dismissed before the list reloads.
        mFilterDialog.dismiss();
        onDataChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The search header and the archive footer carry no item.
        Object object = parent.getItemAtPosition(position);
        if (!(object instanceof ParentObJ)) {
            return;
        }
        ParentObJ item = (ParentObJ) object;
        // In selection mode a tap toggles the check instead of opening the newsletter.
        if (mListAdapter.getIsMark()) {
            item.isChecked = !item.isChecked;
            updateSelection(item);
            updateSelectionViews();
        } else {
            Intent intent = new Intent(getActivity(), NewsletterDetailActivity.class);
            intent.putExtra("key_id", item.id);
            intent.putExtra("documents_list", item.documents);
            // The detail screen's result comes back in onActivityResult, which re-reads the
            // helper's lists.
            startActivityForResult(intent, REQUEST_CODE_FEEDS_NEWSLETTER_ACTIVITY);
            getActivity().overridePendingTransition(R.anim.bottom_to_top, R.anim.stay);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.list_search_field:
                Bundle bundle = new Bundle();
                bundle.putInt("key_class_name", TYPE_NEWSLETTER);
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                intent.putExtra("data", bundle);
                startActivityForResult(intent, REQUEST_CODE_SEARCH);
                break;
            case R.id.footer_archive:
                // The archive footer switches modes; onDataChanged then loads the archived list
                // and swaps the toolbar and menu.
                mIsArchiveView = true;
                onDataChanged();
                break;
            case R.id.textview_toolbar_item1:
                // The toolbar back link leaves the archive view.
                mIsArchiveView = false;
                onDataChanged();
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
                // Toggles each selected item, so in the archive view this unarchives them.
                for (Integer key : mSelectedItems) {
                    mHelper.updateItem(key);
                }
                // Ends selection mode, which unchecks the items and reloads the list so archived
                // items leave it.
                performDoneMenuItemClick();
                break;
        }
    }

    private void markSelectedItems(boolean isRead) {
        // Each selected item is updated locally first, so the list shows the new state without
        // waiting for the server.
        for (Integer key : mSelectedItems) {
            if (isRead) {
                mHelper.markAsRead(key);
            } else {
                mHelper.markAsUnread(key);
            }
        }
        // The request must go out before performDoneMenuItemClick clears mSelectedItems; in the
        // other order it would be sent with no items.
        UtilityFunctions.sendMarkAllAsReadRequest(getActivity(), this, TYPE_NEWSLETTER, isRead ? 1 : 0,
                mSelectedItems, mSelectedItems, mSelectedItems);
        performDoneMenuItemClick();
    }

    private void performCheckMenuItemClick() {
        // The list padding is set from the bottom bar here and reset to 0 when selection ends.
        mBottomLayout.setVisibility(View.VISIBLE);
        UtilityFunctions.setListViewPadding(mListView, mBottomLayout);
        // The flag is set before updateViews so the footer is removed and the menu shows Done.
        mListAdapter.setIsMark(true);
        updateSelectionViews();
        updateViews();
    }

    private void performDoneMenuItemClick() {
        // isChecked lives on the helper's shared item objects, which outlast selection mode, so
        // each one is unchecked before the map is emptied.
        for (Integer key : mSelectedItems) {
            mSelectedItems.getByKey(key).isChecked = false;
        }
        mSelectedItems.clear();
        mBottomLayout.setVisibility(View.GONE);
        mTextViewSelectionCount.setVisibility(View.GONE);
        UtilityFunctions.setListViewPadding(mListView, 0);
        mListAdapter.setIsMark(false);
        // Reloads the rows, and through updateViews restores the footer, toolbar and menu for
        // normal mode.
        onDataChanged();
    }

    private void selectAllItems() {
        // Only the rows the adapter shows are selected, so in the archive or filtered view the
        // others stay unchecked; with 5 rows shown, 5 ids end up in the map.
        for (int i = 0; i < mListAdapter.getCount(); i++) {
            ParentObJ item = mListAdapter.getItem(i);
            item.isChecked = true;
            updateSelection(item);
        }
        updateSelectionViews();
    }

    /**
     * Keyed by id, so the map mirrors each item's isChecked flag.
     */
    private void updateSelection(ParentObJ item) {
        if (item.isChecked) {
            mSelectedItems.add(item.id, item);
        } else {
            mSelectedItems.removeKey(item.id);
        }
    }

    private void updateSelectionViews() {
        int count = mSelectedItems.size();
        // A count of 1 uses the singular string; at 0 the text is hidden anyway.
        mTextViewSelectionCount.setText(String.format(getString(count > 1 ? R.string.selected_count : R.string.selected_count_singular), String.valueOf(count)));
        mTextViewSelectionCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // The bottom actions work only on a selection.
        for (int id : new int[]{R.id.read, R.id.unread, R.id.archive}) {
            // With nothing selected the three actions are disabled and drawn at half opacity.
            findView(id).setEnabled(count > 0);
            findView(id).setAlpha(count > 0 ? 1f : 0.5f);
        }
        // Redraws the rows so their check marks match isChecked.
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    public void updateItem(int position) {
        // Row callback from the adapter: position is an adapter position, so no header offset
        // applies, and the list reloads so the toggled item leaves its current view.
        mHelper.updateItem(mListAdapter.getItem(position).id);
        onDataChanged();
    }

    @Override
    public void sendRequest(int position, boolean isRead) {
        // The item is read by adapter position, so the header is not counted.
        ParentObJ item = mListAdapter.getItem(position);
        if (isRead) {
            mHelper.markAsRead(item.id);
        } else {
            mHelper.markAsUnread(item.id);
        }
        // The row is redrawn before the request is sent, and nothing shown here undoes the local
        // change if the request fails.
        mListAdapter.notifyDataSetChanged();
        // sendReadUnreadRequest sends its fifth argument as the activity type and tags the request
        // with its third.
        UtilityFunctions.sendReadUnreadRequest(getActivity(), this, TYPE_NEWSLETTER, item.id, TYPE_NEWSLETTER, isRead);
    }

    @Override
    public void onFavouriteItemClick(int position) {
        ParentObJ item = mListAdapter.getItem(position);
        // One timestamp for the local change and the server request.
        long timeInSeconds = TimeUtils.getGMTCurrentTimeInSeconds();
        // The 1 passed here and the 0 passed to updateFavouriteSentStatus after a successful
        // response bracket the server request.
        mHelper.updateFavouriteStatus(item, timeInSeconds, 1);
        mListAdapter.notifyDataSetChanged();
        ArrayList<FavouriteApiDataModel> favouriteApiDataModels = new ArrayList<>();
        // item.isFavourite is read after the helper has updated the item.
        favouriteApiDataModels.add(UtilityFunctions.prepareFavouriteApiData(TYPE_NEWSLETTER, item.id, timeInSeconds, item.isFavourite));
        // The position is carried in the request tag after '@', which onRequestCompleted reads
        // back.
        UtilityFunctions.markItemsFavouriteStatusOnServer(this, getActivity(), favouriteApiDataModels, position);
    }

    @Override
    public void onRefresh() {
        // Refreshes only when no request is running and the device is online; otherwise the
        // spinner is stopped here, since no completion callback will stop it.
        if (!isLoading && NetworkUtil.getConnectivity(getActivity(), false)) {
            isLoading = true;
            // UP asks for newsletters newer than the newest timestamp the helper holds.
            RequestApi.getInstance().getNewsLetter(this, getActivity(), mHelper.getLastTimeStamp(), UP);
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Older newsletters are paged in only for the plain, unfiltered list.
        if (mListAdapter != null && mListAdapter.getCount() > 0 && !mIsArchiveView && !mListAdapter.getIsMark()
                && mSelectedLabels.isEmpty() && firstVisibleItem + visibleItemCount >= totalItemCount && !isLoading
                && AppPreference.getInstance(getActivity()).getHasMoreNewsLetters()
                && NetworkUtil.getConnectivity(getActivity(), false)) {
            isLoading = true;
            isLoadingMore = true;
            // DOWN asks for newsletters older than the oldest timestamp the helper holds.
            RequestApi.getInstance().getNewsLetter(this, getActivity(), mHelper.getLeastTimeStamp(), DOWN);
        }
    }

    @Override
    public void updatedFragment(String tag) {
        // A running pull-to-refresh reloads when it completes; a selection in progress is kept.
        if (mHelper != null && mSwipeRefreshLayout != null && !mSwipeRefreshLayout.isRefreshing() && !mListAdapter.getIsMark()) {
            // The list is reloaded from the helper through onDataLoaded.
            mHelper.loadData(this);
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
        // Request tags are matched with contains, so a tag only needs to include the URL or key.
        String tag = task.getTag().toString();
        if (tag.contains(GET_NEWSLETTER_URL)) {
            // An empty page of older newsletters ends the paging.
            if (isLoadingMore) {
                Object response = task.getResponseObject();
                if (!(response instanceof NewsLettersJsonModel.NewsLetters) || ((NewsLettersJsonModel.NewsLetters) response).updated == null
                        || ((NewsLettersJsonModel.NewsLetters) response).updated.isEmpty()) {
                    // After this, onScroll stops requesting pages because getHasMoreNewsLetters is
                    // false.
                    AppPreference.getInstance(getActivity()).setHasMoreNewsLetters(false);
                }
            }
            // Both loading flags are cleared on any newsletter response, so the next refresh or
            // page can be sent.
            isLoading = false;
            isLoadingMore = false;
            mSwipeRefreshLayout.setRefreshing(false);
            // Reloads the list from the helper through onDataLoaded.
            mHelper.loadData(this);
        } else if (tag.contains("tag_mark_favourite") && UtilityFunctions.getStatusOfMarkFavouriteApiResponse(task)) {
            // The tag carries the row position after '@'.
            int position = Integer.parseInt(tag.split("@")[1]);
            // Guards against a list that shrank while the request ran.
            if (position < mListAdapter.getCount()) {
                mHelper.updateFavouriteSentStatus(mListAdapter.getItem(position), 0);
            }
        }
    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> task) {
        if (getView() == null) {
            return;
        }
        // Only the newsletter fetch needs cleanup; a failed favourite request leaves its local
        // state as set in onFavouriteItemClick.
        if (task.getTag().toString().contains(GET_NEWSLETTER_URL)) {
            isLoading = false;
            isLoadingMore = false;
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
}
