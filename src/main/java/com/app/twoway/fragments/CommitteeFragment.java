/*
 * Shows the members of one committee, chosen by type and list position from the cached committees,
 * with a header description and an email link. setData drives setup: it binds views, then starts a
 * page-wise contacts download that onRequestCompleted continues page by page. A swipe fetches
 * committee updates. Whether that request completes or fails, the helper is asked to reload with
 * this fragment as listener, and onDataLoaded then re-reads the committee by id, refreshes the
 * list and clears the loading state. isLoading, the page number and the timestamp map are shared
 * between these callbacks.
 */
package com.app.twoway.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.twoway.R;
import com.app.twoway.activity.ContactActivity;
import com.app.twoway.adapter.CommitteeMemberListAdapter;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.AppPreference;
import com.app.twoway.data.FirebaseAnalyticsConstant;
import com.app.twoway.database.committees.CommitteesHelper;
import com.app.twoway.database.contacts.ContactsHelper;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.CommitteesJsonModel;
import com.app.twoway.object.ContactsJsonModel;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.util.UtilityFunctions;

import java.util.HashMap;

/**
 * Class is used to show the members of a single Committee
 */
public class CommitteeFragment extends BaseFragment implements AdapterView.OnItemClickListener, AppRequest, AppConstant, FirebaseAnalyticsConstant,
        SwipeRefreshLayout.OnRefreshListener, OnDataLoadListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set by onRefresh and cleared only in onDataLoaded for the committees type, which blocks
     * overlapping committee requests.
     */
    private boolean isLoading;
    private TextView mTextViewHeader;
    private CommitteeMemberListAdapter mListAdapter;
    private CommitteesHelper mCommitteesHelper;
    /**
     * Stays null when the type is neither 0 nor 1 or the position is out of range; in that case
     * initViews stops early and the list is never set up.
     */
    private CommitteesJsonModel.SpecialCommitteesObj mSpecialCommitteesObj = null;
    /**
     * Committee type 1 selects special committees and type 0 general ones; mPosition indexes that
     * list, and mPageNumber is the current contacts page, starting at 1.
     */
    private int mCommitteeType, mPosition, mPageNumber;
    private TextView mViewEmail;
    /**
     * Group timestamps that are sent unchanged with every page of the same contacts download.
     */
    private HashMap<Integer, Integer> mTimeStampHashMap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        restartApp();
        return inflater.inflate(R.layout.fragment_committee, container, false);
    }

    @Override
    public void updatedFragment(String response) {

    }

    public void setData(int committeeType, int position) {
        mCommitteeType = committeeType;
        mPosition = position;
        // Views and the selected committee are bound first, and the contacts download below runs
        // even if initViews returned early.
        initViews();
        mPageNumber = 1;
        mTimeStampHashMap = new HashMap<>();
        // putAll copies the helper's group timestamps into this fragment's own map.
        mTimeStampHashMap.putAll(ContactsHelper.getInstance(getActivity()).getLatestTimeStampOfGroups());
        RequestApi.getInstance().getContactsPagewise(CommitteeFragment.this, getActivity(), mPageNumber, mTimeStampHashMap);
    }

    /**
     * Get Item Click
     *
     * @param adapterView (Contain the parent adapter view object)
     * @param v           (Contain the view object)
     * @param position    (Contain int value of item position)
     * @param id          (Contain int value of item id)
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        Bundle bundle = new Bundle();
        // Along with the member ids, the committee type and position are passed, so the same
        // selection reaches ContactActivity.
        bundle.putInt("key_id", mListAdapter.getItem(position).id);
        bundle.putInt("user_id", mListAdapter.getItem(position).user_id);
        bundle.putInt("committees", mCommitteeType);
        bundle.putInt("position", mPosition);
        switchActivityWithData(ContactActivity.class, bundle);
        getActivity().overridePendingTransition(R.anim.bottom_to_top, R.anim.stay);
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> task) {

    }

    /**
     * Used to notify when API Request is completed successfully.
     *
     * @param <T>
     * @param task
     */
    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {

        int totalpages = 0;
        // Contacts tags are compared exactly, ignoring case, while committees tags only need to
        // contain GET_COMMITTEES_URL.
        if (task.getTag().toString().equalsIgnoreCase(GET_CONTACTS_URL)) {
            ContactsJsonModel.ContactsResponse
                    response = (ContactsJsonModel.ContactsResponse) task.getResponseObject();
            if (response != null) {
                if (response.data != null && response.data.contacts != null) {
                    // Paging stops as soon as a page returns no updated contacts.
                    if (response.data.contacts.updated != null &&
                            response.data.contacts.updated.size() > 0) {
                        totalpages = response.data.contacts.totalpages;
                        // Example: with totalpages 3, page 1 completes and page 2 is requested,
                        // page 2 leads to page 3, and page 3 ends the chain because 3 is not less
                        // than 3. Paging also stops when the connectivity check fails.
                        if (mPageNumber < totalpages && NetworkUtil.getConnectivity(getActivity(), false)) {
                            mPageNumber++;
                            RequestApi.getInstance().getContactsPagewise(this, getActivity(), mPageNumber, mTimeStampHashMap);
                        }
                    }
                }
            }
        } else if (task.getTag().toString().contains(GET_COMMITTEES_URL)) {
            // The reload reports back through onDataLoaded, which ends the refresh.
            mCommitteesHelper.loadCommitteesUpdates(CommitteeFragment.this);
        }
    }

    /**
     * Used to notify when API Request is failed.
     */
    @Override
    public <T> void onRequestFailed(BaseTask<T> task) {
        if (task.getTag().toString().contains(GET_COMMITTEES_URL)) {
            // A failed request still reloads local data, so onDataLoaded can clear isLoading and
            // stop the spinner.
            mCommitteesHelper.loadCommitteesUpdates(CommitteeFragment.this);
        }
    }

    /**
     * Used to init Views
     */
    private void initViews() {
        mCommitteesHelper = CommitteesHelper.getInstance(getActivity());

        // The size check keeps an out-of-range position from throwing; the committee object then
        // stays null.
        if (mCommitteeType == 1) {
            if (mCommitteesHelper.getSpecialCommitteesData().size() > mPosition)
                mSpecialCommitteesObj = mCommitteesHelper.getSpecialCommitteesData().get(mPosition);
        } else if (mCommitteeType == 0) {
            if (mCommitteesHelper.getGeneralCommitteesData().size() > mPosition)
                mSpecialCommitteesObj = mCommitteesHelper.getGeneralCommitteesData().get(mPosition);
        }

        if (mSpecialCommitteesObj == null) {
            return;
        }
        mSwipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_list);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        ListView listView = (ListView) findView(R.id.list);
        View listViewHeader = findView(R.id.layout_header_contacts);
        mTextViewHeader = listViewHeader.findViewById(R.id.name);
        mViewEmail = listViewHeader.findViewById(R.id.email);
        mViewEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlertDialog();
            }
        });
        setHeaderDescription();
        // The adapter starts with the updated member list of the chosen committee.
        mListAdapter = new CommitteeMemberListAdapter(getActivity(), mSpecialCommitteesObj.members.updated, mCommitteeType);
        listView.setAdapter(mListAdapter);
        listView.setOnItemClickListener(this);

    }

    /**
     * Used to set Header description
     */
    private void setHeaderDescription() {

        if (mSpecialCommitteesObj != null) {
            String desc = mSpecialCommitteesObj.description;
            if (!TextUtils.isEmpty(desc)) {
                mTextViewHeader.setText(desc);
                mTextViewHeader.setVisibility(View.VISIBLE);
            } else {
                mTextViewHeader.setVisibility(View.GONE);
            }
            // The email link is shown whenever a committee is set, even when it has no
            // description.
            mViewEmail.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Method is use for display alert
     */
    private void showAlertDialog() {

        // Guards against a tap before a committee has been set.
        if (mSpecialCommitteesObj != null) {
            // The title is empty, and the message is the confirm_mail format string filled with
            // the committee name.
            showAlertDialog("",
                    String.format(getString(R.string.confirm_mail), mSpecialCommitteesObj.name),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // The mail goes to the committee's address, with a text made
                                    // of the inquiry_from string and the stored user name.
                                    UtilityFunctions.sendMail(getActivity(), mSpecialCommitteesObj.email,
                                            getString(R.string.inquiry_from) + " " + AppPreference.getInstance(getActivity()).getUserName());
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    }, getString(R.string.yes), getString(R.string.no), false);
        }
    }

    /**
     * Called when a s wipe gesture triggers a refresh.
     */
    @Override
    public void onRefresh() {
        // isLoading is set on every accepted refresh, so a swipe during a running request only
        // stops the spinner.
        if (!isLoading && NetworkUtil.getConnectivity(getActivity(), false)) {
            isLoading = true;
            // The helper's stored update time is sent with the committees request.
            RequestApi.getInstance().getCommittees(CommitteeFragment.this, getActivity(), mCommitteesHelper.getUpdatedTime());
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Used to load data from local database if any update happened
     * after data insertion
     *
     * @param type (Contain String value of type)
     */
    @Override
    public void onDataLoaded(String type) {
        if (getActivity() == null || getView() == null) {
            return;
        }
        // Other load types are ignored and leave isLoading and the spinner unchanged.
        if (type.equalsIgnoreCase("committees")) {

            CommitteesJsonModel.SpecialCommitteesObj committee = null;
            // The committee is looked up again by its id rather than by position, using the type
            // to pick the special or general lookup.
            if (mCommitteeType == 1) {
                committee = mCommitteesHelper.getSpecialCommitteeById(mSpecialCommitteesObj.id);
            } else if (mCommitteeType == 0) {
                committee = mCommitteesHelper.getGeneralCommitteeById(mSpecialCommitteesObj.id);
            }
            // If no committee is found, the old object and list stay on screen, but loading still
            // ends.
            if (committee != null) {
                mSpecialCommitteesObj = committee;
                setHeaderDescription();
                mListAdapter.onDataChanged(mSpecialCommitteesObj.members.updated);
            }
            isLoading = false;
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }


}
