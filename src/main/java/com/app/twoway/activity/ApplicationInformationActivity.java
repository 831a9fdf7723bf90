/*
 * Shows an information page built from the "data" bundle it was started with, then acts as a step
 * in front of the report form. The bundle read in onCreate is kept and handed on unchanged to
 * whichever screen is opened. When the form returns RESULT_OK, this screen closes itself, so its
 * own caller receives the form's result as though it had opened the form directly.
 */
package com.app.twoway.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.app.twoway.R;
import com.app.twoway.util.UtilityFunctions;

/**
 * The information page of a report type that has one: its image, its HTML and a link to its
 * terms. Continue opens the form with the same bundle and passes its result back.
 */
public class ApplicationInformationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate and reused by both click targets, so it must be in place before any click
     * arrives.
     */
    private Bundle mBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restartActivity();
        setContentView(R.layout.activity_application_information);
        initToolbar();
        // Callers must supply the "data" extra, because the next line reads from this bundle
        // without a null check.
        mBundle = getIntent().getBundleExtra("data");
        setTitle(mBundle.getString(KEY_REPORT_NAME));
        ImageView imageView = findViewById(R.id.image_view_info);
        String image = mBundle.getString(KEY_INFO_IMAGE);
        // A missing or empty image name hides the image view instead of trying to load it.
        if (TextUtils.isEmpty(image))
            imageView.setVisibility(View.GONE);
        else
            UtilityFunctions.displayImage(imageView, IMAGE_FULL_REPORT_URL, image);
        UtilityFunctions.loadDataInWebView(this, (WebView) findViewById(R.id.web_view), mBundle.getString(KEY_INFOSCREEN_CONTENT));
        // The terms link is visible only when the bundle has non-empty "terms_conditions". It
        // still gets a click listener when hidden, but a GONE view receives no taps.
        findViewById(R.id.text_terms).setVisibility(TextUtils.isEmpty(mBundle.getString("terms_conditions")) ? View.GONE : View.VISIBLE);
        findViewById(R.id.text_terms).setOnClickListener(this);
        findViewById(R.id.text_continue).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click that is not the terms link is Continue, which opens the form for a result.
        if (v.getId() == R.id.text_terms)
            switchActivityWithData(TermsAndConditionsActivity.class, mBundle);
        else
            switchActivityForResult(ReportDetailsActivity.class, mBundle, ACTIVITY_REPORT_DETAILS_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result leaves this screen open, so the user can read the page again or
        // continue.
        if (requestCode == ACTIVITY_REPORT_DETAILS_REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
