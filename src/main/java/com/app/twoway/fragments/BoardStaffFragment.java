/*
 * Lists board members or staff from the local database, refreshes them from the server on swipe,
 * and opens a detail screen on tap. The caller must invoke setData after the view exists, because
 * initViews looks up views through findView. Loading from the helper triggers onDataLoaded, which
 * refreshes the adapter and starts a network refresh. Completed requests then either redraw the
 * branding header or refresh the list and stop the spinner. The isLoading flag is shared between
 * onRefresh and the request callbacks.
 */
package com.app.twoway.fragments;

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
import com.app.twoway.activity.BoardAndStaffActivity;
import com.app.twoway.adapter.BoardAndStaffListAdapter;
import com.app.twoway.database.BoardAndStaff.BoardAndStaffHelper;
import com.app.twoway.database.about.BrandingGuidelinesHelper;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.BrandingGuidelinesJsonModel;
import com.app.twoway.util.NetworkUtil;

import java.util.ArrayList;

public class BoardStaffFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, OnDataLoadListener, AppRequest {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private BoardAndStaffHelper mHelper;
    /**
     * True only while a refresh started from an empty list is running; it is cleared by any
     * failure or by a completion that is not the branding request.
     */
    private boolean isLoading;
    private BoardAndStaffListAdapter mListAdapter;
    /**
     * Chooses the staff or board text for the header and is also passed to the adapter.
     */
    private boolean mIsStaff;
    private TextView mEmptyTextView;
    private TextView mHeaderDescription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        restartApp();
        return inflater.inflate(R.layout.fragment_board_staff, container, false);
    }

    public void setData(boolean isStaff) {
        mIsStaff = isStaff;
        // Views are bound only here, so every view and helper field is null until this runs.
        initViews();
    }

    /**
     * Expects initViews to have run, because mEmptyTextView is assigned there.
     */
    public void handleEmptyCase(int visibility){
        mEmptyTextView.setVisibility(visibility);
    }

    /**
     * Used to initialize View
     */
    private void initViews() {
        mEmptyTextView = (TextView) findView(R.id.empty_view);
        ListView listView = (ListView) findView(R.id.list);
        View listViewHeader = findView(R.id.layout_header_contacts);
        mHeaderDescription = listViewHeader.findViewById(R.id.name);
        setHeaderDescription();
        mListAdapter = new BoardAndStaffListAdapter(getActivity(), mIsStaff, BoardStaffFragment.this);
        listView.setAdapter(mListAdapter);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findView(R.id.refresh_list);
        mHelper = BoardAndStaffHelper.getInstance(getActivity());
        // Loads from the local database with this fragment as OnDataLoadListener, which leads to
        // onDataLoaded and from there to onRefresh.
        mHelper.loadData(this);
        listView.setOnItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Get Item Click
     *
     * @param adapterView (Contain the parent adapter view object)
     * @param v           (Contain the view object)
     * @param position    (Contain int value of position item position)
     * @param id          (Contain int value of item id)
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        Bundle bundle = new Bundle();
        // Both ids are read from the adapter item at the tapped position.
        bundle.putInt("id", mListAdapter.getItem(position).id);
        bundle.putInt("user_id", mListAdapter.getItem(position).user_id);
        switchActivity(getActivity(), BoardAndStaffActivity.class, bundle);
        getActivity().overridePendingTransition(R.anim.bottom_to_top, R.anim.stay);
    }

    /**
     * Called when a s wipe gesture triggers a refresh.
     */
    @Override
    public void onRefresh() {
        // The item count is read before the guard so that an empty list can be detected.
        int itemCount = mHelper.getBoardAndStaffList().size();
        if (!isLoading && NetworkUtil.getConnectivity(getActivity(), false)) {
            // Example: with 0 cached rows, isLoading becomes true and later swipes only stop the
            // spinner until a callback clears the flag. With cached rows the flag stays false, and
            // each swipe sends new requests.
            if (itemCount == 0) {
                isLoading = true;
            }
            // The board and staff request carries the helper's last stored timestamp, while the
            // branding request is sent with the fixed argument "0".
            RequestApi.getInstance().getBoardAndStaff(BoardStaffFragment.this, getActivity(), mHelper.getLastTimeStamp());
            RequestApi.getInstance().getBrandingGuideLines(this, getActivity(), "0");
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
        // Returns early when the fragment is detached or its view is gone, because the adapter and
        // swipe layout belong to that view.
        if (getActivity() == null || getView() == null) {
            return;
        }
        mListAdapter.onDataChanged();
        onRefresh();
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> task) {

    }

    /**
     * Used to notify when API Request is completed successfully.
     */
    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {

        if (getActivity() == null || getView() == null) {
            return;
        }
        // The branding response only refreshes the header; it neither clears isLoading nor stops
        // the spinner, which is left to the board and staff response.
        if (task.getTag().toString().equalsIgnoreCase(GET_BRANDING_GUIDELINES_URL)) {
            setHeaderDescription();
        } else {
            isLoading = false;
            mListAdapter.onDataChanged();
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Used to notify when API Request is failed.
     */
    @Override
    public <T> void onRequestFailed(BaseTask<T> task) {
        // A missing activity alone does not stop this handler; only a missing view does.
        if (getView() == null) {
            return;
        }
        isLoading = false;
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void updatedFragment(String response) {
    }

    /**
     * Used to set header description
     */
    private void setHeaderDescription() {

        String headerDescription = "";
        ArrayList<BrandingGuidelinesJsonModel.BrandingGuidelinesObject> brandingGuidelinesObjectArrayList = BrandingGuidelinesHelper.getInstance(getActivity()).getBrandingGuidelinesData();
        // With no guideline data, the header keeps its current text and visibility; only the first
        // guideline entry is read.
        if(brandingGuidelinesObjectArrayList != null && brandingGuidelinesObjectArrayList.size() > 0) {
            if (mIsStaff) {
                headerDescription = brandingGuidelinesObjectArrayList.get(0).staff_desc;
            } else {
                headerDescription = brandingGuidelinesObjectArrayList.get(0).board_desc;
            }

            if(TextUtils.isEmpty(headerDescription)){
                mHeaderDescription.setVisibility(View.GONE);
            }else {
                mHeaderDescription.setText(headerDescription);
                mHeaderDescription.setVisibility(View.VISIBLE);
            }
        }
    }
}
