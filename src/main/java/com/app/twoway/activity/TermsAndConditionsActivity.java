/*
 * Shows terms text passed in by the launcher inside a web view, with a close button that behaves
 * like Back.
 */
package com.app.twoway.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.app.twoway.R;
import com.app.twoway.util.UtilityFunctions;

public class TermsAndConditionsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_terms_and_conditions);

        findViewById(R.id.text_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The launcher must supply a "data" bundle that holds the text under "terms_conditions".
        Bundle bundle = getIntent().getBundleExtra("data");
        WebView webView = findViewById(R.id.web_view);
        UtilityFunctions.loadDataInWebView(this, webView, bundle.getString("terms_conditions"));
    }
}
