/*
 * Shows the user's unarchived reports in a list and lets them open, favourite, multi-select and
 * archive them, and refreshes the list from the server. Report data lives in the ReportsHelper
 * singleton. The fragment registers itself with it, starts loadData, and redraws the adapter from
 * the helper's lists in onDataChanged. A swipe refresh can chain two requests: marking feedback
 * read, then the user report fetch, with onRequestCompleted driving each next step. Selection mode
 * is the adapter's mark flag, toggled from the options menu; mArchiveItems and mSelectionCount
 * track the checked rows until they are archived or the mode ends.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.twoway.R;
import com.app.twoway.activity.ArchiveReportsActivity;
import com.app.twoway.activity.ReportDataActivity;
import com.app.twoway.activity.ReportDetailsActivity;
import com.app.twoway.activity.ReportListActivity;
import com.app.twoway.adapter.ReportsAdapterV3;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.AppPreference;
import com.app.twoway.data.FirebaseAnalyticsConstant;
import com.app.twoway.data.NavListStringData;
import com.app.twoway.database.reportAttributes.ReportAttributeHelper;
import com.app.twoway.database.reports.ReportsHelper;
import com.app.twoway.database.reportsgroup.ReportsGroupHelper;
import com.app.twoway.database.reportstype.ReportsTypeHelper;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.listener.OnFavouriteItemClickListener;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.FavouriteApiDataModel;
import com.app.twoway.object.JsonModels;
import com.app.twoway.object.ReportsJsonModel;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.util.SortedListHashMap;
import com.app.twoway.util.TimeUtils;
import com.app.twoway.util.UtilityFunctions;

import java.util.ArrayList;

public class ReportsFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, AppRequest, OnDataLoadListener, AppConstant, View.OnClickListener, ReportsAdapterV3.OnReportListener, FirebaseAnalyticsConstant, OnFavouriteItemClickListener {

	private TextView mTextViewSelectionCount;

	private ListView mListView;

	private TextView mArchive;

	private TextView mEmptyTextView;

	private ProgressBar mProgressBar;

	private ReportsAdapterV3 mListAdapter;

	private ReportsHelper mHelper;

	private View bottomLayout;

	/**
	 * Adapter position of the last row opened outside selection mode. The request callbacks use it
	 * to find the item to pass to the details screen, so it must be set before the attribute
	 * request starts.
	 */
	private int mPosition;

	private SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * True from the start of a refresh until its final request ends, and blocks a second refresh.
	 * The feedback-read step clears it briefly so its own call to onRefresh passes the guard.
	 */
	private boolean isLoading;

	/**
	 * Checked rows keyed by report id. Its size decides whether the archive button is enabled, and
	 * its keys are what get archived.
	 */
	private SortedListHashMap<Integer, JsonModels.UpdatedObject> mArchiveItems;

	/**
	 * Row at the end of the list that opens the archive screen and shows the archived count. It is
	 * removed in selection mode and when there are no reports at all.
	 */
	private View mFooterView;

	private TextView mArchiveCount;

	private TextView mTextCreateNewReport;

	private TextView mTextSelectAll;

	/**
	 * Kept in step with mArchiveItems by updateSelectionParameters, one step per toggle, and reset
	 * together with it. It chooses the singular or plural label.
	 */
	private int mSelectionCount = 0;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1235 and the two named codes are the request codes for the report data, report details
		// and report list screens. A non-draft result pulls fresh data from the server; a draft or a
		// missing result only redraws from the local data.
		if (requestCode == 1235 || requestCode == ACTIVITY_REPORT_DETAILS_REQUEST_CODE || requestCode == ACTIVITY_REPORT_LIST_REQUEST_CODE) {
			if (data!=null){
				boolean isDraft = data.getBooleanExtra("draft",false);
				if(!isDraft && mSwipeRefreshLayout != null){
					mSwipeRefreshLayout.setRefreshing(true);
					onRefresh();
				}else{
					onDataChanged();
				}
			}else{
				onDataChanged();
			}
		} else if (requestCode == 1239) {
			uncheckedReports();
			onDataChanged();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		restartApp();
		Bundle bundle=new Bundle();
		bundle.putString("item_name", "REPORT SCREEN");
		eventAnalytic(bundle,"report_screen");
		return inflater.inflate(R.layout.fragment_newsletter_v3, null, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initToolbar();
		String title = NavListStringData.getInstance(getActivity()).getReportString();
		if (TextUtils.isEmpty(title)) {
			title = getString(R.string.reports);
		}
		setTitle(title);
		initToolbarItemViews();

		//set the empty text view
		mEmptyTextView = (TextView) findView(R.id.empty_view);
		mEmptyTextView.setText(String.format(getString(R.string.no_submitted_reports), title));

		// The helper and views are set up only after three preference flags show that report
		// types, attributes and user reports were received. Otherwise mHelper and mListAdapter
		// stay null, which is why several methods check them for null.
		if (AppPreference.getInstance(getActivity()).getDidReportTypeReceived()
				&&AppPreference.getInstance(getActivity()).getDidGetAttributeReceived()
				&&AppPreference.getInstance(getActivity()).getDidGetUserReport()) {
			mEmptyTextView.setVisibility(View.GONE);

			//Initialize reports helper, other variables and load the data
			mHelper = ReportsHelper.getInstance(getActivity());
			// The fragment is passed both to the helper and as the load listener, so loading ends
			// in onDataLoaded.
			mHelper.setmReportsFragment(this);
			// Views and the adapter must exist before loadData, because its callback redraws
			// through mListAdapter.
			initViews();
			mHelper.loadData(this);
		} else{
			mEmptyTextView.setVisibility(View.VISIBLE);
		}
	}

	private void initToolbarItemViews() {
		Toolbar toolbar = (Toolbar) findView(R.id.app_bar);
		mTextCreateNewReport = toolbar.findViewById(R.id.textview_toolbar_item1);
		mTextCreateNewReport.setText(getString(R.string.create));
		mTextCreateNewReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openReportListActivity();
			}
		});

		mTextSelectAll = toolbar.findViewById(R.id.textview_toolbar_item2);
		mTextSelectAll.setText(getString(R.string.select_all));
		mTextSelectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectAllItems();
			}
		});
	}

	private void openReportListActivity() {
		switchActivityForResult(ReportListActivity.class, ACTIVITY_REPORT_LIST_REQUEST_CODE);
		getActivity().overridePendingTransition(R.anim.right_to_left_in, R.anim.right_to_left_out);
	}

	@Override
	public void onRefresh() {
		// While a refresh is running, or when there is no connection, no request is made and the
		// spinner is stopped.
		if (!isLoading && NetworkUtil.getConnectivity(getActivity(), false)) {
			isLoading = true;
			// Unread reports are first marked read on the server; the user report fetch follows
			// from onRequestCompleted. If there is nothing to send, the user report fetch starts
			// directly.
			if (AppPreference.getInstance(getActivity()).getIsReportUnread()) {
				SortedListHashMap<Integer, JsonModels.UpdatedObject> reportObjects = mHelper.getAllUnsentReport();
				// With, say, three unsent reports, markFeedBackRead is sent first. Its completion
				// clears the unread flag and calls onRefresh again, which then takes the plain
				// user report branch.
				if (reportObjects.size() > 0)
					RequestApi
							.getInstance()
							.markFeedBackRead(this, getActivity(),
									reportObjects);
				else
					RequestApi
							.getInstance()
							.getUserReport(this, getActivity(),
									mHelper.getLastUpdatedTime());
			} else {
				RequestApi
						.getInstance()
						.getUserReport(this, getActivity(),
								mHelper.getLastUpdatedTime());
			}
		} else {
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
							long id) {
		JsonModels.UpdatedObject item = mListAdapter.getItem(position);
		if (item != null) {
			// Outside selection mode a tap opens the report; in selection mode it only toggles the
			// row's check.
			if (!mListAdapter.getIsMark()) {
				this.mPosition = position;
				// An offlineReport of 0 opens the data screen. A value of 1, when online, fetches
				// attributes newer than the stored timestamp, and the callbacks continue from
				// there; offline, it opens details at once. If no timestamp is stored, or any
				// other value is present, the tap does nothing.
				if (item.offlineReport == 0) {
					Bundle bundle = new Bundle();
					bundle.putInt("key_id", item.id);
					bundle.putInt("hasinfoscreen", item.has_info_screen);
					switchActivityForResultWithData(
							ReportDataActivity.class,
							bundle, 1235);
				} else if (item.offlineReport == 1) {
					if (NetworkUtil.getConnectivity(getActivity(), false)) {
						String timestamp = ReportAttributeHelper.getInstance(getActivity()).getLastTimeStamp();
						if (timestamp != null) {
							RequestApi
									.getInstance()
									.getAtributes(this, getActivity(), item.report_type_id, Long.parseLong(timestamp));
						}
					} else {
						startReportDetailActivity(item);
					}

				}
			} else {
				item.isChecked = !item.isChecked;
				updateSelectionParameters(item);
				updateSelectionViews();
			}
		}


	}

	private void selectAllItems() {
		// Clearing first stops double counting. With 2 of 5 rows already checked, the count would
		// otherwise reach 7; with the reset it ends at 5.
		resetSelectionParameters();

		int itemCount = mListAdapter.getCount();
		for (int i = 0; i < itemCount; i++) {
			JsonModels.UpdatedObject item = mListAdapter.getItem(i);
			item.isChecked = true;
			updateSelectionParameters(item);
		}
		updateSelectionViews();
	}

	private void updateSelectionParameters(JsonModels.UpdatedObject item) {
		if (item.isChecked) {
			mArchiveItems.add(item.id, item);
			mSelectionCount++;
		} else {
			mArchiveItems.removeKey(item.id);
			mSelectionCount--;
		}
	}

	private void updateSelectionViews() {
		// The archive button is enabled only while at least one row is checked.
		boolean isSelected = mArchiveItems.size() != 0;
		setEnable(isSelected);
		updateSelectionCountView();
		notifyDatasetChanged();
	}

	private void updateSelectionCountView() {
		// A count of 1 uses the singular string, 2 or more the plural one, and 0 hides the label.
		if (mSelectionCount > 0) {
			String message;
			if (mSelectionCount > 1) {
				message = String.format(getString(R.string.selected_count), String.valueOf(mSelectionCount));
			} else {
				message = String.format(getString(R.string.selected_count_singular), String.valueOf(mSelectionCount));
			}
			mTextViewSelectionCount.setText(message);
			mTextViewSelectionCount.setVisibility(View.VISIBLE);
		} else {
			mTextViewSelectionCount.setVisibility(View.GONE);
		}
	}

	private void notifyDatasetChanged() {
		if (mListAdapter != null) {
			mListAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public <T> void onRequestStarted(BaseTask<T> task) {
		// Only the attribute request shows the progress dialog. It is hidden when that chain ends
		// in success or failure.
		if (task.getTag().toString()
				.equals(GET_ATTRIBUTE_URL)) {
			showProgressDialog();
		}
	}

	@Override
	public <T> void onRequestCompleted(BaseTask<T> task) {
		// Callbacks can arrive after the fragment is detached or its view is gone; nothing is
		// touched then.
		if (getActivity() == null || getView() == null) {
			return;
		}

		// After attributes arrive, report types are fetched if still online; otherwise the details
		// screen opens with what is stored.
		if (task.getTag().toString().equals(GET_ATTRIBUTE_URL)) {
			if (NetworkUtil.getConnectivity(getActivity(), false)) {
				RequestApi
						.getInstance()
						.getReportTypes(this, getActivity(),
								ReportsGroupHelper.getInstance()
										.getLastTimeStamp());
			} else {
				hidePorogressDialog();
				startReportDetailActivity(mListAdapter.getItem(mPosition));
			}
		} else if (task.getRequestTag().equals(
				GET_REPORTS_URL)) {
			hidePorogressDialog();
			startReportDetailActivity(mListAdapter.getItem(mPosition));
		} else if (task.getTag().toString()
				.equalsIgnoreCase(MARK_REPORT_FEEDBACK_URL)) {
			// Feedback counters and the unread flag are cleared. isLoading is reset so that the
			// following onRefresh passes its guard and fetches user reports.
			mHelper.updateFeedback(0, 0, 0);
			AppPreference.getInstance(getActivity()).setIsReportUnread(false);
			isLoading = false;
			onRefresh();
		}else if(task.getTag().toString().contains("tag_mark_favourite")){
			if(UtilityFunctions.getStatusOfMarkFavouriteApiResponse(task)) {
				// The text after the first '@' in the tag is read as the adapter position. For a
				// tag ending in "@4", the row at position 4 gets sent status 0.
				String positionStr = task.getTag().toString().split("@")[1];
				int position = Integer.parseInt(positionStr);
				mHelper.updateFavouriteSentStatus(mListAdapter.getItem(position),0);
			}
		}  else {
			// Any other completed request ends the refresh: selection mode is left, which also
			// redraws the list, and the spinner stops.
			isLoading = false;
			performDoneMenuItemClick();
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	@Override
	public <T> void onRequestFailed(BaseTask<T> task) {
		if (getActivity() == null || getView() == null) {
			return;
		}

		// A failed attribute or report request still opens the details screen with local data. A
		// failed favourite call leaves the local pending status as it is. Any other failure ends
		// the refresh.
		if (task.getTag().toString().equals(GET_ATTRIBUTE_URL)
				|| task.getRequestTag().equals(
				GET_REPORTS_URL)) {
			startReportDetailActivity(mListAdapter.getItem(mPosition));
		} else if(task.getTag().toString().contains("tag_mark_favourite")){
			return;
		}else{
			isLoading = false;
			mSwipeRefreshLayout.setRefreshing(false);
		}

		hidePorogressDialog();
	}

	@Override
	public void onFavouriteItemClick(int position) {
		if (mListAdapter != null) {
			JsonModels.UpdatedObject item = mListAdapter.getItem(position);
			// One timestamp is used for both the local update and the server payload. The local
			// row is written with status 1 first; the status becomes 0 only when the server call
			// succeeds.
			long gmtCurrentTimeInSeconds = TimeUtils.getGMTCurrentTimeInSeconds();
			updateReportDatabase(item, gmtCurrentTimeInSeconds);
			ArrayList<FavouriteApiDataModel> dataModelList = new ArrayList<>();
			FavouriteApiDataModel favouriteApiDataModel = UtilityFunctions.prepareFavouriteApiData(4,
					item.id, gmtCurrentTimeInSeconds, item.isFavourite);
			dataModelList.add(favouriteApiDataModel);
			UtilityFunctions.markItemsFavouriteStatusOnServer(this, getActivity(), dataModelList, position);
		}
	}

	private void updateReportDatabase(JsonModels.UpdatedObject item, long timestamp) {
		mHelper.updateFavouriteStatus(item, timestamp,1);
		notifyDatasetChanged();
	}

	@Override
	public void onDataLoaded(String message) {
		if (getActivity() == null || getView() == null) {
			return;
		}
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
		uncheckedReports();
		onDataChanged();
	}

	private void initViews() {
		mArchiveItems = new SortedListHashMap<>(null);

		//Hide Read and Archive views from xml file
		findView(R.id.read).setVisibility(View.GONE);
		findView(R.id.archive).setVisibility(View.GONE);

		//Unread view represents the archive bottom option.
		mArchive = (TextView) findView(R.id.unread);
		mArchive.setText(getString(R.string.archive_selected_reports));
		mArchive.setOnClickListener(this);

		bottomLayout = findView(R.id.bottom_layout);

		mTextViewSelectionCount = (TextView) findView(R.id.textview_selection_count);

		mProgressBar = (ProgressBar) findView(R.id.progress_bar);
		mProgressBar.setVisibility(View.VISIBLE);

		mSwipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_list);
		mListView = (ListView) findView(R.id.list);
		mListAdapter = new ReportsAdapterV3(getActivity(),this);
		mListView.setAdapter(mListAdapter);
		mListAdapter.setListener(this);

		mSwipeRefreshLayout.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);

		// Inflated once and then added or removed as needed, so its click listener and count view
		// persist.
		mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_archive, null);
		mArchiveCount = (TextView) mFooterView.findViewById(R.id.archive_count);
		TextView footer_archive_name = (TextView) mFooterView.findViewById(R.id.archive_name);
		footer_archive_name.setText(getString(R.string.archive_reports));
		mFooterView.findViewById(R.id.footer_archive).setOnClickListener(this);
	}



	public void startReportDetailActivity(JsonModels.UpdatedObject item) {
		// The report type is looked up by the item's report_type_id. If found, its name,
		// description (hint_desc when the description is empty), anonymity and info-screen flag
		// are passed; otherwise the item's own fields are used.
		ReportsJsonModel.ReportType reportType = ReportsTypeHelper
				.getInstance(getActivity()).getReportTypeList()
				.getByKey(item.report_type_id);
		Bundle bundle = new Bundle();
		bundle.putInt("key_id", item.id);
		bundle.putInt("key_report_id", item.report_type_id);
		if (reportType != null) {
			bundle.putString("key_report_name", reportType.name);
			String reportDescription;
			if (!TextUtils.isEmpty(reportType.description)) {
				reportDescription = reportType.description;
			} else {
				reportDescription = reportType.hint_desc;
			}
			bundle.putString("key_report_desc", reportDescription);
			bundle.putBoolean("anonymous", reportType.is_anonymous == 1);
			bundle.putInt("hasinfoscreen", reportType.has_info_screen);
		} else {
			bundle.putString("key_report_name", item.report_type);
			bundle.putString("key_report_desc", item.description);
			bundle.putBoolean("anonymous", item.is_anonymous == 1);
			bundle.putInt("hasinfoscreen", item.has_info_screen);
		}

		bundle.putInt("anonymous_value", item.anonymous_value);
		switchActivityForResultWithData(ReportDetailsActivity.class,
				bundle, 1236);
	}

	@Override
	public void updatedFragment(String tag) {
		// No reload during a swipe refresh, since that refresh redraws the list itself when it
		// completes.
		if (mSwipeRefreshLayout != null && !mSwipeRefreshLayout.isRefreshing() && mHelper != null) {
			mHelper.loadData(this);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_journals, menu);
		// Done is shown only in selection mode. Multiple selection is shown only outside it and
		// when the list has rows. invalidateOptionsMenu in updateToolbarItems reruns this method.
		if (mListAdapter != null) {
			menu.findItem(R.id.done).setVisible(mListAdapter.getIsMark());
			menu.findItem(R.id.multiple_selection).setVisible(
					!mListAdapter.getIsMark() && mListAdapter.getCount() > 0);


			refreshStateForToolbarLeftItems();
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.done:
				performDoneMenuItemClick();
				break;
			case R.id.multiple_selection:
				performCheckMenuItemClick();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void refreshStateForToolbarLeftItems() {
		//Show or hide toolbar "create" and "select all" items based on the state of selection in listAdapter.
		if (!mListAdapter.getIsMark()) {
			mTextCreateNewReport.setVisibility(View.VISIBLE);
			mTextSelectAll.setVisibility(View.GONE);
		} else {
			mTextCreateNewReport.setVisibility(View.GONE);
			mTextSelectAll.setVisibility(View.VISIBLE);
		}
	}

	private void addFooterViewToList() {
		if (mListView != null) {
			// The footer-count checks make repeated calls harmless, keeping at most one footer on
			// the list.
			if (mListView.getFooterViewsCount() == 0) {
				mListView.addFooterView(mFooterView);
			}
		}
	}

	private void removeFooterViewFromList() {
		if (mListView != null) {
			if (mListView.getFooterViewsCount() == 1) {
				mListView.removeFooterView(mFooterView);
			}
		}
	}

	public void performCheckMenuItemClick() {
		//Change footer view of the listview
		bottomLayout.setVisibility(View.VISIBLE);
		UtilityFunctions.setListViewPadding(mListView, bottomLayout);

		mListAdapter.setIsMark(true);
		updateToolbarItems();
		// The archive button state follows any selection still held in mArchiveItems.
		boolean isSelected = mArchiveItems.size() != 0;
		setEnable(isSelected);
		// In selection mode, onDataChanged shows the list through removeDraft.
		onDataChanged();
		removeFooterViewFromList();
	}

	private void updateToolbarItems() {
		if (getActivity() != null) {
			getActivity().invalidateOptionsMenu();
		}
	}

	private void removeDraft() {
		// Builds a filtered copy holding only items with offlineReport 0, so rows with other
		// values cannot be selected or archived in selection mode.
		SortedListHashMap<Integer, JsonModels.UpdatedObject> temp = new SortedListHashMap<Integer, JsonModels.UpdatedObject>(
				null);

		for (int key : mHelper.getmUnarchiveReports()) {
			if (mHelper.getmUnarchiveReports().getByKey(key).offlineReport == 0) {
				temp.add(
						mHelper.getmUnarchiveReports().getByKey(key).id,
						mHelper.getmUnarchiveReports().getByKey(key));
			}
		}
		mListAdapter.onDataChanged(temp);
	}

	private void setEnable(boolean isEnable) {
		mArchive.setEnabled(isEnable);

		// The text colour follows the enabled state so a disabled button looks inactive.
		mArchive.setTextColor(ContextCompat.getColor(getActivity(), isEnable ? R.color.app_text_color : R.color.app_unselected_text_color));
	}

	private void performDoneMenuItemClick() {
		//Change footer view of the listview
		addFooterViewToList();
		bottomLayout.setVisibility(View.GONE);
		mTextViewSelectionCount.setVisibility(View.GONE);

		UtilityFunctions.setListViewPadding(mListView, 0);

		// The items' check flags are cleared along with the selection sets, so the redraw shows no
		// checked rows.
		uncheckedReports();

		resetSelectionParameters();

		mListAdapter.setIsMark(false);
		updateToolbarItems();
		onDataChanged();
	}

	private void resetSelectionParameters() {
		mArchiveItems.clear();
		mSelectionCount = 0;
	}

	private void uncheckedReports() {
		// Iterating the map yields its keys, which are then used to fetch each item.
		for (int key : mHelper.getmUnarchiveReports()) {
			mHelper.getmUnarchiveReports().getByKey(key).isChecked = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.unread:
				updateReportToArchive();
				break;
			case R.id.footer_archive:
				switchActivityForResult(ArchiveReportsActivity.class,
						1239);
				break;
			default:
				break;
		}
	}

	private void updateReportToArchive() {
		// With nothing selected this does nothing. Otherwise each selected id goes to the helper,
		// the list is redrawn, and selection mode ends.
		if (mArchiveItems.size() > 0) {
			for (int key : mArchiveItems) {
				mHelper.updateItem(key);
			}
			onDataChanged();
			performDoneMenuItemClick();
		}
	}

	@Override
	public void updateReport(int mPosition) {
		// Called from the adapter with a row position. It makes the same helper call as the
		// archive button, for a single report.
		JsonModels.UpdatedObject fields = mListAdapter.getItem(mPosition);
		mHelper.updateItem(fields.id);
		onDataChanged();
	}

	public void onDataChanged() {
		if (getView() != null && mListAdapter != null) {
			if (mListAdapter.getIsMark()) {
				removeDraft();
			} else {
				mListAdapter.onDataChanged(mHelper.getmUnarchiveReports());
			}

			setArchiveCount();

			// The empty state appears only when both the unarchived and archived lists are empty.
			// With only archived reports, the list and footer stay visible so the archive screen
			// can still be reached.
			if (mHelper.getmUnarchiveReports().size() == 0 && mHelper.getmArchiveReports().size() == 0) {
				//Remove footer view if there are no reports
				removeFooterViewFromList();
				mListView.setVisibility(View.GONE);
				mEmptyTextView.setVisibility(View.VISIBLE);
			} else {
				addFooterViewToList();
				mEmptyTextView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
			}
			updateToolbarItems();
		}
	}

	private void setArchiveCount() {
		if (mArchiveCount != null) {
			// For example, 3 archived reports show as "(3)".
			mArchiveCount.setText("(" + mHelper.getmArchiveReports().size() + ")");
		}
	}
}
