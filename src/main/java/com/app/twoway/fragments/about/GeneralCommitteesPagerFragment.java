/*
 * Shows the general committees list, filled first from the shared CommitteesHelper and then
 * refreshed over the network. initList attaches the adapter and asks the helper to load stored
 * updates; its onDataLoaded callback fills the list and starts a committees request keyed by the
 * helper's last updated time. Each completed request re-reads the helper's general data, and
 * becoming the visible page starts another request unless one is marked in progress.
 */
package com.app.twoway.fragments.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.twoway.R;
import com.app.twoway.activity.CommitteeDetailActivity;
import com.app.twoway.adapter.CommitteesListAdapter;
import com.app.twoway.database.committees.CommitteesHelper;
import com.app.twoway.fragments.BaseFragment;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.util.NetworkUtil;

public class GeneralCommitteesPagerFragment extends BaseFragment implements OnDataLoadListener, AppRequest, AdapterView.OnItemClickListener{

    CommitteesListAdapter mAdapter;
    private ListView listView;
    private CommitteesHelper mCommitteesHelper;

    /**
     * Set before a visibility-triggered request and cleared when any request completes or fails,
     * so repeated visibility changes don't stack requests.
     */
    private boolean isLoading;

    public GeneralCommitteesPagerFragment () {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        restartApp();
        return inflater.inflate(R.layout.fragment_committe_viewpager, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initList();
    }

    @Override
    public void onDataLoaded(String tag) {
        if (getActivity() == null || getView() == null) return;

        // Stored data is shown first; the request that follows refreshes it from updates newer
        // than getUpdatedTime.
        mAdapter.onDataChanged(mCommitteesHelper.getGeneralCommitteesData());

        if (mCommitteesHelper != null) {
            RequestApi.getInstance().getCommittees(this, getActivity(), mCommitteesHelper.getUpdatedTime());
        }
    }

    @Override
    public void updatedFragment(String tag) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This can run before onActivityCreated, while mCommitteesHelper is still null; the
        // request is sent only once initList has set it.
        if(isVisibleToUser && !isLoading && NetworkUtil.getConnectivity(getActivity(), false)){
            isLoading = true;
            if(mCommitteesHelper != null){
                RequestApi.getInstance().getCommittees(this, getActivity(), mCommitteesHelper.getUpdatedTime());
            }
        }
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> task) {

    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {
        // Each guard covers a stage where the response can arrive with no activity, view or list
        // yet, or after they are gone.
        if (getActivity() != null && getView() != null && mAdapter != null && mCommitteesHelper != null) {
            mAdapter.onDataChanged(mCommitteesHelper.getGeneralCommitteesData());
        }
        isLoading = false;
    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> task) {
        isLoading = false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        Bundle bundle = new Bundle();
        // 0 identifies the general list to the detail screen, which receives the tapped row's
        // position within that list.
        bundle.putInt("committees", 0 );
        bundle.putInt("position", i);
        switchActivityWithData(CommitteeDetailActivity.class, bundle);
    }

    private void initList() {
        listView = (ListView) findView(R.id.list);

        mAdapter = new CommitteesListAdapter(getActivity());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        //get general committees
        mCommitteesHelper = CommitteesHelper.getInstance(getActivity());
        // Completes through onDataLoaded, which fills the adapter and then starts the network
        // refresh.
        mCommitteesHelper.loadCommitteesUpdates(this);
    }
}
