/*
 * Shows one committee picked by the "position" and "committees" values in the "data" extra bundle,
 * with its description and a mail button in a list header and its members in the list below.
 * Tapping a member adds that member's ids to the same bundle and opens ContactActivity. onCreate
 * also starts a paged contacts download from page 1, sending the latest group timestamps from
 * ContactsHelper. Each completed contacts response asks for the next page until the last page, an
 * empty page or lost connectivity. mPageNumber and mTimeStampHashMap are shared between onCreate
 * and that callback.
 */
package com.app.twoway.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.app.twoway.R;
import com.app.twoway.adapter.CommitteeMemberListAdapter;
import com.app.twoway.data.AppPreference;
import com.app.twoway.database.committees.CommitteesHelper;
import com.app.twoway.database.contacts.ContactsHelper;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.CommitteesJsonModel;
import com.app.twoway.object.ContactsJsonModel;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.util.UtilityFunctions;

import java.util.HashMap;

/**
 * Shows the details and members of a committee.
 */

public class CommitteeDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener, AppRequest {

    /**
     * Page number of the contacts request in flight; starts at 1 and is raised only in
     * onRequestCompleted, just before the next page is requested.
     */
    private int mPageNumber;

    /**
     * Group timestamps sent with every page request; filled once in onCreate and sent unchanged
     * for all later pages.
     */
    private HashMap<Integer, Integer> mTimeStampHashMap;

    /**
     * Set only when initViews finds the committee.
     */
    CommitteeMemberListAdapter mListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restartActivity();
        setContentView(R.layout.activity_committee_details);
        initToolbar();
        initViews();

        // Contact API call

        mPageNumber = 1;

        mTimeStampHashMap = new HashMap<>();
        // putAll copies the entries into a map this activity owns, so every page request sends the
        // same timestamps.
        mTimeStampHashMap.putAll(ContactsHelper.getInstance(this).getLatestTimeStampOfGroups());

        // This activity is passed both as the context and as the AppRequest that receives the
        // callbacks.
        RequestApi.getInstance().getContactsPagewise(this, this, mPageNumber,mTimeStampHashMap);
    }

    /**
     * Showcase the detail screen for the selected member.
     *
     * @param parent   The adapter view.
     * @param view     The selected view.
     * @param position Position of view in adapter.
     * @param id       Not used.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Bundle bundle = getIntent().getBundleExtra("data");
        // The header added in initViews sits at list position 0, so the adapter index is position
        // - 1; tapping the first member gives position 1 and adapter item 0. The bundle still
        // holds "position" and "committees", which ContactActivity reads together with key_id.
        bundle.putInt("key_id", mListAdapter.getItem(position - 1).id);
        bundle.putInt("user_id", mListAdapter.getItem(position - 1).user_id);
        switchActivityWithData(ContactActivity.class, bundle);
        overridePendingTransition(R.anim.bottom_to_top, R.anim.stay);
    }

    /**
     * Initialize the toolbar header
     */
    public void initToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back_white));
    }

    /**
     * Sets up the views and their content.
     */
    private void initViews() {
        final Bundle bundle = getIntent().getBundleExtra("data");
        final int position = bundle.getInt("position");
        final int committees = bundle.getInt("committees");
        CommitteesJsonModel.SpecialCommitteesObj specialCommitteesObj = null;
        final CommitteesHelper committeesModel = CommitteesHelper.getInstance(this);
        // A flag of 1 selects special committees and 0 selects general ones. The size check keeps
        // get() in range; any other flag or an out-of-range position leaves the object null.
        if (committees == 1 && committeesModel.getSpecialCommitteesData().size() > position) {
            specialCommitteesObj = committeesModel.getSpecialCommitteesData().get(position);
        } else if (committees == 0 && committeesModel.getGeneralCommitteesData().size() > position) {
            specialCommitteesObj = committeesModel.getGeneralCommitteesData().get(position);
        }

        // Returning here leaves the screen without a title or list.
        if (specialCommitteesObj == null) {
            return;
        }

        final TextView titleView = findViewById(R.id.title);
        titleView.setText(specialCommitteesObj.name);
        final ListView listView = findViewById(R.id.list);
        final View headerView = LayoutInflater.from(this).inflate(R.layout.header_board_staff, null);
        ((TextView) headerView.findViewById(R.id.name)).setText(specialCommitteesObj.description);
        final View email = headerView.findViewById(R.id.email);
        email.setVisibility(View.VISIBLE);
        final CommitteesJsonModel.SpecialCommitteesObj finalSpecialCommitteesObj = specialCommitteesObj;
        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlertDialog(finalSpecialCommitteesObj);
            }
        });
        // Passing false for isSelectable keeps the header from reporting item clicks, but it still
        // moves every member down one position.
        listView.addHeaderView(headerView, null, false);
        mListAdapter = new CommitteeMemberListAdapter(this, specialCommitteesObj.members.updated, committees);
        listView.setAdapter(mListAdapter);
        listView.setOnItemClickListener(this);
    }

    private void showAlertDialog(final CommitteesJsonModel.SpecialCommitteesObj specialCommitteesObj) {
        final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialogInterface.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        // Opens a mail to the committee's address, with text made from the
                        // inquiry_from string and the signed-in user's name.
                        UtilityFunctions.sendMail(CommitteeDetailActivity.this, specialCommitteesObj.email, getString(R.string.inquiry_from)
                                + " "
                                + AppPreference.getInstance(CommitteeDetailActivity.this).getUserName());
                        break;
                }
            }
        };

        // The dialog has an empty title and a confirm_mail message formatted with the committee
        // name.
        showAlertDialog("", String.format(getString(R.string.confirm_mail), specialCommitteesObj.name), onClickListener, getString(R.string.yes), getString(R.string.no), false);
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> task) {

    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {

        // The tag is matched without regard to case; responses for any other request are ignored.
        if (task.getTag().toString().equalsIgnoreCase(GET_CONTACTS_URL)) {

            ContactsJsonModel.ContactsResponse responseObject = (ContactsJsonModel.ContactsResponse) task.getResponseObject();

            // The next page is requested only when this page held at least one updated contact, so
            // a null or empty page ends paging.
            if (responseObject != null && responseObject.data != null && responseObject.data.contacts != null &&
                    responseObject.data.contacts.updated != null && responseObject.data.contacts.updated.size() > 0) {
                int totalPages = responseObject.data.contacts.totalpages;
                // With totalpages 3, completing page 1 requests page 2, completing page 2 requests
                // page 3, and completing page 3 stops. When offline, paging stops and is not
                // retried.
                if (mPageNumber < totalPages) {
                    if (NetworkUtil.getConnectivity(this, false)) {
                        mPageNumber = mPageNumber + 1;
                        RequestApi.getInstance().getContactsPagewise(this, this, mPageNumber,mTimeStampHashMap);
                    }
                }
            }
        }
    }

    /**
     * Nothing is done on failure, so a failed page also ends paging.
     */
    @Override
    public <T> void onRequestFailed(BaseTask<T> task) {

    }
}
