/*
 * Shows the sample statement by loading its form_details content into a WebView. onActivityCreated
 * asks EmergencyHelper to load the stored statement. onDataLoaded then, when online, requests the
 * statements from RequestApi with a since value of "0" and renders the stored copy at once. A
 * completed request renders it again. Visibility changes only pass through to the superclass here,
 * so isLoading starts no fetch of its own.
 */
package com.app.twoway.fragments.emergency;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.app.twoway.R;
import com.app.twoway.database.emergency.EmergencyHelper;
import com.app.twoway.fragments.BaseFragment;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.util.UtilityFunctions;

public class SampleStatementPagerFragment extends BaseFragment implements OnDataLoadListener, AppRequest {

    private EmergencyHelper mHelper;
    boolean isLoading = false ;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        restartApp();
        return inflater.inflate(R.layout.layout_webview, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mHelper = EmergencyHelper.getInstance(getActivity());
        // Passes this fragment as the listener, so onDataLoaded starts the network request only
        // after the stored statement has been loaded.
        mHelper.loadSampleStatement(this);
    }

    @Override
    public void updatedFragment(String s) {

    }

    @Override
    public void onDataLoaded(String operationKey) {
        // Attachment is checked inside loadData rather than here. The since value is always "0",
        // unlike the other tabs, which send their newest stored timestamp.
        if(NetworkUtil.getConnectivity(getActivity(), false)){
            RequestApi.getInstance().getSampleStatements(this, getActivity(), "0");
        }
        loadData();
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> task) {
        // Cleared when a request starts and set again on completion or failure.
        isLoading = false;
    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {
        loadData();
        isLoading = true ;
    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> task) {
        isLoading = true ;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void loadData(){

        // Returns without doing anything when the fragment is detached, its view is gone, or no
        // statement is stored, so an offline first run leaves the WebView empty.
        if(getActivity() == null || getView() == null || mHelper.getSampleStatement() == null) return;

        WebView webView = (WebView) findView(R.id.web_view);
        // The form_details text of the stored statement is handed to UtilityFunctions as the page
        // content.
        UtilityFunctions.loadDataInWebView(getActivity(), webView, mHelper.getSampleStatement().form_details);
    }

}
