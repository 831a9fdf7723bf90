/*
 * Shows one of three stored texts (what's new, disclaimer, about) in a WebView, chosen by the
 * info_type int in the intent's data bundle. setData renders from the local branding-guidelines
 * store and then starts a single refresh request. On both success and failure, the callbacks call
 * setData again to re-render with whatever data is now stored.
 */
package com.app.twoway.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.app.twoway.R;
import com.app.twoway.database.about.BrandingGuidelinesHelper;
import com.app.twoway.listener.OnDataLoadListener;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.util.UtilityFunctions;

public class AppInfoActivity extends BaseActivity implements AppRequest, OnDataLoadListener {

    private boolean isLoading = false;
    /**
     * Becomes true once the refresh has started; together with isLoading, it limits each activity
     * instance to one request.
     */
    private boolean isFirstTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_info_activity);

        initToolbar();
        setData();
        restartActivity();

    }


    public void setData() {

        BrandingGuidelinesHelper brandingGuidelinesHelper = BrandingGuidelinesHelper.getInstance(this);
        // Nothing is rendered and no refresh starts until at least one stored row exists; only row
        // 0 is read.
        if (brandingGuidelinesHelper == null || brandingGuidelinesHelper.getBrandingGuidelinesData() == null || brandingGuidelinesHelper.getBrandingGuidelinesData().size() <= 0) {
            return;
        }
        String text = "", title = "";
        // The caller must supply a data bundle; any type other than 1, 2 or 3 leaves the title and
        // text as empty strings.
        int type = getIntent().getBundleExtra("data").getInt("info_type");
        switch (type) {
            case 1:
                title = getString(R.string.whats_new);
                text = brandingGuidelinesHelper.getBrandingGuidelinesData().get(0).whats_new;
                break;

            case 2:
                title = getString(R.string.disclaimer);
                text = brandingGuidelinesHelper.getBrandingGuidelinesData().get(0).disclaimer;
                break;

            case 3:
                title = getString(R.string.about_2_way);
                text = brandingGuidelinesHelper.getBrandingGuidelinesData().get(0).about;
                break;
        }

        setTitle(title);
        WebView webView = findViewById(R.id.web_view);
        UtilityFunctions.loadDataInWebView(this, webView, text);

        if (!isFirstTime && !isLoading && NetworkUtil.getConnectivity(this, false)) {
            isFirstTime = true;
            isLoading = true;
            RequestApi.getInstance().getBrandingGuideLines(this, this, brandingGuidelinesHelper.getUpdatedTime());
        }
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> task) {

    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {
        isLoading = false;
        // Re-renders; because isFirstTime is still true, this does not start a second request.
        setData();
    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> task) {
        isLoading = false;
        setData();

    }

    @Override
    public void onDataLoaded(String tag) {
        setData();
    }
}
