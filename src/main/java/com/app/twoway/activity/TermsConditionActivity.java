/*
 * Shows the disclaimer stored with the user's details in a web view and asks the user to agree or
 * disagree. Disagree only goes back. Agree, when a connection is available, posts a disclaimer
 * status update, and a completed request returns RESULT_OK and closes the screen. A progress
 * dialog covers the request from start until completion or failure.
 */
package com.app.twoway.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.app.twoway.R;
import com.app.twoway.database.users.UserDetailsHelper;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.util.UtilityFunctions;

public class TermsConditionActivity extends BaseActivity implements View.OnClickListener, AppRequest {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restartActivity();
        setContentView(R.layout.activity_terms_condition);

        initToolbar();

        findViewById(R.id.disagree).setOnClickListener(this);
        findViewById(R.id.agree).setOnClickListener(this);
        WebView webView = findViewById(R.id.web_view);
        UtilityFunctions.loadDataInWebView(this, webView, UserDetailsHelper.getInstance(this).getUserData().disclaimer);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.disagree:
                onBackPressed();
                break;
            case R.id.agree:
                // The request is posted only when getConnectivity returns true.
                if (NetworkUtil.getConnectivity(this, true))
                    RequestApi.getInstance().updateDisclaimerStatus(this, this);
                break;
        }
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> request) {
        showProgressDialog();
    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> request) {
        // Any completed request is treated as the disclaimer update, since no tag is checked. The
        // result has to be set before onBackPressed closes the screen.
        hidePorogressDialog();
        setResult(RESULT_OK);
        onBackPressed();
    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> request) {
        // On failure only the progress dialog goes away; the user stays here and can tap agree
        // again.
        hidePorogressDialog();
    }

    @Override
    public void initToolbar() {
        Toolbar toolbar = findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back_blue));
    }
}
