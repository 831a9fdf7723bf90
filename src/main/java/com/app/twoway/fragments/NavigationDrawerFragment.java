/*
 * Hosts the app's navigation drawer: a ListView of module entries with a header (user profile and
 * a swipeable pager of current issues) and a footer (app info). A chosen row is turned into a
 * module key that is passed to the host activity. Each time the drawer opens, background refresh
 * requests are sent for each enabled module. Every request kind has its own loading flag, so only
 * one of that kind is in flight at a time. The task callbacks clear those flags, track in-flight
 * tasks in mTotalApiCount and rebuild the menu list once that count drops to zero. mDrawerLayout
 * is assigned only in setUp, so the host must call setUp before openFirstFragment takes a path
 * that opens the drawer.
 */
package com.app.twoway.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.app.twoway.R;
import com.app.twoway.activity.BaseActivity;
import com.app.twoway.activity.MainActivity;
import com.app.twoway.activity.ProfileActivity;
import com.app.twoway.adapter.CurrentIssuePagerAdapter;
import com.app.twoway.adapter.NavigationDrawerAdapter;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.AppPreference;
import com.app.twoway.data.NavListStringData;
import com.app.twoway.data.NavigationConstant;
import com.app.twoway.data.NavigationItemsHelper;
import com.app.twoway.data.ParsedData;
import com.app.twoway.database.CurrentIssue.CurrentIssueHelper;
import com.app.twoway.database.Journals.JournalsHelper;
import com.app.twoway.database.destination.DestinationHelper;
import com.app.twoway.database.document.DocumentHelper;
import com.app.twoway.database.events.EventsHelper;
import com.app.twoway.database.newsletter.NewsLetterHelper;
import com.app.twoway.database.reports.ReportsHelper;
import com.app.twoway.database.reportsgroup.ReportsGroupHelper;
import com.app.twoway.database.reportstype.ReportsTypeHelper;
import com.app.twoway.database.survey.SurveyFeedsHelper;
import com.app.twoway.database.users.UserDetailsHelper;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.listener.onCurrentIssueDataLoadListener;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.JsonModels;
import com.app.twoway.object.NavigationDrawerItems;
import com.app.twoway.object.ReportsJsonModel;
import com.app.twoway.util.NavigationMenuUtils;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.util.SortedListHashMap;
import com.app.twoway.util.UtilityFunctions;
import com.app.twoway.views.CircleImageView;
import com.app.twoway.widget.CirclePageIndicator;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Implements the network task, database load, pager touch and report click listener interfaces, so
 * all of those callbacks arrive on this fragment.
 */
public class NavigationDrawerFragment extends BaseFragment implements AppConstant, AppRequest,
        OnDataLoadListener, View.OnClickListener, CurrentIssuePagerAdapter.OnViewPagerChildTouchListener, View.OnTouchListener
        , CurrentIssuePagerAdapter.onReportDataClickedListener, onCurrentIssueDataLoadListener, NavigationConstant {

    /**
     * Bundle key under which onSaveInstanceState stores the selected position, read back in
     * onCreate.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * Default SharedPreferences flag. Once it is true, setUp no longer opens the drawer
     * automatically on start.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    private NavigationDrawerCallbacks mCallbacks;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;
    NavigationDrawerAdapter mAdapter;

    /**
     * Adapter index of the selected entry, not counting the header row. -1 means the chosen module
     * key was not found in the list, and -2 means the chosen module was "main_menu".
     */
    private int mCurrentSelectedPosition;
    private boolean mFromSavedInstanceState;
    private boolean mUserLearnedDrawer;
    /**
     * Each flag is set when fetchMenuData or sendCurrentIssueRequest sends its request and cleared
     * in onRequestCompleted or onRequestFailed, so reopening the drawer does not send the same
     * request twice.
     */
    private boolean isEventsLoading = false;
    private boolean isJournalsLoading = false;
    private boolean isNewsLetterLoading = false;
    private boolean isMyInfoLoading = false;
    private boolean isReportLoading = false;
    private boolean isBaseAndEquipmentLoading = false;
    private boolean isCurrentIssuesLoading = false;
    private boolean isDestinationLoading = false;
    private boolean isDocumentLoading=false;
    private boolean isDestinationReportLoading=false;
    private boolean isNewsFeed=false;
    /**
     * Set from outside through setIsLanguageChanged. openFirstFragment reads it to show app info
     * once after a language switch.
     */
    private boolean isLanguageChanged;
    private CirclePageIndicator mCirclePageIndicator;
    private ViewPager mViewPager;
    private CurrentIssuePagerAdapter mCurrentIssuePagerAdapter;
    private View mViewCurrentIssue;

    /**
     * Report type id waiting for report data to arrive before it can be opened. -1 means nothing
     * is pending.
     */
    private int clickedReportId = -1;
    /**
     * Requests started minus requests finished or failed, counted only while the host is
     * MainActivity. updateNavigationMenuList rebuilds the menu only when this is zero.
     */
    private int mTotalApiCount=0;
    TextView userDisplayName,userPostName;
    CircleImageView profileImage;
    TextView mAppInfoTextView;
    TextView mCurrentIssueTextView;
    public NavigationDrawerFragment() {
    }

    /**
     * Does nothing until initViews has created the adapter.
     */
    public void notifyDrawer() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here so that setUp, which the activity calls after creation, can decide whether to
        // auto-open the drawer.
        mUserLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(PREF_USER_LEARNED_DRAWER, false);
        // mFromSavedInstanceState also stops setUp from auto-opening the drawer after recreation.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }
    }

    /**
     * Picks the first screen. Each branch checks live streaming first, because
     * checkForLiveStreaming already selects the news feed when it applies.
     */
    public void openFirstFragment() {
        // isLanguageChanged is cleared only when app info is actually opened. A live-streaming
        // redirect leaves it set for a later call.
        if (isLanguageChanged) {
            if (!checkForLiveStreaming()) {
                openAppInfoFragment();
                isLanguageChanged = false;
            }
        } else if (mCurrentSelectedPosition == -1 || mCurrentSelectedPosition == -2) {
            // For -1, "feeds" is stored as the chosen module so the next start can find it in the
            // list. For -2 the "main_menu" preference is kept.
            if (mCurrentSelectedPosition == -1) {
                AppPreference.getInstance(getActivity()).setChosenModule("feeds");
            }
            mDrawerLayout.openDrawer(Gravity.START);
            if (!checkForLiveStreaming()) {
                selectItem(NavigationMenuUtils.FRAGMENT_NEWS_FEED);
            }

        } else if (!checkForLiveStreaming()) {
            selectItem(mCurrentSelectedPosition);
        }
    }

    /**
     * Scans the adapter in order and returns the index of the first item whose key equals keyName,
     * or -1 when there is no adapter or no match. Example: with keys feeds, events, journals,
     * looking up "events" returns 1.
     */
    private int getItemPosition(String keyName) {
        int position;
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                NavigationDrawerItems item = (NavigationDrawerItems) mAdapter.getItem(i);
                if (item.getKeyName().equals(keyName)) {
                    position = i;
                    return position;
                }
            }
        }
        position = -1;
        return position;
    }

    public void openAppInfoFragment() {
        selectItem(NavigationMenuUtils.FRAGMENT_APPINFO);
    }

    public void setIsLanguageChanged(boolean isLanguageChanged) {
        this.isLanguageChanged = isLanguageChanged;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        restartApp();
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        // Stored here because initViews, called from onActivityCreated, adds the header, footer
        // and adapter to this list.
        mDrawerListView = (ListView) view.findViewById(R.id.list);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must come first: it creates the adapter that getItemPosition scans below. The
        // profile load reports back through onDataLoaded.
        initViews();
        sendCurrentIssueRequest();
        UserDetailsHelper.getInstance(getActivity()).loadData(this, AppPreference.getInstance(getActivity()).getUserId());
        // An empty chosen module, or any key other than "main_menu", is looked up in the list. An
        // empty or unknown key gives -1, and "main_menu" maps to -2.
        if (TextUtils.isEmpty(AppPreference.getInstance(getActivity()).getChosenModule()) || !AppPreference.getInstance(getActivity()).getChosenModule().equals("main_menu")) {
            mCurrentSelectedPosition = getItemPosition(AppPreference.getInstance(getActivity()).getChosenModule());
        } else {
            mCurrentSelectedPosition = -2;
        }
        openFirstFragment();
    }

    /**
     * The live-streaming flag is one-shot. It is reset after redirecting to the news feed, so only
     * the next call after it is set is affected.
     */
    public boolean checkForLiveStreaming() {
        if (AppPreference.getInstance(getActivity()).getIsLiveStreaming()) {
            selectItem(NavigationMenuUtils.FRAGMENT_NEWS_FEED);
            AppPreference.getInstance(getActivity()).setIsLiveStreaming(false);
            return true;
        }
        return false;
    }

    private void initViews() {
        // The header holds the profile picture, name, post and the current-issue pager, which
        // setViewPager wires up.
        View view = getLayoutInflater(getArguments()).inflate(R.layout.header_navigational_drawer_list, null);
        profileImage = (CircleImageView)view.findViewById(R.id.profile_user_image);
        userDisplayName =(TextView)view.findViewById(R.id.user_display_name);
        userPostName =(TextView)view.findViewById(R.id.user_post_name);
        // Added before setAdapter, which older ListView versions required, and marked not
        // selectable.
        mDrawerListView.addHeaderView(view, null, false);
        setViewPager(view);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions include the header at 0, so position - 1 is the adapter
                // index. Example: with 5 items, rows 1 to 5 map to items 0 to 4, and row 6 (the
                // footer) fails this check.
                if (position < mAdapter.getCount() + mDrawerListView.getHeaderViewsCount()) {
                    selectItem(position - 1);
                    view.setSelected(true);
                }
            }

        });
        mAdapter = new NavigationDrawerAdapter(getActivity(), NavigationItemsHelper.getInstance().getList());
        mDrawerListView.setAdapter(mAdapter);
        // Runs before onActivityCreated overwrites mCurrentSelectedPosition, so it uses the
        // restored value or 0.
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
        view.findViewById(R.id.profile_user_image).setOnClickListener(this);
        userDisplayName.setOnClickListener(this);
        View view1 = getLayoutInflater(getArguments()).inflate(R.layout.footer_navigational_drawer_list, null);
        mAppInfoTextView = (TextView) view1.findViewById(R.id.name);
        mDrawerListView.addFooterView(view1, null, false);
        // Footer clicks go to onClick, which opens app info.
        view1.findViewById(R.id.footer_view).setOnClickListener(this);
        // Keeps the layout's own label when no app info text is stored.
        String request = NavListStringData.getInstance(getContext()).getAppInfoString();
        if (!TextUtils.isEmpty(request)) {
            this.mAppInfoTextView.setText(request);
        }
    }

    /**
     * Called by the host activity with the container id of this drawer. It wires the action bar
     * toggle and the open and close hooks.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        mDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),
                mDrawerLayout,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        ) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Drawer callbacks can arrive after the fragment is detached, so the guard stops
                // getActivity() from being used then.
                if (!isAdded()) {
                    return;
                }
                getActivity().supportInvalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                mAdapter.notifyDataSetChanged();
                ((MainActivity) getActivity()).hideKeyBoard();
                // Every open triggers a refresh round. Note that this and hideKeyBoard run before
                // the isAdded check below.
                fetchMenuData();
                if (!isAdded()) {
                    return;
                }
                // The first open persists the learned flag, so later launches start with the
                // drawer closed.
                if (!mUserLearnedDrawer) {
                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    sp.edit().putBoolean(PREF_USER_LEARNED_DRAWER, true).apply();
                }
                getActivity().supportInvalidateOptionsMenu();
            }

        };
        // Only a first launch that is not restoring saved state shows the drawer open.
        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }

        // Posted so that syncState runs after the layout has restored the drawer's open or closed
        // state, keeping the toggle icon consistent with it.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * position is an adapter index, or NavigationMenuUtils.FRAGMENT_APPINFO for the footer entry.
     */
    public void selectItem(int position) {
        if (mDrawerListView != null) {
            // List rows are shifted by one because of the header view
            int checkedPosition = position + 1;

            // When the shifted row equals FRAGMENT_APPINFO, the row at mCurrentSelectedPosition is
            // unchecked instead of a new row being checked.
            mDrawerListView.setItemChecked(checkedPosition == NavigationMenuUtils.FRAGMENT_APPINFO ? mCurrentSelectedPosition : checkedPosition, checkedPosition != NavigationMenuUtils.FRAGMENT_APPINFO);
        }
        if (mAdapter != null) {
            mAdapter.setSelectedPosition(position);
        }
        if (mCallbacks != null && mAdapter != null) {
            String keyName;
            // App info is not an adapter item, so its key is fixed rather than read from the list.
            if (position == NavigationMenuUtils.FRAGMENT_APPINFO) {
                keyName = "app_info";
            } else {
                NavigationDrawerItems item = (NavigationDrawerItems) mAdapter.getItem(position);
                keyName = item.getKeyName();
            }
            // The host receives the module key, not the index.
            mCallbacks.onNavigationDrawerItemSelected(keyName);
        } else {
            mCallbacks.onNavigationDrawerItemSelected("feeds");
        }
        // Start in the -2 state leaves the drawer open, matching openFirstFragment. Once position
        // is stored below, later selections close it.
        if (mCurrentSelectedPosition != -2) {
            closeDrawer();
        }
        mCurrentSelectedPosition = position;
    }

    public void closeDrawer() {
        // The no-argument Handler binds to the calling thread's Looper. The close runs about 5 ms
        // later through DrawerClose.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new DrawerClose(this), 5);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement NavigationDrawerCallbacks. Otherwise attaching fails with a
            // ClassCastException that explains this.
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that later callbacks do not reach a detached activity.
        mCallbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onActivityCreated later recomputes the position from the chosen module, so the restored
        // value only affects the initial check in initViews.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle needs configuration changes to keep its indicator correct.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Lets the action bar home button open and close the drawer.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static nested class that holds an explicit fragment reference. It re-reads mDrawerLayout at
     * run time, since the layout may be unset by then.
     */
    private static class DrawerClose implements Runnable {
        private NavigationDrawerFragment mNavigationDrawerFragment;

        public DrawerClose(NavigationDrawerFragment navigationDrawerFragment) {
            mNavigationDrawerFragment = navigationDrawerFragment;
        }

        @Override
        public void run() {
            if (mNavigationDrawerFragment.mDrawerLayout != null) {
                mNavigationDrawerFragment.mDrawerLayout.closeDrawer(mNavigationDrawerFragment.mFragmentContainerView);
            }
        }
    }

    /**
     * Receives a module key such as "feeds" or "app_info", despite the parameter name.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(String position);
    }

    /**
     * Refresh round run on each drawer open. While connected, each block below sends its request
     * only if that kind's flag is clear and its module is enabled. Current issues and the survey
     * count are refreshed even offline.
     */
    private void fetchMenuData() {
        if(NetworkUtil.getConnectivity(getActivity(),false)) {
            JsonModels.UserProfile userProfile =  UserDetailsHelper.getInstance(getActivity()).getUserData();
            AppPreference.getInstance(getActivity()).setUserData(userProfile);
            // A profile edited offline (isSavedOffline == 1) is uploaded first. Setting
            // isMyInfoLoading skips the plain profile fetch below, and the upload's completion
            // triggers getUserProfile.
            if (!isMyInfoLoading && userProfile != null && userProfile.isSavedOffline == 1) {
                try {
                    RequestApi.getInstance().editProfile(this, "", "",false, getActivity());
                    isMyInfoLoading = true;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            //Setting unread feedback as read
            boolean isReportUnread = AppPreference.getInstance(getActivity()).getIsReportUnread();
            // Marking unread feedback sets isReportLoading, so the report fetch below is skipped
            // this round. The report fetch is sent when the mark request completes.
            if (!isReportLoading && isReportUnread && NavigationMenuUtils.FRAGMENT_REPORT_STATUS) {
                SortedListHashMap<Integer, JsonModels.UpdatedObject> updatedObjects = ReportsHelper.getInstance(getActivity()).getAllUnsentReport();
                if (updatedObjects.size() > 0) {
                    isReportLoading = true;
                    RequestApi.getInstance().markFeedBackRead(this, getActivity(), updatedObjects);

                }

            }

            //Get User Profile Data
            if (!isMyInfoLoading) {
                isMyInfoLoading = true;
                RequestApi.getInstance().getUserProfile(this, getActivity());
            }

            //Get Events Data
            if (!isEventsLoading && NavigationMenuUtils.FRAGMENT_EVENTS_STATUS) {
                isEventsLoading = true;
                RequestApi.getInstance().getEvents(this, getActivity(),
                        EventsHelper.getInstance(getActivity()).getLastTimeStamp(), 1);
            }

            //Get Journal Data
            if (!isJournalsLoading && NavigationMenuUtils.FRAGMENT_JOURNALS_STATUS) {
                isJournalsLoading = true;
                JournalsHelper helper = JournalsHelper.getInstance(getActivity());
                String timeStamp = helper.getTimeStamp();
                RequestApi.getInstance().getJournalsList(this, getActivity(), timeStamp, 1);

            }

            //Get News Letter Data
            if (!isNewsLetterLoading && NavigationMenuUtils.FRAGMENT_NEWSLETTER_STATUS) {
                isNewsLetterLoading = true;
                RequestApi.getInstance().getNewsLetter(this, getActivity(),
                        NewsLetterHelper.getInstance(getActivity()).getLastTimeStamp(), 1);
            }

            //Get Report Data
            if (!isReportLoading && NavigationMenuUtils.FRAGMENT_REPORT_STATUS) {
                isReportLoading = true;
                RequestApi.getInstance().getUserReport(this, getActivity(),
                        ReportsHelper.getInstance(getActivity()).getLastUpdatedTime());
            }

            //Get Base & Equipment Data
            if (!isBaseAndEquipmentLoading && (NavigationMenuUtils.FRAGMENT_MEMBERS_STATUS
                    || NavigationMenuUtils.FRAGMENT_CONTACTS_STATUS)) {
                isBaseAndEquipmentLoading = true;
                RequestApi.getInstance().getBaseAndFleet(this, getActivity());
            }
            //Get Destination data
            if (!isDestinationLoading && NavigationMenuUtils.FRAGMENT_DESTINATION_STATUS) {
                isDestinationLoading = true;
                RequestApi.getInstance().getDestinationList(this, getActivity(),
                        DestinationHelper.getInstance(getActivity()).getTimeStamp());
            }
            //Get Destination Report Attribute
            if(!isDestinationReportLoading){
                isDestinationReportLoading =true;
                RequestApi.getInstance().getAtributes(this,getActivity(),280,0L);
            }
            //News FEED API
            if(!isNewsFeed){
                isNewsFeed =true;
                RequestApi.getInstance().getNewsFeed(this,getActivity(),
                        JournalsHelper.getInstance(getActivity()).getTimeStamp(),
                        EventsHelper.getInstance(getActivity()).getLastTimeStamp(),
                        ReportsHelper.getInstance(getActivity()).getLastUpdatedTime(),
                        NewsLetterHelper.getInstance(getActivity()).getLastTimeStamp());
            }
            //Get Document Data

            if(!isDocumentLoading &&
                    (NavigationMenuUtils.FRAGMENT_NEWSLETTER_STATUS ||
                            NavigationMenuUtils.FRAGMENT_EVENTS_STATUS
                            || NavigationMenuUtils.FRAGMENT_JOURNALS_STATUS
                            || NavigationMenuUtils.FRAGMENT_DOCUMENTS_STATUS)){
                isDocumentLoading=true;
                RequestApi.getInstance().getDocuments(this,getActivity(),DocumentHelper.getInstance(getActivity()).getTimeStamp(),1);
            }

            ((MainActivity) mCallbacks).setIsDrawerOpened(true);
        }
        // Online and idle, this sends a network request. Otherwise it loads the stored issues.
        sendCurrentIssueRequest();
        SurveyFeedsHelper.getInstance(getContext()).setSurveyUnattendedCount();
    }

    /**
     * Online, this requests attributes and report types, and the pending id is opened when a
     * GET_REPORTS_URL task completes. Offline, the cached report type is opened at once. The toast
     * appears only when reportTypeId itself is -1.
     */
    @Override
    public void onReportClicked(int reportTypeId) {
        clickedReportId = reportTypeId;
        if (NetworkUtil.getConnectivity(getActivity(),false)) {
            RequestApi.getInstance().getAtributes(this, getActivity(), reportTypeId, 0L);
            RequestApi.getInstance().getReportTypes(this,getActivity(),ReportsGroupHelper.getInstance().getLastTimeStamp());
        } else if(clickedReportId!=-1){
            ReportsJsonModel.ReportType type = ReportsTypeHelper.getInstance(getContext()).getReportTypeList().getByKey(clickedReportId);
            mCurrentIssuePagerAdapter.openReportType(type);
            clickedReportId=-1;
        }
        else showToastShort(getString(R.string.report_not_found));

    }

    /**
     * Rebuilding only at zero in-flight requests avoids rebuilding the menu once per response in a
     * refresh round.
     */
    private void updateNavigationMenuList() {
        if (mTotalApiCount == 0) {
            NavigationMenuUtils.setList(getResources());
        }
    }

    // Method will be called when request task is started
    @Override
    public <T> void onRequestStarted(BaseTask<T> task) {
        // Counts only while the host is MainActivity, matching the decrements in the completion
        // and failure callbacks.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            mTotalApiCount++;
        }
        // The current-issue progress bar stays visible until this tag completes or fails.
        if (task.getTag().toString().equalsIgnoreCase(GET_REPORTS_URL)) {
            findView(R.id.current_issue_progress_bar).setVisibility(View.VISIBLE);
        }

    }

    // Method will be triggered when receive response from server
    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {
        // Stays "" unless the host is MainActivity. It is passed to updateCurrentFragment, which
        // always receives the finished task's tag.
        String tag = "";

        if (getActivity() != null && getActivity() instanceof MainActivity) {
            mTotalApiCount--;
            tag = task.getTag().toString();
            // After an offline profile edit is uploaded, the profile is fetched again.
            if (task.getTag().toString().equalsIgnoreCase(EDIT_PROFILE_URL)) {
                RequestApi.getInstance().getUserProfile(this, getActivity());
            }
            // After feedback is marked read, local feedback counts are reset, reports are fetched
            // again and the unread flag is cleared. The return skips the menu rebuild and the
            // activity update for this task.
            if (task.getTag().toString().equalsIgnoreCase(MARK_REPORT_FEEDBACK_URL)) {
                ReportsHelper.getInstance(getActivity()).updateFeedback(0, 0, 0);
                RequestApi.getInstance().getUserReport(this, getActivity(),
                        ReportsHelper.getInstance(getActivity()).getLastUpdatedTime());
                AppPreference.getInstance(getActivity()).setIsReportUnread(false);
                return;
            }

            // The fresh profile is reloaded from the database and shown through onDataLoaded.
            // Returning early skips the menu rebuild for this task.
            if (task.getTag().toString().equalsIgnoreCase(GET_USER_PROFILE_URL)) {
                isMyInfoLoading = false;
                UserDetailsHelper.getInstance(getActivity()).loadData(this, AppPreference.getInstance(getActivity()).getUserId());
                return;
            }
            // Uses contains rather than equals, so any tag that includes GET_EVENTS_URL clears the
            // events flag.
            if (task.getTag().toString().contains(GET_EVENTS_URL)) {
                isEventsLoading = false;
            }
            if (task.getTag().toString().equalsIgnoreCase(GET_JOURNALS_URL)) {
                isJournalsLoading = false;
            }
            if (task.getTag().toString().equalsIgnoreCase(GET_NEWSLETTER_URL)) {
                isNewsLetterLoading = false;
            }
            if (task.getTag().toString().equalsIgnoreCase(GET_USER_REPORTS_URL)) {
                isReportLoading = false;
            }
            if (task.getTag().toString().equalsIgnoreCase(GET_BASE_FLEET_URL)) {
                isBaseAndEquipmentLoading = false;
                // Replaced with the constant itself, so the activity gets the exact value even
                // when the task's tag differs only in case.
                tag = GET_BASE_FLEET_URL;
            }
            if (task.getTag().toString().equalsIgnoreCase(GET_CURRENT_ISSUES_URL)) {
                isCurrentIssuesLoading = false;
                // The stored issues reach the pager through getCurrentIssueData.
                CurrentIssueHelper.getInstance(getActivity()).loadData(this);
            }
            if (task.getTag().toString().equalsIgnoreCase(GET_DESTINATION_URL)) {
                // The destination count may have changed, which can hide the module and reroute
                // the screen.
                updateDestinationModule();
                isDestinationLoading = false;

            }
            if(task.getTag().toString().equalsIgnoreCase(GET_ATTRIBUTE_URL)){
                isDestinationReportLoading =false;
            }
            if(task.getTag().toString().equalsIgnoreCase(GET_NEWSFEED_URL)){
                isNewsFeed =false;
            }
            if (task.getTag().toString().equalsIgnoreCase(GET_REPORTS_URL)) {
                findView(R.id.current_issue_progress_bar).setVisibility(View.GONE);
                // Opens the report type the user tapped while offline data was missing, then
                // clears the pending id.
                if(clickedReportId!=-1)
                {
                    ReportsJsonModel.ReportType type = ReportsTypeHelper.getInstance(getContext()).getReportTypeList().getByKey(clickedReportId);
                    mCurrentIssuePagerAdapter.openReportType(type);
                    clickedReportId=-1;
                }
            }
            if(task.getTag().toString().equalsIgnoreCase(GET_DOCUMENTS_URL))
            {
                // Like destinations, the document count may change which modules are shown.
                updateDocumentModule();
                isDocumentLoading=false;
            }
            // Runs for every completion that did not return early.
            updateNavigationMenuList();
            ((MainActivity) mCallbacks).updateCurrentFragment(tag);
            notifyDrawer();
        }


    }

    // Method will be called when request fails
    @Override
    public <T> void onRequestFailed(BaseTask<T> task) {

        // Failures clear the same flags as completions. An EDIT_PROFILE_URL failure also clears
        // isMyInfoLoading. No activity update or module rerouting happens here.
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            mTotalApiCount--;
            if (task.getTag().toString().contains(GET_EVENTS_URL)) {
                isEventsLoading = false;
            }
            if (task.getTag().toString().equalsIgnoreCase(GET_USER_PROFILE_URL)
                    || task.getTag().toString().equalsIgnoreCase(EDIT_PROFILE_URL)) {
                isMyInfoLoading = false;
            }
            if (task.getTag().toString().equalsIgnoreCase(MARK_REPORT_FEEDBACK_URL)) {
                isReportLoading = false;
            }
            if (task.getTag().toString().equalsIgnoreCase(GET_JOURNALS_URL)) {
                isJournalsLoading = false;
            }
            if (task.getTag().toString().equalsIgnoreCase(GET_NEWSLETTER_URL)) {
                isNewsLetterLoading = false;
            }
            if (task.getTag().toString().equalsIgnoreCase(GET_USER_REPORTS_URL)) {
                isReportLoading = false;
            }
            if (task.getTag().toString().equalsIgnoreCase(GET_BASE_FLEET_URL)) {
                isBaseAndEquipmentLoading = false;
            }
            if (task.getTag().toString().equalsIgnoreCase(GET_CURRENT_ISSUES_URL)) {
                isCurrentIssuesLoading = false;
                // Falls back to the stored issues when the network fetch fails.
                CurrentIssueHelper.getInstance(getActivity()).loadData(this);
            }
            if (task.getTag().toString().equalsIgnoreCase(GET_DESTINATION_URL)) {
                isDestinationLoading = false;
            }
            if(task.getTag().toString().equalsIgnoreCase(GET_ATTRIBUTE_URL)){
                isDestinationReportLoading =false;
            }
            if(task.getTag().toString().equalsIgnoreCase(GET_NEWSFEED_URL)){
                isNewsFeed =false;
            }
            if (task.getTag().toString().equalsIgnoreCase(GET_REPORTS_URL)) {
                findView(R.id.current_issue_progress_bar).setVisibility(View.GONE);
            }
            if(task.getTag().toString().equalsIgnoreCase(GET_DOCUMENTS_URL))
            {
               isDocumentLoading=false;
            }
            updateNavigationMenuList();
            notifyDrawer();
        }


    }

    @Override
    public void onDataLoaded(String nameOfData) {
        // Loads can finish after the view is destroyed, so both checks are needed. Only "Profile"
        // updates the header.
        if (getActivity() != null && getView() != null) {
            if (nameOfData.equalsIgnoreCase("Profile")) {
                JsonModels.UserProfile userProfile = UserDetailsHelper.getInstance(getActivity()).getUserData();
                if (userProfile != null) {
                    // Loads the picture by user id. The empty string is passed as given.
                    UtilityFunctions.loadUserPic(getActivity(),profileImage,"",userProfile.user_id);
                    userDisplayName.setText(userProfile.display_name);
                    UtilityFunctions.setText(userPostName,userProfile.airline_group_name);
                }

            }
        }
    }

    /**
     * Footer opens app info. The profile picture or the display name opens the profile screen for
     * a result, with a slide-up animation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.footer_view:
                selectItem(NavigationMenuUtils.FRAGMENT_APPINFO);
                break;
            case R.id.profile_user_image:
            case R.id.user_display_name:
                ((BaseActivity) getActivity()).switchActivityForResult(ProfileActivity.class, ACTIVITY_PROFILE_REQUEST_CODE);
                getActivity().overridePendingTransition(R.anim.bottom_to_top, R.anim.stay);
                break;
        }
    }


    public void openDrawer() {
        mDrawerLayout.openDrawer(mFragmentContainerView);
    }

    /**
     * Locks the drawer open while a finger is on the pager and unlocks it on release or cancel, so
     * horizontal swipes page the issues instead of closing the drawer.
     */
    @Override
    public void onTouch(MotionEvent event) {
        mDrawerLayout.setDrawerLockMode(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_OPEN);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the pager still handle the event itself.
        if (v == mViewPager) {
            onTouch(event);
        }
        return false;
    }

    @Override
    public void updatedFragment(String arg) {
    }

    /**
     * Stored in the shared ParsedData holder, which setViewPagerData reads back.
     */
    @Override
    public void getCurrentIssueData(ArrayList<JsonModels.CurrentIssueObj> currentIssueList) {
        ParsedData.getInstance().setmCurrentIssueObjArrayList(currentIssueList);
        setViewPagerData();
        isCurrentIssuesLoading = false;
    }

    /**
     * Links the pager to the page indicator and routes its touches and report taps back to this
     * fragment.
     */
    private void setViewPager(View anchorView) {
        mViewCurrentIssue = anchorView.findViewById(R.id.current_issue_view);
        mCurrentIssueTextView = (TextView)anchorView.findViewById(R.id.current_issue_text_view);
        mCurrentIssuePagerAdapter = new CurrentIssuePagerAdapter(getActivity());
        mCurrentIssuePagerAdapter.setOnViewPagerChildTouchListener(this);
        mViewPager = (ViewPager) anchorView.findViewById(R.id.view_pager);
        mViewPager.setAdapter(mCurrentIssuePagerAdapter);
        mCirclePageIndicator = (CirclePageIndicator) anchorView.findViewById(R.id.indicator);
        mCirclePageIndicator.setViewPager(mViewPager);
        mViewPager.setOnTouchListener(this);
        // Keeps up to three pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(3);
        mCurrentIssuePagerAdapter.setmReportClickedListener(this);

    }

    private void setViewPagerData(){

        ArrayList<JsonModels.CurrentIssueObj> currentIssueList = ParsedData.getInstance().getmCurrentIssueObjArrayList();
        // A null or empty list hides the whole current-issue section.
        if (currentIssueList != null && currentIssueList.size() > 0) {
            mViewCurrentIssue.setVisibility(View.VISIBLE);
            mCurrentIssuePagerAdapter.onDataChanged(currentIssueList);
            mCirclePageIndicator.notifyDataSetChanged();
        } else {
            mViewCurrentIssue.setVisibility(View.GONE);
        }
    }

    private void sendCurrentIssueRequest() {
        // When a request is already in flight, the stored data is loaded instead of sending a
        // second request.
        if (!isCurrentIssuesLoading && NetworkUtil.getConnectivity(getContext(), false)) {
            isCurrentIssuesLoading = true;
            RequestApi.getInstance().getCurrentIssues(this, getActivity());
        } else {
            CurrentIssueHelper.getInstance(getActivity()).loadData(this);
        }
    }

    /**
     * Compares the destination count before and after rebuilding the menu. It goes on only when
     * exactly one side is zero: 3 to 0 or 0 to 2 reroutes, while 3 to 5 or 0 to 0 returns early.
     */
    private void updateDestinationModule() {

        int count = NavigationMenuUtils.sDestinationCount;
        NavigationMenuUtils.setList(getResources());
        int after = NavigationMenuUtils.sDestinationCount;

        if ((count != 0 && after != 0) || count == after) { //List already showing so dont do any thing
            return;
        }

        // If the destination screen is showing when its module appears or disappears, the user is
        // sent to the feeds entry.
        BaseFragment fragment = (BaseFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.container);

        if (fragment != null && fragment instanceof DestinationFragment)
        {
            mCurrentSelectedPosition =getItemPosition("feeds");
            openFirstFragment();
        }
    }

    /**
     * Same count check as updateDestinationModule, but for documents.
     */
    private void updateDocumentModule(){
        int count = NavigationMenuUtils.sDocumentCount;
        NavigationMenuUtils.setList(getResources());
        int after = NavigationMenuUtils.sDocumentCount;

        if ((count != 0 && after != 0) || count == after) { //List already showing so dont do any thing
            return;
        }

        BaseFragment fragment = (BaseFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.container);

        if (fragment != null && fragment instanceof DocumentsGroupFragment)
        {
            mCurrentSelectedPosition =getItemPosition("feeds");
            openFirstFragment();
        }


        // When documents vanish and the chosen module is empty or "document", the preference is
        // reset to "feeds" so the next start does not look for a missing entry.
        if(after==0&& (TextUtils.isEmpty(AppPreference.getInstance(getActivity()).getChosenModule()) ||
                AppPreference.getInstance(getActivity()).getChosenModule().equalsIgnoreCase("document"))) {
            AppPreference.getInstance(getActivity()).setChosenModule("feeds");
        }
    }
    /**
     * Re-reads the two fixed labels from resources after a language switch.
     */
    public void updateTextAfterLangChangeInFia()
    {
        if(mCurrentIssueTextView!=null)
        {
            mCurrentIssueTextView.setText(getString(R.string.current_issue));
        }
        if(mAppInfoTextView!=null)
        {
            mAppInfoTextView.setText(getString(R.string.app_info));
        }

    }
    /**
     * Moves the highlight only. Unlike selectItem, it does not notify the host or close the
     * drawer.
     */
    public void setPositionToAdapter(int position) {
        if(mAdapter != null)
            mAdapter.setSelectedPosition(position);
    }
}
