/*
 * Shows the member list with live search, a sort-and-filter dialog and a side index, and keeps
 * that list in step with the server. Once the activity is created and contacts are loaded,
 * ContactsHelper calls onDataLoaded, which rebuilds the index, filters the adapter and starts a
 * refresh. A refresh first requests base and fleet data, then asks for contact pages one at a time
 * until the last page, and ends in updateMembersList. Filter state (sort flags, base and fleet
 * ids, and the static rank and group id sets) is read by the adapter calls, the index builder and
 * the dialog. Changes made in the dialog or returned by the picker screens are followed by
 * addIndexItem and filterList.
 */
package com.app.twoway.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.twoway.FlavorConstant;
import com.app.twoway.R;
import com.app.twoway.TwoWayApp;
import com.app.twoway.activity.BaseActivity;
import com.app.twoway.activity.BaseAndEquipmentActivity;
import com.app.twoway.activity.GroupActivity;
import com.app.twoway.activity.RankActivity;
import com.app.twoway.adapter.MembersAdapter;
import com.app.twoway.data.APP;
import com.app.twoway.data.FirebaseAnalyticsConstant;
import com.app.twoway.data.NavListStringData;
import com.app.twoway.database.baseFleet.BaseAndFleetHelper;
import com.app.twoway.database.contacts.ContactsHelper;
import com.app.twoway.listener.KeyboardVisibilityEventListener;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.ContactsJsonModel;
import com.app.twoway.object.JsonModels;
import com.app.twoway.util.KeyboardVisibilityEvent;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.util.SortedIcelandicCharacter;
import com.app.twoway.util.SortedListHashMap;
import com.app.twoway.views.CustomStickyListHeaderView;
import com.app.twoway.widget.IndexView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class MembersFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, OnDataLoadListener, AppRequest, View.OnClickListener, FirebaseAnalyticsConstant {
    /**
     * Assigned only when contacts were already loaded in onActivityCreated;
     * setNoResultFoundVisibility needs it to be set.
     */
    private TextView mNoResultFoundTextView;
    CustomStickyListHeaderView mListView;
    ContactsHelper mHelper;
    ArrayList<ContactsJsonModel.Contact> mListData;
    MembersAdapter mListAdapter;
    LinearLayout mCharacterList;
    /**
     * First letters of the filtered contacts, with no duplicates. addIndexItem rebuilds it,
     * sortFirstCharacter orders it, and it feeds IndexView in alphabetic mode.
     */
    ArrayList<Character> mCharacterListData = new ArrayList<>();
    /**
     * Hire-date years of the filtered contacts as strings, with no duplicates. It feeds IndexView
     * when seniority ordering is chosen.
     */
    ArrayList<String> mDateList = new ArrayList<>();
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * isAlphabeticSorting false means seniority ordering. isFirstNameSorting picks first or last
     * name for the index letter and is passed along in both modes.
     */
    boolean isAlphabeticSorting = true, isFirstNameSorting = true;
    /**
     * Set while a refresh chain runs so a second pull-to-refresh is ignored. Cleared by
     * updateMembersList or by a base and fleet failure.
     */
    private boolean isLoading;
    /**
     * One-based page of the contact request in flight. It is reset to 1 for each chain and
     * compared with the server's totalpages.
     */
    private int mPageNumber;
    /**
     * Group timestamps copied from ContactsHelper when page 1 is requested. The same map is sent
     * with every later page of that chain.
     */
    private HashMap<Integer, Integer> mTimeStampHashMap;

    /**
     * Static, so these selected rank and group ids outlive this instance and can be changed from
     * outside it. onCreate sets them to null and rebuilds them holding every id.
     */
    public static HashSet<Integer> mRankIdHashSet;
    public static HashSet<Integer> mGroupIdHashSet;
    /**
     * -1 means no base or fleet filter in addContact. The dialog falls back to -1 when an id is no
     * longer in its list.
     */
    private int mBaseId = -1, mFleetId = -1;
    private View mHeader;
    private ImageView mImageViewCross;
    private EditText mSearchView;
    private TextView mCancel;
    private Dialog mDialog;
    private TextView mBase, mFleet, mRank, mGroup;
    /**
     * Codes for the three sort rows of the dialog. prevChosenOption keeps the last one so
     * reopening the dialog ticks the same row.
     */
    private final int OPTION_FIRST_NAME = 1, OPTION_LAST_NAME = 2, OPTION_SENERIOTY = 3;
    private int prevChosenOption = OPTION_FIRST_NAME;


    public MembersFragment() {
    }

    /**
     * Handles the picker screens. The base or fleet picker returns an intent with "id" and
     * "position" (2 for base, 3 for fleet), which updates that id and its dialog label. The rank
     * and group pickers return no intent, so both labels are recomputed from the current static
     * sets. The index and list are then rebuilt with the new filters.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_ACTIVITY) {
            if (data != null) {
                int itemId = data.getIntExtra("id", 0);
                int itemPosition = data.getIntExtra("position", 0);

                if (itemPosition == 2) {
                    mBaseId = itemId;
                    // mBase and mFleet are dialog views, so this path relies on
                    // showDialogToFilterMembers having run first, which is how the pickers are
                    // opened.
                    mBase.setText(BaseAndFleetHelper.getInstance(getActivity()).getmBaseList().getByKey(mBaseId).name);
                } else if (itemPosition == 3) {
                    mFleetId = itemId;
                    mFleet.setText(BaseAndFleetHelper.getInstance(getActivity()).getmFleetList().getByKey(mFleetId).name);
                }
            } else {

                findSelectedRankIdAndGroupIds();

                // Shows "All" only when every rank is selected, otherwise the count: 3 of 10 ranks
                // gives "3 selected" and 0 of 10 gives "0 selected".
                mRank.setText(BaseAndFleetHelper.getInstance(getActivity()).getmRankList().size() == mRankIdHashSet.size() ? getString(R.string.all) : "" + MembersFragment.mRankIdHashSet.size() + " " + getString(R.string.selected));
                int groupSize = mGroupIdHashSet.size();
                // Unlike ranks, an empty group set also shows "All": 0 of 5 groups gives "All", 2
                // of 5 gives "2 selected".
                mGroup.setText((groupSize == BaseAndFleetHelper.getInstance(getActivity()).getmGroupList().size()) || groupSize == 0 ? getString(R.string.all) : "" + MembersFragment.mGroupIdHashSet.size() + " " + getString(R.string.selected));
            }

            // The adapter is null when onActivityCreated returned early because contacts were not
            // loaded yet.
            if (mListAdapter != null) {
                addIndexItem();

                mListAdapter.filterList(mRankIdHashSet, mGroupIdHashSet, isAlphabeticSorting, mBaseId, mFleetId, isFirstNameSorting);
            }

        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clearing the static sets before the lookup forces them to be rebuilt with all current
        // rank and group ids, so a new screen starts with nothing filtered out.
        mRankIdHashSet = null;
        mGroupIdHashSet = null;
        mTimeStampHashMap = new HashMap<>();
        findSelectedRankIdAndGroupIds();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // restartApp runs before the layout is inflated, and the screen view is logged as an
        // analytics event each time the view is created.
        restartApp();

        Bundle item = new Bundle();
        item.putString("item_name", "MEMBERS SCREEN");
        eventAnalytic(item, "members_screen");

        return inflater.inflate(R.layout.fragment_members_v3, container, false);
    }

    private void initToolbarItemViews() {
        Toolbar toolbar = (Toolbar) findView(R.id.app_bar);
        TextView textViewToolbarItem = toolbar.findViewById(R.id.textview_toolbar_item1);
        textViewToolbarItem.setText(getString(R.string.members_sort_and_filter));

        // The sort-and-filter entry is hidden for the IS_PT flavor, so that build has no way to
        // open the dialog.
        if (FlavorConstant.CURRENT_APP == APP.IS_PT) {
            textViewToolbarItem.setVisibility(View.GONE);
        } else {
            textViewToolbarItem.setVisibility(View.VISIBLE);
        }

        textViewToolbarItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogToFilterMembers();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        initToolbar();
        String title = NavListStringData.getInstance(getActivity()).getMembersString();
        setTitle(TextUtils.isEmpty(title) ? getString(R.string.members) : title);
        initToolbarItemViews();

        // If contacts are not loaded yet, only the empty view is shown and setup stops. The list,
        // adapter, search and refresh fields then stay unset for the rest of this view's life.
        boolean isContactsLoaded = ((BaseActivity) getActivity()).isContactsLoaded(getResources().getString(R.string.loading_members_dialog));
        if (isContactsLoaded) {
            findView(R.id.no_member_view).setVisibility(View.GONE);
        } else {
            findView(R.id.no_member_view).setVisibility(View.VISIBLE);
            return;
        }

        mNoResultFoundTextView = getView().findViewById(R.id.no_result_found);
        mListData = new ArrayList<>();

        mHelper = ContactsHelper.getInstance(getActivity());
        mListView = getView().findViewById(R.id.stickSwipeList);
        mListAdapter = new MembersAdapter(getActivity());
        mListAdapter.setListener(this);
        // The adapter receives the default ordering (alphabetic, first name) before it is attached
        // to the list.
        mListAdapter.sortList(isAlphabeticSorting, isFirstNameSorting);

        mCharacterList = (LinearLayout) getView().findViewById(R.id.character_list);
        mHeader = getView().findViewById(R.id.header);
        mListView.setAdapter(mListAdapter);
        mSwipeRefreshLayout = getView().findViewById(R.id.refresh_list);
        // Sets the refresh spinner to start at 80 and stop at 200 pixels from the top, without
        // scaling.
        mSwipeRefreshLayout.setProgressViewOffset(false, 80, 200);
        mImageViewCross = mHeader.findViewById(R.id.img_view_cross);
        mCancel = mHeader.findViewById(R.id.cancel_text);
        mSearchView = mHeader.findViewById(R.id.edit_text_search);
        mImageViewCross.setOnClickListener(this);
        mCancel.setOnClickListener(this);

        // The search key hides the keyboard and dims the cancel text. Returning false lets the
        // default editor action run as well.
        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyBoard(getActivity());
                    changeCancelTextColor(R.color.black_50_percent_opacity);
                }
                return false;
            }
        });

        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // A non-empty query hides the letter index and shows the clear cross; an empty
                // query reverses this.
                if (TextUtils.isEmpty(charSequence)) {
                    mImageViewCross.setVisibility(View.INVISIBLE);
                    mCharacterList.setVisibility(View.VISIBLE);

                } else {
                    mCharacterList.setVisibility(View.GONE);
                    mImageViewCross.setVisibility(View.VISIBLE);
                }
                if (charSequence != null) {
                    // Each edit re-filters with the query and all current filters. Clearing the
                    // text therefore brings back the unsearched but still filtered list.
                    mListAdapter.filterList(charSequence.toString(), mRankIdHashSet, mGroupIdHashSet, isAlphabeticSorting, mBaseId, mFleetId, isFirstNameSorting);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // While the keyboard is open, the cancel text is shown in full black. When it closes, the
        // search field only loses focus and the cancel text stays. onDestroy removes this
        // listener.
        KeyboardVisibilityEvent.setEventListener(getActivity(), new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen, int keyboardHeight) {
                if (isOpen) {
                    changeCancelTextColor(R.color.black);
                    mCancel.setVisibility(View.VISIBLE);
                    mSearchView.setFocusable(true);
                } else {
                    mSearchView.clearFocus();
                }
            }
        });


        // Swipe refreshing start if the first row is visible
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (visibleItemCount != 0) {
                    if (firstVisibleItem == 0) {
                        View firstListView = mListView.getListChildAt(0);
                        if (firstListView != null) {
                            // Refresh is enabled only when the first row's top is at or above 0. A
                            // top of 12 disables it, so the pull scrolls the list instead; a top
                            // of 0 enables it.
                            mSwipeRefreshLayout.setEnabled(firstListView.getTop() > 0 ? false : true);
                        }
                    }
                }
            }
        });

        // loadData reports back through onDataLoaded, which also starts the network refresh. The
        // refresh listener is attached only after the load is requested.
        mHelper.loadData(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    private void changeCancelTextColor(int color) {
        // mCancel is null when onActivityCreated stopped early, so the guard keeps this from
        // failing.
        if (mCancel != null)
            mCancel.setTextColor(ContextCompat.getColor(TwoWayApp.getApp(), color));
    }


    public void showDialogToFilterMembers() {
        // The dialog and its label views are built anew on each call, replacing the previous
        // mDialog, mBase, mFleet, mRank and mGroup.
        mDialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        mDialog.setContentView(R.layout.dialog_filter);
        mDialog.setCanceledOnTouchOutside(false);
        final int width;
        width = (int) getDeviceWidth(getActivity());
        // Dialog width is 90 percent of the device width, for example 1080 px gives 972 px.
        int mWidth = (int) (width / 100f * 90);
        FrameLayout frameLayout = (FrameLayout) mDialog.findViewById(R.id.frame_layout_container);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        frameLayout.setLayoutParams(layoutParams);

        mDialog.findViewById(R.id.layout_first_name).setOnClickListener(this);
        mDialog.findViewById(R.id.layout_last_name).setOnClickListener(this);
        mDialog.findViewById(R.id.layout_seniority).setOnClickListener(this);

        mDialog.findViewById(R.id.textview_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });

        mBase = mDialog.findViewById(R.id.base_name);
        mFleet = mDialog.findViewById(R.id.fleet_name);
        mRank = mDialog.findViewById(R.id.rank_name);
        mGroup = mDialog.findViewById(R.id.group_name);


        // A stale base id is reset to -1 and the name stored under -1 is shown. This requires the
        // base list to hold an entry under -1, and the fleet list below has the same need.
        if (BaseAndFleetHelper.getInstance(getActivity()).getmBaseList().containsKey(mBaseId)) {
            mBase.setText(BaseAndFleetHelper.getInstance(getActivity()).getmBaseList().getByKey(mBaseId).name);
        } else {
            mBaseId = -1;
            mBase.setText(BaseAndFleetHelper.getInstance(getActivity()).getmBaseList().getByKey(mBaseId).name);
        }
        if (BaseAndFleetHelper.getInstance(getActivity()).getmFleetList().containsKey(mFleetId)) {
            mFleet.setText(BaseAndFleetHelper.getInstance(getActivity()).getmFleetList().getByKey(mFleetId).name);
        } else {
            mFleetId = -1;
            mFleet.setText(BaseAndFleetHelper.getInstance(getActivity()).getmFleetList().getByKey(mFleetId).name);
        }

        // Ids that no longer exist in the rank list are removed before counting. For example, a
        // set {1, 2, 9} with ranks {1, 2} becomes {1, 2} and shows "All".
        if (mRankIdHashSet != null) {
            Iterator<Integer> iterator = mRankIdHashSet.iterator();

            while (iterator.hasNext()) {
                Integer item = iterator.next();
                if (!BaseAndFleetHelper.getInstance(getActivity()).getmRankList().containsKey(item)) {
                    iterator.remove();
                }
            }
            mRank.setText(BaseAndFleetHelper.getInstance(getActivity()).getmRankList().size() == MembersFragment.mRankIdHashSet.size() ? getString(R.string.all) : "" + MembersFragment.mRankIdHashSet.size() + " " + getString(R.string.selected));
        }

        if (mGroupIdHashSet != null) {
            Iterator<Integer> iterator = mGroupIdHashSet.iterator();

            while (iterator.hasNext()) {
                Integer item = iterator.next();
                if (!BaseAndFleetHelper.getInstance(getActivity()).getmGroupList().containsKey(item)) {
                    iterator.remove();
                }
            }
            int groupSize = mGroupIdHashSet.size();
            mGroup.setText((groupSize == BaseAndFleetHelper.getInstance(getActivity()).getmGroupList().size()) || groupSize == 0 ? getString(R.string.all) : "" + MembersFragment.mGroupIdHashSet.size() + " " + getString(R.string.selected));
        }

        mDialog.findViewById(R.id.linear_layout_base).setOnClickListener(this);
        mDialog.findViewById(R.id.linear_layout_fleet).setOnClickListener(this);
        mDialog.findViewById(R.id.linear_layout_rank).setOnClickListener(this);
        mDialog.findViewById(R.id.linear_layout_group).setOnClickListener(this);

        mDialog.show();
        // The tick is placed after show(), using the saved option so the last choice stays marked.
        setSelectedOption(mDialog.findViewById(R.id.option_parent_view), prevChosenOption);

    }

    @Override
    public void onRefresh() {
        // Ignored while a chain is running or when there is no connection; the spinner is stopped
        // so it does not hang.
        if (isLoading || !NetworkUtil.getConnectivity(getActivity(), false)) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        isLoading = true;
        // The chain starts with base and fleet data; onRequestCompleted then requests the contact
        // pages.
        RequestApi.getInstance().getBaseAndFleet(this, getActivity());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }


    @Override
    public void onDataLoaded(String msg) {
        // The helper may call back after the fragment has left its activity or lost its view, so
        // nothing is touched then.
        if (getActivity() == null || getView() == null)
            return;

        addIndexItem();
        mListAdapter.filterList(mRankIdHashSet, mGroupIdHashSet, isAlphabeticSorting, mBaseId, mFleetId, isFirstNameSorting);
        // After local data is shown, a network refresh follows at once to pull newer contacts.
        onRefresh();
    }

    /**
     * Bubble sort of the index letters, ranked by the positions in SortedIcelandicCharacter's map.
     * If the map gives ranks 5 and 3 to a neighbouring pair, the pair is swapped. If either letter
     * has no rank, the pair is compared by character code instead.
     */
    private void sortFirstCharacter() {
        int n = mCharacterListData.size();
        HashMap<Character, Integer> temp = SortedIcelandicCharacter.getHashMap();

        for (int i = 0; i < n; i++)
            for (int j = 0; j < n - i - 1; j++) {
                Character left = mCharacterListData.get(j);
                Integer l = temp.get(left);
                Character right = mCharacterListData.get(j + 1);
                Integer r = temp.get(right);
                if (l != null && r != null) {
                    if (l > r) {
                        // swap arr[j] and arr[j+1]
                        mCharacterListData.set(j, right);
                        mCharacterListData.set(j + 1, left);
                    }
                } else if (left > right) {
                    // swap arr[j] and arr[j+1]
                    mCharacterListData.set(j, right);
                    mCharacterListData.set(j + 1, left);
                }
            }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null)
            KeyboardVisibilityEvent.removeListener(getActivity());
    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {
        // Network results can arrive after the fragment is detached, so they are dropped then.
        if (getActivity() == null || getView() == null)
            return;

        // Base and fleet data has arrived. If still online, the chain restarts at page 1 with
        // fresh group timestamps. If offline, it finishes with the stored contacts.
        if (task.getTag().toString().contains(GET_BASE_FLEET_URL)) {
            if (NetworkUtil.getConnectivity(getActivity(), false)) {
                mPageNumber = 1;
                mTimeStampHashMap.clear();
                mTimeStampHashMap.putAll(mHelper.getLatestTimeStampOfGroups());
                RequestApi.getInstance().getContactsPagewise(this, getActivity(), mPageNumber, mTimeStampHashMap);
            } else {
                updateMembersList();
            }
        }


        if (task.getTag().toString().contains(GET_CONTACTS_URL)) {

            ContactsJsonModel.ContactsResponse response = (ContactsJsonModel.ContactsResponse) task.getResponseObject();
            // A page with no updated contacts ends the chain early, even if the server reported
            // more pages.
            if (response != null && response.data != null && response.data.contacts != null
                    && response.data.contacts.updated != null && response.data.contacts.updated.size() > 0) {
                int totalPage = response.data.contacts.totalpages;

                // With totalpages 3, pages 1, 2 and 3 are fetched in turn and the chain finishes
                // after page 3. Losing the connection mid-way also finishes with what was stored.
                if (mPageNumber < totalPage && NetworkUtil.getConnectivity(getActivity(), false)) {

                    mPageNumber++;
                    RequestApi.getInstance().getContactsPagewise(this, getActivity(), mPageNumber, mTimeStampHashMap);
                } else {
                    updateMembersList();
                }
            } else {
                updateMembersList();
            }

        }
    }

    /**
     * Ends a refresh chain by clearing the flag and the spinner. The list and index are rebuilt
     * only if the helper holds at least one contact.
     */
    private void updateMembersList() {
        isLoading = false;
        mSwipeRefreshLayout.setRefreshing(false);
        if (mHelper.getContactList() != null && mHelper.getContactList().size() > 0) {
            mListAdapter.filterList(mRankIdHashSet, mGroupIdHashSet, isAlphabeticSorting, mBaseId, mFleetId, isFirstNameSorting);
            addIndexItem();
        }
    }


    @Override
    public <T> void onRequestFailed(BaseTask<T> task) {
        if (getActivity() == null || getView() == null)
            return;

        // A failed contact page still finishes the chain using whatever contacts are already
        // stored.
        if (task.getTag().toString().contains(GET_CONTACTS_URL)) {
            updateMembersList();
        }

        // A failed base and fleet request only ends the chain; no contact page has been requested
        // yet.
        if (task.getTag().toString().contains(GET_BASE_FLEET_URL)) {
            isLoading = false;
            mSwipeRefreshLayout.setRefreshing(false);
        }

    }

    @Override
    public void updatedFragment(String message) {
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> task) {

    }

    /**
     * Stores the choice, hides all three ticks, then shows the one that matches. Any other type
     * leaves no tick shown but is still stored.
     */
    private void setSelectedOption(View parentView, int type) {
        prevChosenOption = type;

        parentView.findViewById(R.id.first_name_check).setVisibility(View.GONE);
        parentView.findViewById(R.id.last_name_check).setVisibility(View.GONE);
        parentView.findViewById(R.id.seniority_check).setVisibility(View.GONE);

        switch (type) {
            case OPTION_FIRST_NAME:
                parentView.findViewById(R.id.first_name_check).setVisibility(View.VISIBLE);
                break;
            case OPTION_LAST_NAME:
                parentView.findViewById(R.id.last_name_check).setVisibility(View.VISIBLE);
                break;
            case OPTION_SENERIOTY:
                parentView.findViewById(R.id.seniority_check).setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // One handler serves both the search header and the dialog rows.
        switch (view.getId()) {
            // The cross empties the query but keeps search mode open: cancel stays visible and the
            // field takes focus.
            case R.id.img_view_cross:
                mCancel.setVisibility(View.VISIBLE);
                mSearchView.setFocusable(true);
                mSearchView.requestFocus();
                mImageViewCross.setVisibility(View.INVISIBLE);
                mSearchView.setText("");
                mListAdapter.filterList("", mRankIdHashSet, mGroupIdHashSet, isAlphabeticSorting, mBaseId, mFleetId, isFirstNameSorting);
                break;

            // Cancel leaves search mode: both controls are hidden, the query is emptied and the
            // keyboard is closed.
            case R.id.cancel_text:
                mCancel.setVisibility(View.GONE);
                mImageViewCross.setVisibility(View.GONE);
                mSearchView.setText("");
                mListAdapter.filterList("", mRankIdHashSet, mGroupIdHashSet, isAlphabeticSorting, mBaseId, mFleetId, isFirstNameSorting);
                hideKeyBoard(getActivity());
                break;
            case R.id.layout_first_name:
                isAlphabeticSorting = true;
                isFirstNameSorting = true;
                if (mListAdapter != null) {
                    addIndexItem();
                    mListAdapter.filterList(mRankIdHashSet, mGroupIdHashSet, isAlphabeticSorting, mBaseId, mFleetId, isFirstNameSorting);
                }
                // The sort rows sit two levels below the view that holds the three check marks, so
                // the grandparent is passed.
                setSelectedOption((View) view.getParent().getParent(), OPTION_FIRST_NAME);
                break;
            case R.id.layout_last_name:
                isAlphabeticSorting = true;
                isFirstNameSorting = false;
                if (mListAdapter != null) {
                    addIndexItem();
                    mListAdapter.filterList(mRankIdHashSet, mGroupIdHashSet, isAlphabeticSorting, mBaseId, mFleetId, isFirstNameSorting);
                }
                setSelectedOption((View) view.getParent().getParent(), OPTION_LAST_NAME);
                break;
            // Seniority keeps isFirstNameSorting as it was, so it does not change which name the
            // alphabetic modes use later.
            case R.id.layout_seniority:
                isAlphabeticSorting = false;
                if (mListAdapter != null) {
                    addIndexItem();
                    mListAdapter.filterList(mRankIdHashSet, mGroupIdHashSet, isAlphabeticSorting, mBaseId, mFleetId, isFirstNameSorting);
                }
                setSelectedOption((View) view.getParent().getParent(), OPTION_SENERIOTY);
                break;
            // Base and fleet share one picker screen, told apart by position 2 or 3.
            case R.id.linear_layout_base:
                startBaseFleetActivity(2);
                break;
            case R.id.linear_layout_fleet:
                startBaseFleetActivity(3);
                break;
            case R.id.linear_layout_rank:
                // The rank and group screens get an empty bundle; their result comes back without
                // data and is read from the static sets.
                switchActivityForResultWithData(RankActivity.class, new Bundle(), REQUEST_CODE_ACTIVITY);
                break;
            case R.id.linear_layout_group:
                switchActivityForResultWithData(GroupActivity.class, new Bundle(), REQUEST_CODE_ACTIVITY);
                break;

        }
    }

    /**
     * Sends the current id for the given position (base for 2, fleet otherwise) so the result
     * returns to onActivityResult with the same position.
     */
    private void startBaseFleetActivity(int pos) {
        Bundle bundle = new Bundle();
        int id = pos == 2 ? mBaseId : mFleetId;
        bundle.putInt("id", id);
        bundle.putInt("position", pos);
        switchActivityForResultWithData(BaseAndEquipmentActivity.class, bundle, REQUEST_CODE_ACTIVITY);

    }

    /**
     * Orders year strings numerically: "1999" against "2005" gives -1. A string that does not
     * parse counts as equal to the other one.
     */
    private class ComparaDate implements Comparator<String> {
        @Override
        public int compare(String o1, String o2) {
            try {
                int year = Integer.parseInt(o1);
                int year1 = Integer.parseInt(o2);
                if (year < year1) {
                    return -1;
                } else if (year > year1) {
                    return 1;
                } else {
                    return 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }
    }


    /**
     * Rebuilds both index lists by walking every stored contact and applying the list's filters. A
     * contact is kept only if its display status is "1", it passes the rank and group checks, and
     * addContact's base and fleet checks. The static sets and the view must both exist when this
     * runs.
     */
    private void addIndexItem() {
        mCharacterListData.clear();
        mDateList.clear();

        // The loop walks a new list built from the helper's current values, not the helper's own
        // collection.
        ArrayList<ContactsJsonModel.Contact> copyList = new ArrayList<>(ContactsHelper.getInstance(getActivity()).getContactList().getValues());
        int length = copyList.size();
        int rankListSize = BaseAndFleetHelper.getInstance(getActivity()).getmRankList().size();
        Resources resources = getResources();

        for (int i = 0; i < length; i++) {
            ContactsJsonModel.Contact contact = copyList.get(i);
            if (contact != null) {
                if (contact.app_display_status == null || !contact.app_display_status.equals("1")) {
                    continue;
                }
                // A contact passes if its position is a selected rank. Position 0 also passes, but
                // only when no ranks or all ranks are selected. With all 10 ranks selected a
                // position-0 contact is kept; with 3 selected it is dropped unless 0 is among
                // them.
                if (!(mRankIdHashSet.contains(contact.position)
                        || ((mRankIdHashSet.size() == 0 || mRankIdHashSet.size() == rankListSize) && contact.position == 0))) {
                    continue;
                }
                if (!mGroupIdHashSet.contains(contact.airline_group_id)) {
                    continue;
                }
                addContact(contact, resources);
            }
        }

        // Alphabetic mode gives the index sorted letters; seniority mode gives it years sorted by
        // ComparaDate. Each time, the IndexView is cleared before it is filled again.
        if (isAlphabeticSorting) {
            IndexView indexView = (IndexView) getView().findViewById(R.id.indexView);
            TextView selectIndex = (TextView) getView().findViewById(R.id.select_index);
            sortFirstCharacter();
            indexView.removeAllViews();
            sortFirstCharacter();
            indexView.init(mListView, mListAdapter, selectIndex, mCharacterListData, isFirstNameSorting);
        } else {
            Collections.sort(mDateList, new ComparaDate());
            Collections.sort(mDateList, new ComparaDate());
            IndexView indexView = (IndexView) getView().findViewById(R.id.indexView);
            indexView.removeAllViews();
            TextView selectIndex = (TextView) getView().findViewById(R.id.select_index);
            indexView.initView(mListView, mListAdapter, selectIndex, mDateList);
        }
    }

    /**
     * Adds the contact's index letter and hire year. The base must be -1 or equal to the contact's
     * base. The fleet must be -1 or equal to either of the contact's two fleets.
     */
    private void addContact(ContactsJsonModel.Contact contact, Resources resources) {
        if (mBaseId == -1 || mBaseId == contact.base) {
            if (mFleetId == -1 || mFleetId == contact.fleet1 || mFleetId == contact.fleet2) {
                if (!TextUtils.isEmpty(contact.display_name)) {
                    char character = contact.display_name.charAt(0);
                    // The letter comes from the last name when sorting by last name and one
                    // exists, otherwise from the display name, in upper case.
                    character = Character.toUpperCase(!isFirstNameSorting && !TextUtils.isEmpty(contact.last_name) ? contact.last_name.charAt(0) : character);
                    // Duplicates are found by searching the list's string form, for example "B" is
                    // found in "[A, B]".
                    if (!(mCharacterListData.toString().contains("" + character))) {
                        mCharacterListData.add(character);
                    }
                }

                // The hire date is split on the separator from resources. A three-part date adds
                // its last part as the year. A date with no separator adds "3000" once, which
                // ComparaDate places after any lower year. Any other number of parts adds nothing.
                String[] date = contact.hire_date.split(resources.getString(R.string.simple_dot));
                if (date.length == 3 && !(mDateList.contains(date[2]))) {
                    mDateList.add(date[2]);
                } else if (date.length == 1 && !(mDateList.contains(String.valueOf(3000)))) {
                    mDateList.add(String.valueOf(3000));
                }

            }
        }
    }

    /**
     * Fills each set with all current ids only when it is null. An existing set, even an empty
     * one, is kept as it is.
     */
    private void findSelectedRankIdAndGroupIds() {
        if (mRankIdHashSet == null) {
            // First time
            SortedListHashMap<Integer, JsonModels.BaseAndFleetObj> rankListHashMap = BaseAndFleetHelper.getInstance(getActivity()).getmRankList();
            mRankIdHashSet = new HashSet<>();
            mRankIdHashSet.addAll(rankListHashMap.getKeys());
        }
        if (mGroupIdHashSet == null) {
            // First time
            SortedListHashMap<Integer, JsonModels.BaseAndFleetObj> groupListHashMap = BaseAndFleetHelper.getInstance(getActivity()).getmGroupList();
            mGroupIdHashSet = new HashSet<>();
            mGroupIdHashSet.addAll(groupListHashMap.getKeys());
        }
    }

    /**
     * Puts every filter back to its default (first-name order, no base or fleet, all ranks and
     * groups). The existing set objects are refilled rather than replaced.
     */
    private void resetFilter() {
        isAlphabeticSorting = true;
        isFirstNameSorting = true;
        prevChosenOption = 1;
        mBaseId = -1;
        mFleetId = -1;
        if (mRankIdHashSet != null) {
            SortedListHashMap<Integer, JsonModels.BaseAndFleetObj> rankListHashMap = BaseAndFleetHelper.getInstance(getActivity()).getmRankList();
            mRankIdHashSet.clear();
            mRankIdHashSet.addAll(rankListHashMap.getKeys());
        }
        if (mGroupIdHashSet != null) {
            SortedListHashMap<Integer, JsonModels.BaseAndFleetObj> groupListHashMap = BaseAndFleetHelper.getInstance(getActivity()).getmGroupList();
            mGroupIdHashSet.clear();
            mGroupIdHashSet.addAll(groupListHashMap.getKeys());
        }
    }

    /**
     * The "no result" text is shown when isFound is true. The search header is then moved back to
     * no vertical offset so it is fully in view.
     */
    public void setNoResultFoundVisibility(boolean isFound) {
        mNoResultFoundTextView.setVisibility(isFound ? View.VISIBLE : View.GONE);
        if (isFound && mHeader != null) {
            mHeader.setTranslationY(0f);
        }
    }
}
