/*
 * Lists the emergency event checklist in a ListView backed by EmergencyEventsListAdapter. The load
 * follows the same path as the other pager tabs: onActivityCreated asks EmergencyHelper to load
 * the stored checklist. onDataLoaded then requests newer entries from RequestApi, keyed by the
 * helper's latest timestamp, and tells the adapter to refresh. A completed request refreshes the
 * list again, and isLoading makes a later tab switch fetch once more.
 */
package com.app.twoway.fragments.emergency;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.app.twoway.R;
import com.app.twoway.adapter.EmergencyEventsListAdapter;
import com.app.twoway.database.emergency.EmergencyHelper;
import com.app.twoway.fragments.BaseFragment;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.util.NetworkUtil;

public class EventListPagerFragment extends BaseFragment implements OnDataLoadListener, AppRequest {

    private ListView mListView;
    private EmergencyEventsListAdapter mAdapter;
    private EmergencyHelper mHelper;
    /**
     * Set after any response or failure, or when the device was offline at load time;
     * setUserVisibleHint clears it only after it has sent a new request.
     */
    private boolean isLoading = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        restartApp();
        return inflater.inflate(R.layout.fragment_event_list_pager, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHelper = EmergencyHelper.getInstance(getActivity());
        mListView = (ListView) findView(R.id.list);
        mAdapter = new EmergencyEventsListAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // Passes this fragment as the listener, so onDataLoaded runs once the stored checklist is
        // loaded and starts the network refresh from there.
        mHelper.loadEventCheckList(this);
    }

    @Override
    public void updatedFragment(String s) {
    }

    @Override
    public void onDataLoaded(String operationKey) {
        if(getActivity() != null && getView() != null){
            if (NetworkUtil.getConnectivity(getActivity(), false)) {
                // getLatestTimeStamp from the helper is sent as the since value, so the request is
                // keyed to what is already stored.
                RequestApi.getInstance().getEmergencyEventDetail(this, getActivity(), mHelper.getLatestTimeStamp());
            } else {
                isLoading = true;
            }
            // The list is refreshed with the stored data right away, before any response arrives.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> task) {

    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {
        if(getActivity() != null && getView() != null){
            mAdapter.notifyDataSetChanged();
        }
        isLoading = true ;
    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> task) {
        isLoading = true ;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // All three conditions must hold: the tab is becoming visible, a retry is pending, and the
        // view exists; while offline nothing is sent and the flag stays set.
        if (isVisibleToUser && isLoading && getView() != null) {
            if (NetworkUtil.getConnectivity(getActivity(), false)) {
                RequestApi.getInstance().getEmergencyEventDetail(this, getActivity(), mHelper.getLatestTimeStamp());
                isLoading = false;
            }
        }
    }
}
