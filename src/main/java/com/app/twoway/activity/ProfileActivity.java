/*
 * Fills the profile screen once from UserDetailsHelper's stored profile and saves the notes field
 * back whenever the screen stops. Edit opens EditProfileActivity for a result, and an OK result
 * recreates the activity so onCreate reads the updated profile again.
 */
package com.app.twoway.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.data.AppPreference;
import com.app.twoway.database.users.UserDetailsHelper;
import com.app.twoway.object.JsonModels;
import com.app.twoway.util.UtilityFunctions;

/**
 * The signed-in user's stored profile with private notes; Edit opens EditProfileActivity.
 */
public class ProfileActivity extends BaseActivity {

    /**
     * Notes input; its text is written to the user's stored profile in onStop.
     */
    private EditText mNotes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restartActivity();
        setContentView(R.layout.activity_my_profile);
        initToolbar();
        setTitle(getString(R.string.screen_my_profile));
        mNotes = findViewById(R.id.notes);
        findViewById(R.id.text_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchActivityForResult(EditProfileActivity.class, REQUEST_CODE_EDIT_PROFILE_ACTIVITY);
            }
        });
        // The profile is dereferenced at once, so a stored profile must exist before this screen
        // opens.
        JsonModels.UserProfile profile = UserDetailsHelper.getInstance(this).getUserData();
        UtilityFunctions.loadUserPic(this, (ImageView) findViewById(R.id.user_profile_image), profile.photo, profile.user_id);
        UtilityFunctions.setText((TextView) findViewById(R.id.user_display_name), profile.display_name);
        UtilityFunctions.setText((TextView) findViewById(R.id.airline_rank), profile.airline_group_name);
        UtilityFunctions.setUserDetailsForVersion3(this, null, profile.contact_mobile_private, profile.contact_mobile_work,
                profile.contact_email_private, profile.contact_email_work, profile.notes);
        UtilityFunctions.setJobDetailsForVersion3(this, null, profile.base, profile.fleet1, profile.fleet2, profile.hire_date,
                profile.seniority_number, profile.code, UtilityFunctions.getRankName(this, profile.position));
        UtilityFunctions.setAddressDetailsForVersion3(this, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // recreate passes through onStop, so notes typed here are saved before onCreate reads the
        // profile again.
        if (requestCode == REQUEST_CODE_EDIT_PROFILE_ACTIVITY && resultCode == RESULT_OK)
            recreate();
    }

    @Override
    protected void onStop() {
        // Runs on every stop, so notes are stored both when leaving and when another screen covers
        // this one; the row is chosen by the stored user id.
        UserDetailsHelper.getInstance(this).updateNotes(mNotes.getText().toString(), AppPreference.getInstance(this).getUserId());
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super so the closing animation replaces the default exit transition.
        overridePendingTransition(R.anim.stay, R.anim.top_to_bottom);
    }
}
