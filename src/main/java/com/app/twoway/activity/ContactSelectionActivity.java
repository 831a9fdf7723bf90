/*
 * Lets the user pick a contacts category (board, staff, or a single special or general committee)
 * from an expandable list and returns that choice to the calling screen as an activity result. On
 * create it either requests committee updates from the server or, when offline, loads the local
 * committee store; both the request callbacks and the offline path go through
 * CommitteesHelper.loadCommitteesUpdates with this activity as listener. onDataLoaded then builds
 * the groups, attaches the adapter and re-expands any groups passed in. The list of expanded group
 * positions is read from the launching intent, updated as groups open and close, and sent back
 * with every result.
 */
package com.app.twoway.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.app.twoway.FlavorConstant;
import com.app.twoway.R;
import com.app.twoway.adapter.ContactSelectionExpandableAdapter;
import com.app.twoway.data.APP;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.NavListStringData;
import com.app.twoway.database.committees.CommitteesHelper;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.CommitteesJsonModel;
import com.app.twoway.object.ContactSelectionModel;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.util.SortedListHashMap;

import java.util.ArrayList;

/***************************************************************
 *   ContactSelectionActivity is the common class for viewing  *
 *   selection type list.                                      *
 ***************************************************************/

public class ContactSelectionActivity extends BaseActivity implements OnDataLoadListener, AppRequest, AppConstant {

    /**
     * Group rows built by prepareData and handed to the adapter; group position in this list is
     * what the click listeners look up, not the selectionType.
     */
    private ArrayList<ContactSelectionModel> mSelectionDataList;
    private ProgressBar mProgressBar;
    private CommitteesHelper mCommitteesHelper;
    private ExpandableListView mExpandableListViewSelection;
    private ContactSelectionExpandableAdapter mContactSelectionAdapter;
    /**
     * Expanded group positions received from the caller; stays null when the launching intent has
     * no "data" bundle, in which case expand and collapse tracking is skipped and null is returned
     * in the result.
     */
    private ArrayList<Integer> mExpandGroupPositionList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restartActivity();
        setContentView(R.layout.activity_contact_selection);
        initToolbar();

        String contactString = NavListStringData.getInstance(this).getContactString();
        // Uses the configurable contact label when one is set, otherwise the default contacts
        // string.
        setTitle(TextUtils.isEmpty(contactString) ? getString(R.string.contacts) : contactString);

        Bundle bundle = getIntent().getBundleExtra("data");
        if (bundle != null) {
            // Key must match the one prepareSelectedData writes back, so a caller can round-trip
            // the expanded state.
            mExpandGroupPositionList = bundle.getIntegerArrayList("Contact expand group Position");
        }
        initViews();
        mSelectionDataList = new ArrayList<>();
        mCommitteesHelper = CommitteesHelper.getInstance(this);
        // Runs after initViews, so the progress bar is already visible while data loads.
        getCommitteesData();
    }

    /**
     * When online, asks only for committee changes since the helper's stored update time; when
     * offline, goes straight to the local data.
     */
    private void getCommitteesData() {
        if (NetworkUtil.getConnectivity(this, false)) {
            RequestApi.getInstance().getCommittees(this, this, mCommitteesHelper.getUpdatedTime());
        } else {
            mCommitteesHelper.loadCommitteesUpdates(this);
        }
    }

    /**
     * Each expanded position must still be a valid group index in the freshly built list, since
     * expandGroup is called with it directly.
     */
    private void setExpandableAdapter() {
        mContactSelectionAdapter = new ContactSelectionExpandableAdapter(ContactSelectionActivity.this, mSelectionDataList);
        mExpandableListViewSelection.setAdapter(mContactSelectionAdapter);
        if (mExpandGroupPositionList != null)
            for (int index = 0; index < mExpandGroupPositionList.size(); index++) {
                mExpandableListViewSelection.expandGroup(mExpandGroupPositionList.get(index));
            }
    }

    private void initViews() {
        mExpandableListViewSelection = (ExpandableListView) findViewById(R.id.expandable_listview_selection);
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        mProgressBar.setVisibility(View.VISIBLE);

        mExpandableListViewSelection.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Only groups that have children are recorded, so childless groups, which act as
                // direct selections, never enter the list; the contains check keeps entries
                // unique.
                if (mContactSelectionAdapter.getChildrenCount(groupPosition) > 0 &&
                        mExpandGroupPositionList != null &&
                        !mExpandGroupPositionList.contains(groupPosition))
                    mExpandGroupPositionList.add(groupPosition);
            }
        });

        mExpandableListViewSelection.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                // Removes by Integer value rather than by index, so the position number itself is
                // dropped and not the entry at that index.
                if (mContactSelectionAdapter.getChildrenCount(groupPosition) > 0 &&
                        mExpandGroupPositionList != null &&
                        mExpandGroupPositionList.contains(groupPosition))
                    mExpandGroupPositionList.remove(Integer.valueOf(groupPosition));

            }
        });


        mExpandableListViewSelection.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Only childless groups act as selections here; groups with children fall through
                // and simply expand or collapse.
                if (mContactSelectionAdapter.getChildrenCount(groupPosition) == 0) {
                    ContactSelectionModel data = (ContactSelectionModel) mContactSelectionAdapter.getGroup(groupPosition);
                    if (data != null) {
                        String dialogMsg = "";
                        boolean isSetAlert = false;
                        // Board (0) and staff (1) have no children by design and are returned
                        // as-is; an empty special (2) or general (3) committee group instead shows
                        // a message and the screen stays open.
                        switch (data.selectionType) {
                            case 0:
                                break;
                            case 1:
                                break;
                            case 2:
                                dialogMsg = getString(R.string.no_special_committee_present);
                                isSetAlert = true;
                                break;
                            case 3:
                                dialogMsg = getString(R.string.no_general_committee_present);
                                isSetAlert = true;
                                break;
                        }
                        if (isSetAlert) {
                            showAlertDialogWithRoundCorners(dialogMsg);
                        } else {
                            prepareSelectedData(data.selectionType, data.selectionGroupName, -1);
                        }
                    }
                }
                // Returning false lets the list perform its default expand or collapse handling
                // for the tapped group.
                return false;
            }
        });

        mExpandableListViewSelection.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                ContactSelectionModel data = (ContactSelectionModel) mContactSelectionAdapter.getGroup(groupPosition);
                if (data != null) {
                    // Children of both committee groups are read as SpecialCommitteesObj, and the
                    // committee's name plus its child position are returned with the group's type.
                    CommitteesJsonModel.SpecialCommitteesObj childData = (CommitteesJsonModel.SpecialCommitteesObj) mContactSelectionAdapter.getChild(groupPosition, childPosition);
                    if (childData != null) {
                        prepareSelectedData(data.selectionType, childData.name, childPosition);
                    }

                }
                // Returning true marks the child click as handled.
                return true;
            }
        });
    }

    /**
     * Sends type -1 with an empty name and position -1 so the caller can tell no selection was
     * made, while still receiving the current expanded groups.
     */
    @Override
    public void onBackPressed() {
        prepareSelectedData(-1, "", -1);
        super.onBackPressed();
    }

    /**
     * Always reports RESULT_OK; the meaning is carried by the extras, with committeePosition -1
     * for whole-group selections and the child index for committee selections.
     */
    private void prepareSelectedData(int type, String name, int committeePosition) {
        // return the selection to the calling screen
        Intent intent = new Intent();
        intent.putExtra("Contact Selection Type", type);
        intent.putExtra("Contact Selection Type Name", name);
        intent.putExtra("Contact Committee Selection Position", committeePosition);
        intent.putIntegerArrayListExtra("Contact expand group Position", mExpandGroupPositionList);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    /**
     * Whether or not the request succeeded, the committee data is then read from the local store,
     * which triggers onDataLoaded.
     */
    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {
        if (task.getTag().toString().contains(GET_COMMITTEES_URL)) {
            if (mCommitteesHelper != null)
                mCommitteesHelper.loadCommitteesUpdates(this);
        }
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> task) {

    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> task) {
        // On failure the same local load runs, so the list is still shown from whatever data is
        // already stored.
        if (task.getTag().toString().contains(GET_COMMITTEES_URL)) {
            if (mCommitteesHelper != null)
                mCommitteesHelper.loadCommitteesUpdates(this);
        }
    }

    /**
     * Builds the groups before creating the adapter, then hides the progress bar shown in
     * initViews.
     */
    @Override
    public void onDataLoaded(String dbTag) {
        prepareData();
        setExpandableAdapter();
        mProgressBar.setVisibility(View.GONE);
    }

    /**
     * Appends to mSelectionDataList rather than replacing it, and only runs when the helper
     * exists.
     */
    private void prepareData() {
        if (mCommitteesHelper != null) {
            // Indexes 0 to 3 map one-to-one to selection types 0 to 3, each group getting its own
            // SortedListHashMap of children.
            for (int index = 0; index < 4; index++) {
                ContactSelectionModel selectionData = new ContactSelectionModel();
                SortedListHashMap selectionChildData = new SortedListHashMap<>(null);

                switch (index) {
                    case 0:
                        selectionData.selectionGroupName = getString(R.string.board);
                        selectionData.selectionType = 0;
                        selectionData.selectionChildList = selectionChildData;
                        mSelectionDataList.add(selectionData);
                        break;
                    case 1:
                        selectionData.selectionGroupName = getString(R.string.staff);
                        selectionData.selectionType = 1;
                        selectionData.selectionChildList = selectionChildData;
                        mSelectionDataList.add(selectionData);
                        break;
                    case 2:
                        // The special committees group is left out for the IS_PT flavor, so there
                        // the list has three groups and general committees sits at position 2
                        // while keeping selectionType 3.
                        if (FlavorConstant.CURRENT_APP != APP.IS_PT) {
                            selectionData.selectionGroupName = getString(R.string.contact_special_committees);
                            selectionChildData.addAll(mCommitteesHelper.getSpecialCommitteesData());
                            selectionData.selectionType = 2;
                            selectionData.selectionChildList = selectionChildData;
                            mSelectionDataList.add(selectionData);
                        }
                        break;
                    case 3:
                        selectionData.selectionGroupName = getString(R.string.contact_general_committees);
                        selectionChildData.addAll(mCommitteesHelper.getGeneralCommitteesData());
                        selectionData.selectionType = 3;
                        selectionData.selectionChildList = selectionChildData;
                        mSelectionDataList.add(selectionData);
                        break;
                }
            }
        }
    }

}
