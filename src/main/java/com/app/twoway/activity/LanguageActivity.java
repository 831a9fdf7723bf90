package com.app.twoway.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.app.twoway.R;
import com.app.twoway.data.AppPreference;
import com.app.twoway.util.LocaleManager;

/**
 * Lets the user pick English or Icelandic, then reopens the settings screen in the new language.
 */
public class LanguageActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // restartActivity() runs before the content view is set.
        restartActivity();
        setContentView(R.layout.activity_language);
        initToolbar();
        setTitle(getString(R.string.language));

        RadioGroup radioGroup = findViewById(R.id.radio_group_language);
        // Only "is" selects Icelandic; any other stored value, or none, shows English.
        radioGroup.check("is".equals(AppPreference.getInstance(this).getLanguage()) ? R.id.radio_icelandic : R.id.radio_english);
        // The listener is attached after the initial check, so showing the stored language does
        // not count as a change and reopen settings.
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any button other than the Icelandic one means English.
        String language = checkedId == R.id.radio_icelandic ? "is" : "en";
        // Both stores are written: attachBaseContext reads AppPreference, while onCreate's
        // LocaleManager.setLocale reads its own key and would otherwise undo the choice.
        AppPreference.getInstance(this).setLanguage(language);
        LocaleManager.setNewLocale(this, language);
        setResult(RESULT_OK);
        // Settings reads the flag only from its starting intent, so it is recreated with it.
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isLanguageChange", true);
        startActivity(intent);
        finish();
    }
}
