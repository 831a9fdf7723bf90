/*
 * Settings menu whose startup-screen and notification rows are always shown. The language row
 * appears only for four app flavours and shows the current language. Each row opens its own
 * screen, and the language screen is opened for a result. If the screen was launched with an
 * "isLanguageChange" extra, going back clears the task and starts the main tab screen with that
 * flag.
 */
package com.app.twoway.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.app.twoway.FlavorConstant;
import com.app.twoway.R;
import com.app.twoway.data.APP;
import com.app.twoway.data.AppConstant;
import com.app.twoway.data.AppPreference;

public class SettingsActivity extends BaseActivity implements android.view.View.OnClickListener, AppConstant {

    /**
     * Request code passed when opening the language screen.
     */
    private static final int REQUEST_CODE_LANGUAGE_ACTIVITY = 1;
    private boolean isLanguageChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restartActivity();
        setContentView(R.layout.activity_setting_v3);
        initToolbar();
        setTitle(getString(R.string.settings));
        initViews();
    }

    private void initViews() {

        // Initialise Startup screen settings option
        setDataToSettingView(findViewById(R.id.layout_startup_screen), getString(R.string.startup_screen), false, "");

        // Initialise Notification settings option
        setDataToSettingView(findViewById(R.id.layout_notification), getString(R.string.notifications), false, "");

        // Initialise Language settings options - Only for specified projects
        if (FlavorConstant.CURRENT_APP == APP.IS_FIA || FlavorConstant.CURRENT_APP == APP.IS_FFI || FlavorConstant.CURRENT_APP == APP.IS_FVFI || FlavorConstant.CURRENT_APP == APP.IS_2WAY) {
            // Only "en" and "is" get a label; any other stored code leaves the selection text
            // empty.
            String selectedLanguage = AppPreference.getInstance(this).getLanguage();
            String selectedLanguageValue = "";
            if (selectedLanguage.equals("en")) {
                selectedLanguageValue = getString(R.string.english);
            } else if (selectedLanguage.equals("is")) {
                selectedLanguageValue = getString(R.string.icelandic);
            }
            setDataToSettingView(findViewById(R.id.layout_language), getString(R.string.language), true, selectedLanguageValue);

            Intent intent = getIntent();
            // Only the presence of the extra is checked; its value is ignored.
            if(intent.hasExtra("isLanguageChange")) {
                isLanguageChanged = true;
            }
        }
    }

    /**
     * set initial data for the setting screens
     * @param root view of the setting item
     * @param name name of the setting
     * @param showSelectedValue whether to show selecetd or not
     * @param selectedValue text to be shown as selected option
     */
    private void setDataToSettingView(View root, String name, boolean showSelectedValue, String selectedValue) {
        ((TextView)root.findViewById(R.id.textview_setting_name)).setText(name);

        // Only rows called with showSelectedValue true make the selection text visible; the other
        // rows keep the layout's own state for it.
        if(showSelectedValue) {
            TextView textView = (TextView)root.findViewById(R.id.textview_setting_selection);
            textView.setText(selectedValue);
            textView.setVisibility(View.VISIBLE);
        }

        // Rows become visible and clickable only here, so a row never passed to this method keeps
        // its layout default.
        root.setVisibility(View.VISIBLE);
        root.setOnClickListener(this);
    }

    /**
     * click handler for settings option screens
     * if any additional screen is added then add its settings in onclick
     * @param v view clicked
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_startup_screen:
                switchActivity(StartupScreenActivity.class);
                break;
            case R.id.layout_notification:
                switchActivity(NotificationSettingActivity.class);
                break;
            case R.id.layout_language:
                switchActivityForResult(LanguageActivity.class, REQUEST_CODE_LANGUAGE_ACTIVITY);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar home button goes through onBackPressed, so the language restart also applies
        // there, and the superclass is still called afterwards.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void onBackPressed() {
        if(isLanguageChanged){
            // finishAffinity finishes this activity and those below it in the task before the main
            // tab screen is started. super.onBackPressed still runs afterwards.
            finishAffinity();
            Intent intent=new Intent(this,MainTabViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("isLanguageChange",isLanguageChanged);
            startActivity(intent);
        }
        super.onBackPressed();
    }
}
