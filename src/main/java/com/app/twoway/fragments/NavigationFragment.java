/*
 * Builds and drives a navigation drawer: a list of menu entries with a profile header on top and
 * an app-info footer at the bottom. Once the activity exists it loads the stored profile into the
 * header and shows or hides the membership-card image from cached JSON. When online, it fires a
 * batch of API requests, each guarded by its own boolean so repeated calls skip requests still in
 * flight. Request callbacks keep a running count of outstanding requests, clear the flag whose tag
 * matches, call NavigationMenuUtils.setList once the count is back to zero and refresh the
 * adapter. The host activity is expected to be a MainTabViewActivity.
 */
package com.app.twoway.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.activity.BaseActivity;
import com.app.twoway.activity.MainTabViewActivity;
import com.app.twoway.activity.MembershipCardActivity;
import com.app.twoway.activity.ProfileActivity;
import com.app.twoway.adapter.NavigationAdapter;
import com.app.twoway.data.AppPreference;
import com.app.twoway.data.NavListStringData;
import com.app.twoway.data.NavigationConstant;
import com.app.twoway.data.NavigationItemsHelper;
import com.app.twoway.database.Journals.JournalsHelper;
import com.app.twoway.database.destination.DestinationHelper;
import com.app.twoway.database.document.DocumentHelper;
import com.app.twoway.database.events.EventsHelper;
import com.app.twoway.database.newsletter.NewsLetterHelper;
import com.app.twoway.database.reports.ReportsHelper;
import com.app.twoway.database.survey.SurveyFeedsHelper;
import com.app.twoway.database.users.UserDetailsHelper;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.JsonModels;
import com.app.twoway.object.MembershipCardJsonModel;
import com.app.twoway.util.NavigationMenuUtils;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.util.SortedListHashMap;
import com.app.twoway.util.UtilityFunctions;
import com.app.twoway.views.CircleImageView;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

/**
 * Receives request start, completion and failure callbacks through AppRequest and local database
 * load results through OnDataLoadListener; request tags are compared against the URL constants
 * used unqualified in those callbacks.
 */
public class NavigationFragment extends BaseFragment implements View.OnClickListener, OnDataLoadListener, AppRequest,
		NavigationConstant {

	private ImageView membershipCardImageView;

	private ListView mNavigationListView;
	private CircleImageView profileImage;
	private TextView userDisplayName, userPostName;
	private TextView mAppInfoTextView;
	/**
	 * Each flag is set just before its request is issued and cleared by the completion or failure
	 * callback with the matching tag, so fetchMenuData never issues a second copy of a request
	 * still in flight.
	 */
	private boolean isEventsLoading = false;
	private boolean isJournalsLoading = false;
	private boolean isNewsLetterLoading = false;
	private boolean isMyInfoLoading = false;
	private boolean isReportLoading = false;
	private boolean isBaseAndEquipmentLoading = false;
	private boolean isCurrentIssuesLoading = false;
	private boolean isDestinationLoading = false;
	private boolean isDocumentLoading = false;
	private boolean isDestinationReportLoading = false;
	private boolean isNewsFeed = false;
	private boolean isMembershipCardLoading = false;

	/**
	 * Incremented in onRequestStarted and decremented in onRequestCompleted or onRequestFailed,
	 * all three only when the host is a MainTabViewActivity; zero means no tracked request is
	 * outstanding.
	 */
	private int mTotalApiCount = 0;

	private NavigationAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		restartApp();
		View root = inflater.inflate(R.layout.fragment_navigation, container, false);
		mNavigationListView = (ListView) root.findViewById(R.id.list);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initViews must run first, because checkForMembershipCard uses the membership image and
		// the profile load and request callbacks write into the header views and the adapter it
		// creates.
		initViews();
		UserDetailsHelper.getInstance(getActivity()).loadData(NavigationFragment.this,
				AppPreference.getInstance(getActivity()).getUserId());
		checkForMembershipCard();
		((MainTabViewActivity) getActivity()).hideKeyBoard();
		fetchMenuData();
	}

	private void initViews() {
		// The header is inflated without a parent and added as a non-selectable header, so it
		// takes list position 0.
		View root = getLayoutInflater(getArguments()).inflate(R.layout.header_navigation_layout, null);
		profileImage = (CircleImageView) root.findViewById(R.id.profile_user_image);
		userDisplayName = (TextView) root.findViewById(R.id.user_display_name);
		userPostName = (TextView) root.findViewById(R.id.user_post_name);
		membershipCardImageView = (ImageView) root.findViewById(R.id.imageview_membershipcard);
		membershipCardImageView.setOnClickListener(this);
		mNavigationListView.addHeaderView(root, null, false);
		mNavigationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions include the header, so a position at or beyond adapter count plus
				// header count belongs to the footer and is ignored here. Subtracting one maps
				// list position to adapter index; for example, the first menu row at position 1
				// selects item 0.
				if (position >= mAdapter.getCount() + mNavigationListView.getHeaderViewsCount()) {
					return;
				}
				((MainTabViewActivity) getActivity()).selectItem(position - 1);
				view.setSelected(true);
			}
		});

		// The adapter is set only after addHeaderView, because older platform versions reject
		// adding a header once an adapter is attached.
		mAdapter = new NavigationAdapter(getActivity(), NavigationItemsHelper.getInstance().getList());
		mNavigationListView.setAdapter(mAdapter);
		profileImage.setOnClickListener(this);
		root.findViewById(R.id.layout_profile_desc).setOnClickListener(this);

		// The same local variable is reused for the footer, whose click is handled by onClick
		// rather than the item listener.
		root = getLayoutInflater(getArguments()).inflate(R.layout.footer_navigation_layout, null);
		mAppInfoTextView = (TextView) root.findViewById(R.id.name);
		mNavigationListView.addFooterView(root, null, false);
		root.findViewById(R.id.footer_view).setOnClickListener(this);
		((ImageView) root.findViewById(R.id.icon)).setImageResource(R.drawable.ic_nav_menu_appinfo);
		String text = NavListStringData.getInstance(getContext()).getAppInfoString();
		// TextUtils.isEmpty covers both null and "", so a missing stored label falls back to the
		// bundled string resource.
		if (TextUtils.isEmpty(text)) {
			text = getString(R.string.app_info);
		}
		mAppInfoTextView.setText(text);
	}

	/**
	 * Parses the cached membership-card JSON with Gson; a parse exception is swallowed and leaves
	 * the response null, as does a null preference string. The image shows only when parsing
	 * yields an object whose status is true, and is GONE otherwise.
	 */
	private void checkForMembershipCard() {
		String jsonMembershipCardData = AppPreference.getInstance(getActivity()).getUserMembershipCardData();
		MembershipCardJsonModel.MembershipCardDataResponse membershipCardDataResponse = null;
		try {
			membershipCardDataResponse = new Gson().fromJson(jsonMembershipCardData,
					MembershipCardJsonModel.MembershipCardDataResponse.class);
		} catch (Exception e) {

		}
		if(membershipCardDataResponse != null && membershipCardDataResponse.status){
			membershipCardImageView.setVisibility(View.VISIBLE);
		}else{
			membershipCardImageView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.footer_view:
			((MainTabViewActivity) getActivity()).selectItem(NavigationMenuUtils.FRAGMENT_APPINFO);
			break;
		case R.id.imageview_membershipcard:
			switchActivity(MembershipCardActivity.class);
			// Only this branch checks for a null activity; the profile branch below casts and uses
			// getActivity directly.
			if(getActivity()!= null){
				getActivity().overridePendingTransition(R.anim.bottom_to_top, R.anim.stay);
			}
			break;
		case R.id.profile_user_image:
		case R.id.layout_profile_desc:
			((BaseActivity) getActivity()).switchActivityForResult(ProfileActivity.class, ACTIVITY_PROFILE_REQUEST_CODE);
			getActivity().overridePendingTransition(R.anim.bottom_to_top, R.anim.stay);
			break;
		}
	}

	@Override
	public void onDataLoaded(String dataName) {
		// Loads that finish after the fragment is detached or its view destroyed are dropped,
		// since the header views would no longer be on screen.
		if (getActivity() != null && getView() != null) {
			// Only the case-insensitive name "Profile" is handled; other data names are ignored.
			if (dataName.equalsIgnoreCase("Profile")) {
				JsonModels.UserProfile profile = UserDetailsHelper.getInstance(getActivity()).getUserData();
				if (profile != null) {
					UtilityFunctions.loadUserPic(getActivity(), profileImage, "", profile.user_id);
					userDisplayName.setText(profile.display_name);
					UtilityFunctions.setText(userPostName, profile.airline_group_name);
				}
			}
		}
	}

	private void fetchMenuData() {
		// All requests depend on connectivity; the survey count at the end of the method is
		// updated online or offline.
		if (NetworkUtil.getConnectivity(getActivity(), false)) {
			JsonModels.UserProfile profile = UserDetailsHelper.getInstance(getActivity()).getUserData();
			// Copies the locally stored profile into preferences before any request, even when
			// that profile is null.
			AppPreference.getInstance(getActivity()).setUserData(profile);
			// A profile marked as saved offline is pushed with editProfile first. Setting
			// isMyInfoLoading here makes the plain profile fetch below skip this pass, and the
			// edit's completion callback requests the profile itself. The flag is set only if
			// editProfile returns without throwing.
			if (!isMyInfoLoading && profile != null && profile.isSavedOffline == 1) {
				try {
					RequestApi.getInstance().editProfile(NavigationFragment.this, "", "", false, getActivity());
					isMyInfoLoading = true;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			// When report feedback is flagged unread and reports are enabled, unsent items are
			// marked read first. Setting isReportLoading makes the regular report fetch further
			// down skip this pass, since the mark-read completion issues that fetch. An empty list
			// leaves the flag false, so the regular fetch still runs.
			if (!isReportLoading && AppPreference.getInstance(getActivity()).getIsReportUnread()
					&& NavigationMenuUtils.FRAGMENT_REPORT_STATUS) {
				SortedListHashMap<Integer, JsonModels.UpdatedObject> unreadList = ReportsHelper.getInstance(getActivity())
						.getAllUnsentReport();
				if (unreadList.size() > 0) {
					isReportLoading = true;
					RequestApi.getInstance().markFeedBackRead(NavigationFragment.this, getActivity(), unreadList);
				}
			}
			if (!isMyInfoLoading) {
				isMyInfoLoading = true;
				RequestApi.getInstance().getUserProfile(NavigationFragment.this, getActivity());
			}

			// Each module request is gated by its NavigationMenuUtils status flag and sends the
			// timestamp last stored by that module's helper.
			if (!isEventsLoading && NavigationMenuUtils.FRAGMENT_EVENTS_STATUS) {
				isEventsLoading = true;
				EventsHelper eventHelper = EventsHelper.getInstance(getActivity());
				String newsFeedLastTime = eventHelper.getLastTimeStamp();
				RequestApi.getInstance().getEvents(NavigationFragment.this, getActivity(), newsFeedLastTime, 1);
			}

			if (!isJournalsLoading && NavigationMenuUtils.FRAGMENT_JOURNALS_STATUS) {
				isJournalsLoading = true;
				JournalsHelper journalHelper = JournalsHelper.getInstance(getActivity());
				String newsFeedLastTime = journalHelper.getTimeStamp();
				RequestApi.getInstance().getJournalsList(NavigationFragment.this, getActivity(), newsFeedLastTime, 1);
			}

			if (!isNewsLetterLoading && NavigationMenuUtils.FRAGMENT_NEWSLETTER_STATUS) {
				isNewsLetterLoading = true;
				NewsLetterHelper newsHelper = NewsLetterHelper.getInstance(getActivity());
				String newsFeedLastTime = newsHelper.getLastTimeStamp();
				RequestApi.getInstance().getNewsLetter(NavigationFragment.this, getActivity(), newsFeedLastTime, 1);
			}

			if (!isReportLoading && NavigationMenuUtils.FRAGMENT_REPORT_STATUS) {
				isReportLoading = true;
				ReportsHelper reportHelper = ReportsHelper.getInstance(getActivity());
				String lastUpdatedTime = reportHelper.getLastUpdatedTime();
				RequestApi.getInstance().getUserReport(NavigationFragment.this, getActivity(), lastUpdatedTime);
			}

			// Base and fleet data is fetched when either the members or the contacts module is
			// enabled.
			if (!isBaseAndEquipmentLoading && (NavigationMenuUtils.FRAGMENT_MEMBERS_STATUS || NavigationMenuUtils.FRAGMENT_CONTACTS_STATUS)) {
				isBaseAndEquipmentLoading = true;
				RequestApi.getInstance().getBaseAndFleet(NavigationFragment.this, getActivity());
			}

			if (!isDestinationLoading && NavigationMenuUtils.FRAGMENT_DESTINATION_STATUS) {
				isDestinationLoading = true;
				DestinationHelper destinationHelper = DestinationHelper.getInstance(getActivity());
				String destinationLastTime = destinationHelper.getTimeStamp();
				RequestApi.getInstance().getDestinationList(NavigationFragment.this, getActivity(), destinationLastTime);
			}
			// The attribute request is not gated by any module status flag.
			if (!isDestinationReportLoading) {
				isDestinationReportLoading = true;
				RequestApi.getInstance().getAtributes(NavigationFragment.this, getActivity(), 280, 0L);
			}
			
			// The news feed request sends the stored timestamps of journals, events, reports and
			// newsletters, whether or not those modules are enabled.
			if (!isNewsFeed) {
				isNewsFeed = true;
				JournalsHelper journalHeleper = JournalsHelper.getInstance(getActivity());
				EventsHelper eventHelper = EventsHelper.getInstance(getActivity());
				ReportsHelper reportHelper = ReportsHelper.getInstance(getActivity());
				NewsLetterHelper newsHelper = NewsLetterHelper.getInstance(getActivity());
				RequestApi.getInstance().getNewsFeed(NavigationFragment.this, getActivity(), journalHeleper.getTimeStamp(),
						eventHelper.getLastTimeStamp(), reportHelper.getLastUpdatedTime(), newsHelper.getLastTimeStamp());
			}

			if (!isDocumentLoading && NavigationMenuUtils.FRAGMENT_DOCUMENTS_STATUS) {
				isDocumentLoading = true;
				DocumentHelper documentHelper = DocumentHelper.getInstance(getActivity());
				String documentLastTime = documentHelper.getTimeStamp();
				RequestApi.getInstance().getDocuments(NavigationFragment.this, getActivity(), documentLastTime, 1);
			}

			// Current issues and membership-card data are requested on every online pass, guarded
			// only by their in-flight flags.
			if (!isCurrentIssuesLoading) {
				isCurrentIssuesLoading = true;
				RequestApi.getInstance().getCurrentIssues(NavigationFragment.this, getActivity());
			}
			
			if (!isMembershipCardLoading) {
				isMembershipCardLoading = true;
				RequestApi.getInstance().getMembershipCardData(NavigationFragment.this, getActivity());
			}
			
		}
		SurveyFeedsHelper.getInstance(getContext()).setSurveyUnattendedCount();
	}

	private void updateNavigationMenuList() {
		// Runs only when the last outstanding request finishes: after three starts the count is 3,
		// two completions leave 1 and skip this, and the third brings it to 0 and triggers
		// setList.
		if (mTotalApiCount == 0) {
			NavigationMenuUtils.setList(getResources());
		}
	}

	@Override
	public <T> void onRequestStarted(BaseTask<T> task) {
		// The same host check guards all three request callbacks, so the counter is changed only
		// while attached to a MainTabViewActivity.
		if (getActivity() == null || !(getActivity() instanceof MainTabViewActivity)) {
			return;
		}
		mTotalApiCount++;
	}

	@Override
	public <T> void onRequestCompleted(BaseTask<T> task) {
		if (getActivity() == null || !(getActivity() instanceof MainTabViewActivity)) {
			return;
		}
		mTotalApiCount--;
		task.getTag().toString();
		// After a successful profile edit, isMyInfoLoading stays true; it is cleared only when
		// this follow-up profile fetch completes or fails.
		if (task.getTag().toString().equalsIgnoreCase(EDIT_PROFILE_URL)) {
			RequestApi.getInstance().getUserProfile(NavigationFragment.this, getActivity());
		}
		if (task.getTag().toString().equalsIgnoreCase(MARK_REPORT_FEEDBACK_URL)) {
			// After marking feedback read, reports are fetched again and the unread preference is
			// cleared, so the next fetchMenuData pass does not repeat the mark. isReportLoading
			// stays true until that report fetch reports back.
			ReportsHelper.getInstance(getActivity()).updateFeedback(0, 0, 0);
			ReportsHelper reportHelper = ReportsHelper.getInstance(getActivity());
			String lastUpdatedTime = reportHelper.getLastUpdatedTime();
			RequestApi.getInstance().getUserReport(NavigationFragment.this, getActivity(), lastUpdatedTime);
			AppPreference.getInstance(getActivity()).setIsReportUnread(false);
		}
		// A finished profile fetch reloads the user from the database, which calls onDataLoaded
		// and refreshes the header.
		if (task.getTag().toString().equalsIgnoreCase(GET_USER_PROFILE_URL)) {
			isMyInfoLoading = false;
			UserDetailsHelper.getInstance(getActivity()).loadData(this,
					AppPreference.getInstance(getActivity()).getUserId());
		}

		// Events match any tag containing the constant, case-sensitively, unlike the
		// case-insensitive exact matches used for the other tags.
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
		}
		if (task.getTag().toString().equalsIgnoreCase(GET_CURRENT_ISSUES_URL)) {
			isCurrentIssuesLoading = false;
		}
		if (task.getTag().toString().equalsIgnoreCase(GET_DESTINATION_URL)) {
			// The destination module check runs before the flag clears; on failure it is skipped.
			updateDestinationModule();
			isDestinationLoading = false;
		}
		if (task.getTag().toString().equalsIgnoreCase(GET_ATTRIBUTE_URL)) {
			isDestinationReportLoading = false;
		}
		if (task.getTag().toString().equalsIgnoreCase(GET_NEWSFEED_URL)) {
			isNewsFeed = false;
		}
		if (task.getTag().toString().equalsIgnoreCase(GET_DOCUMENTS_URL)) {
			updateDocumentModule();
			isDocumentLoading = false;
		}
		if (task.getTag().toString().equalsIgnoreCase("tag_membership_card_data")) {
			// The fetch is expected to have refreshed the cached card data, so visibility is
			// evaluated again from the preference.
			checkForMembershipCard();
			isMembershipCardLoading = false;
		}
		// Runs after every tracked completion, whichever tag it carried.
		updateNavigationMenuList();
		notifyNavigationMenu();
	}

	@Override
	public <T> void onRequestFailed(BaseTask<T> task) {
		if (getActivity() == null || !(getActivity() instanceof MainTabViewActivity)) {
			return;
		}
		mTotalApiCount--;
		// Failures only clear flags and trigger no follow-up request. A failed mark-read leaves
		// the unread preference set, so the next pass tries again.
		if (task.getTag().toString().equalsIgnoreCase(EDIT_PROFILE_URL)) {
			isMyInfoLoading = false;
		}
		if (task.getTag().toString().equalsIgnoreCase(MARK_REPORT_FEEDBACK_URL)) {
			isReportLoading = false;
		}
		if (task.getTag().toString().contains(GET_EVENTS_URL)) {
			isEventsLoading = false;
		}
		if (task.getTag().toString().equalsIgnoreCase(GET_USER_PROFILE_URL)) {
			isMyInfoLoading = false;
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
		}
		if (task.getTag().toString().equalsIgnoreCase(GET_DESTINATION_URL)) {
			isDestinationLoading = false;
		}
		if (task.getTag().toString().equalsIgnoreCase(GET_ATTRIBUTE_URL)) {
			isDestinationReportLoading = false;
		}
		if (task.getTag().toString().equalsIgnoreCase(GET_NEWSFEED_URL)) {
			isNewsFeed = false;
		}
		if (task.getTag().toString().equalsIgnoreCase(GET_DOCUMENTS_URL)) {
			isDocumentLoading = false;
		}
		if (task.getTag().toString().equalsIgnoreCase("tag_membership_card_data")) {
			isMembershipCardLoading = false;
		}
		updateNavigationMenuList();
		notifyNavigationMenu();
	}

	/**
	 * Calls setList, then checks sDestinationCount. When it is zero and the chosen start module is
	 * empty or "destination", the start module becomes "feeds" and the host is asked to reset its
	 * startup screen. For example, a saved "destination" with zero destinations becomes "feeds",
	 * while a saved "events" is kept.
	 */
	private void updateDestinationModule() {
		NavigationMenuUtils.setList(getResources());
		if (NavigationMenuUtils.sDestinationCount == 0) {
			if ((TextUtils.isEmpty(AppPreference.getInstance(getActivity()).getChosenModule()))
					|| AppPreference.getInstance(getActivity()).getChosenModule().equalsIgnoreCase("destination")) {
				AppPreference.getInstance(getActivity()).setChosenModule("feeds");
				if (getActivity() != null) {
					((MainTabViewActivity) getActivity()).setCurrentStartUpScreen();
				}
			}
		}
	}

	/**
	 * Same rule as updateDestinationModule, applied to the document count and the "document"
	 * module name.
	 */
	private void updateDocumentModule() {
		NavigationMenuUtils.setList(getResources());
		if (NavigationMenuUtils.sDocumentCount == 0) {
			if ((TextUtils.isEmpty(AppPreference.getInstance(getActivity()).getChosenModule()))
					|| AppPreference.getInstance(getActivity()).getChosenModule().equalsIgnoreCase("document")) {
				AppPreference.getInstance(getActivity()).setChosenModule("feeds");
				if (getActivity() != null) {
					((MainTabViewActivity) getActivity()).setCurrentStartUpScreen();
				}
			}
		}
	}
	public void notifyNavigationMenu() {
		// The adapter exists only after initViews, so calls made before it ran do nothing.
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();

	}

	/**
	 * Does nothing in this fragment.
	 */
	@Override
	public void updatedFragment(String tag) {
	}
}
