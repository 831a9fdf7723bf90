/*
 * Lets the user edit a copy of their stored profile, with each field editable or disabled
 * according to its matching flag. Base and fleet choices go through BaseAndEquipmentActivity and
 * return in onActivityResult; dates go through a date picker and photos through the capture
 * listener, and each writes straight into mProfile. save() copies the text fields into mProfile
 * and checks emails, phones and any password change. Online, it stores the edit and sends it,
 * finishing once the request completes without an error. Offline, it stores the edit, writes it to
 * the local user table and finishes at once; a password change, though, needs a connection.
 */
package com.app.twoway.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.data.AppPreference;
import com.app.twoway.data.FirebaseAnalyticsConstant;
import com.app.twoway.database.baseFleet.BaseAndFleetHelper;
import com.app.twoway.database.users.UserDetailsHelper;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.JsonModels;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.util.UtilityFunctions;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Locale;

/**
 * Edits the signed-in user's profile where its *_flag fields allow it. The edit is stored with
 * AppPreference.setUserUpdatedData and sent with RequestApi.editProfile; offline it is kept with
 * isSavedOffline = 1, which the side menu sends on its next sync.
 */
public class EditProfileActivity extends BaseActivity implements View.OnClickListener, BaseActivity.OnCapturedListener, FirebaseAnalyticsConstant {

    /**
     * Request code for the base and fleet picker. The "position" the picker returns tells which
     * field was chosen.
     */
    private static final int REQUEST_BASE_FLEET = 1260;
    /**
     * Working copy that gathers every change; only save() stores it.
     */
    private JsonModels.UserProfile mProfile;
    /**
     * Kept so that onCaptured can update the preview.
     */
    private ImageView mUserImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restartActivity();
        setContentView(R.layout.activity_edit_profile);
        initToolbar();
        setTitle(getString(R.string.screen_edit_profile));
        // A copy, so leaving without saving keeps the stored profile as it was.
        mProfile = new Gson().fromJson(new Gson().toJson(UserDetailsHelper.getInstance(this).getUserData()), JsonModels.UserProfile.class);
        mUserImage = findViewById(R.id.user_profile_image);
        UtilityFunctions.loadUserPic(this, mUserImage, mProfile.photo, mProfile.user_id);
        findViewById(R.id.text_change_photo).setVisibility(mProfile.photo_flag == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.layout_password).setVisibility(mProfile.password_flag == 1 ? View.VISIBLE : View.GONE);
        bind(R.id.edit_display_name, mProfile.display_name, mProfile.display_name_flag);
        bind(R.id.edit_code, mProfile.code, mProfile.code_flag);
        bind(R.id.user_personel_mobile, mProfile.contact_mobile_private, mProfile.contact_mobile_private_flag);
        bind(R.id.user_home_mobile, mProfile.contact_mobile_work, mProfile.contact_mobile_work_flag);
        bind(R.id.user_personel_email, mProfile.contact_email_private, mProfile.contact_email_private_flag);
        bind(R.id.user_work_email, mProfile.contact_email_work, mProfile.contact_email_work_flag);
        bind(R.id.street1, mProfile.street1, mProfile.street1_flag);
        bind(R.id.street2, mProfile.street2, mProfile.street2_flag);
        bind(R.id.city, mProfile.city, mProfile.city_flag);
        bind(R.id.postal_zipcode, mProfile.zip, mProfile.zip_flag);
        bind(R.id.state_country, mProfile.state, mProfile.state_flag);
        bind(R.id.country, mProfile.country, mProfile.country_flag);
        bind(R.id.base_name, name(BaseAndFleetHelper.getInstance(this).getBase(mProfile.base)), mProfile.base_flag);
        bind(R.id.equipment1, name(BaseAndFleetHelper.getInstance(this).getFleet(mProfile.fleet1)), mProfile.fleet1_flag);
        bind(R.id.equipment2, name(BaseAndFleetHelper.getInstance(this).getFleet(mProfile.fleet2)), mProfile.fleet2_flag);
        bind(R.id.hire_date, UtilityFunctions.getDate(this, mProfile.hire_date), mProfile.hire_date_flag);
        bind(R.id.seniority, mProfile.seniority_number, mProfile.seniority_number_flag);
        bind(R.id.dob, UtilityFunctions.getDate(this, mProfile.dob), mProfile.dob_flag);
        bindShow(R.id.check_mobile_private, mProfile.contact_mobile_private_display_flag);
        bindShow(R.id.check_mobile_work, mProfile.contact_mobile_work_display_flag);
        bindShow(R.id.check_email_private, mProfile.contact_email_private_display_flag);
        bindShow(R.id.check_email_work, mProfile.contact_email_work_display_flag);
        for (int id : new int[]{R.id.text_change_photo, R.id.base_name, R.id.equipment1, R.id.equipment2, R.id.hire_date, R.id.dob, R.id.text_save}) {
            findViewById(id).setOnClickListener(this);
        }
        setOnCapturedListener(this);
    }

    private void bind(int id, String value, int editable) {
        TextView view = findViewById(id);
        view.setText(value);
        // A flag of 1 makes the field editable; any other value shows it disabled. A disabled view
        // gets no clicks, so base, fleet and date pickers cannot open for locked fields.
        view.setEnabled(editable == 1);
    }

    /**
     * The "show to others" switches appear only when the user may hide contact details.
     */
    private void bindShow(int id, int displayFlag) {
        CheckBox checkBox = findViewById(id);
        checkBox.setChecked(displayFlag == 1);
        checkBox.setVisibility(mProfile.contacts_display == 1 ? View.VISIBLE : View.GONE);
    }

    private String name(JsonModels.BaseAndFleetObj obj) {
        // A missing base or fleet shows as empty text.
        return obj == null ? "" : obj.name;
    }

    private String text(int id) {
        // Input is trimmed, so a field holding only spaces saves as empty.
        return ((TextView) findViewById(id)).getText().toString().trim();
    }

    private int shown(int id, int displayFlag) {
        // When the switches are hidden, the stored display flag comes back unchanged, so users who
        // cannot hide their details keep the existing setting.
        return mProfile.contacts_display == 1 ? (((CheckBox) findViewById(id)).isChecked() ? 1 : 0) : displayFlag;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_change_photo:
                showPicDialog(!TextUtils.isEmpty(mProfile.photo));
                break;
            case R.id.base_name:
                // The base has nothing excluded (-1). Each fleet excludes the other, so both
                // fleets cannot be set to the same entry.
                pickBaseOrFleet(BASE, mProfile.base, -1);
                break;
            case R.id.equipment1:
                pickBaseOrFleet(EQUIPMENT1, mProfile.fleet1, mProfile.fleet2);
                break;
            case R.id.equipment2:
                pickBaseOrFleet(EQUIPMENT2, mProfile.fleet2, mProfile.fleet1);
                break;
            case R.id.hire_date:
            case R.id.dob:
                pickDate(v.getId());
                break;
            case R.id.text_save:
                save();
                break;
        }
    }

    private void pickBaseOrFleet(int position, int id, int notSelectableId) {
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION, position);
        bundle.putInt(ID, id);
        bundle.putBoolean(BaseAndEquipmentActivity.KEY_EDIT_PROFILE, true);
        bundle.putInt(BaseAndEquipmentActivity.KEY_NOT_SELECTABLE_ID, notSelectableId);
        // The choice returns in onActivityResult under REQUEST_BASE_FLEET.
        switchActivityForResult(BaseAndEquipmentActivity.class, bundle, REQUEST_BASE_FLEET);
    }

    /**
     * Dates are kept as the server sends them, dd.MM.yyyy.
     */
    private void pickDate(final int viewId) {
        String value = viewId == R.id.hire_date ? mProfile.hire_date : mProfile.dob;
        // The value is split on the separator from R.string.simple_dot. Three parts read as day,
        // month and year: for example, parts 05, 03, 2012 set the calendar to month index 2, since
        // Calendar months start at 0. Any other shape leaves the picker on today's date.
        String[] parts = value == null ? new String[0] : value.split(getString(R.string.simple_dot));
        Calendar calendar = Calendar.getInstance();
        if (parts.length == 3)
            calendar.set(UtilityFunctions.parseInt(parts[2]), UtilityFunctions.parseInt(parts[1]) - 1, UtilityFunctions.parseInt(parts[0]));
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The date is written back as day.month.year with two-digit day and month; for
                // example, 7 January 1990 (month 0) becomes "07.01.1990". Locale.US keeps the
                // digits ASCII.
                String date = String.format(Locale.US, "%02d.%02d.%d", dayOfMonth, month + 1, year);
                if (viewId == R.id.hire_date)
                    mProfile.hire_date = date;
                else
                    mProfile.dob = date;
                ((TextView) findViewById(viewId)).setText(UtilityFunctions.getDate(EditProfileActivity.this, date));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onCaptured(Uri picUri) {
        // No picture means the remove option: the server is told to delete the stored photo.
        mProfile.photo = picUri == null ? "" : picUri.toString();
        // Both flags come from whether a picture was picked, so exactly one of is_uri and
        // image_del is 1.
        mProfile.is_uri = picUri == null ? 0 : 1;
        mProfile.image_del = picUri == null ? 1 : 0;
        if (picUri == null)
            mUserImage.setImageResource(R.drawable.ic_place_holder);
        else
            mUserImage.setImageURI(picUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BASE_FLEET && resultCode == RESULT_OK) {
            // The position defaults to BASE, and any position other than BASE or EQUIPMENT1 is
            // taken as the second fleet.
            int id = data.getIntExtra(ID, -1);
            int position = data.getIntExtra(POSITION, BASE);
            if (position == BASE) {
                mProfile.base = id;
                ((TextView) findViewById(R.id.base_name)).setText(name(BaseAndFleetHelper.getInstance(this).getBase(id)));
            } else if (position == EQUIPMENT1) {
                mProfile.fleet1 = id;
                ((TextView) findViewById(R.id.equipment1)).setText(name(BaseAndFleetHelper.getInstance(this).getFleet(id)));
            } else {
                mProfile.fleet2 = id;
                ((TextView) findViewById(R.id.equipment2)).setText(name(BaseAndFleetHelper.getInstance(this).getFleet(id)));
            }
        }
    }

    private void save() {
        // Every text field is copied, disabled ones included; those still hold the values loaded
        // in onCreate.
        mProfile.display_name = text(R.id.edit_display_name);
        mProfile.code = text(R.id.edit_code);
        mProfile.contact_mobile_private = text(R.id.user_personel_mobile);
        mProfile.contact_mobile_work = text(R.id.user_home_mobile);
        mProfile.contact_email_private = text(R.id.user_personel_email);
        mProfile.contact_email_work = text(R.id.user_work_email);
        mProfile.street1 = text(R.id.street1);
        mProfile.street2 = text(R.id.street2);
        mProfile.city = text(R.id.city);
        mProfile.zip = text(R.id.postal_zipcode);
        mProfile.state = text(R.id.state_country);
        mProfile.country = text(R.id.country);
        mProfile.seniority_number = text(R.id.seniority);
        mProfile.contact_mobile_private_display_flag = shown(R.id.check_mobile_private, mProfile.contact_mobile_private_display_flag);
        mProfile.contact_mobile_work_display_flag = shown(R.id.check_mobile_work, mProfile.contact_mobile_work_display_flag);
        mProfile.contact_email_private_display_flag = shown(R.id.check_email_private, mProfile.contact_email_private_display_flag);
        mProfile.contact_email_work_display_flag = shown(R.id.check_email_work, mProfile.contact_email_work_display_flag);
        // Empty emails and phones pass; only non-empty ones must be valid. The checks run after
        // the copy into mProfile, but nothing is stored until they all pass.
        for (String email : new String[]{mProfile.contact_email_private, mProfile.contact_email_work}) {
            if (!TextUtils.isEmpty(email) && !UtilityFunctions.isEmailValid(email)) {
                showToastShort(getString(R.string.enter_valid_email_address));
                return;
            }
        }
        for (String phone : new String[]{mProfile.contact_mobile_private, mProfile.contact_mobile_work}) {
            if (!TextUtils.isEmpty(phone) && !UtilityFunctions.isPhoneNumberValid(phone)) {
                showToastShort(getString(R.string.screen_invalid_phone));
                return;
            }
        }
        String oldPassword = text(R.id.old_password);
        String newPassword = text(R.id.new_password);
        // Typing in either password field means a change is wanted. With both fields empty, the
        // checks are skipped and changePassword is sent as false.
        boolean changePassword = !TextUtils.isEmpty(oldPassword) || !TextUtils.isEmpty(newPassword);
        if (changePassword) {
            if (TextUtils.isEmpty(oldPassword)) {
                showToastShort(getString(R.string.error_empty_password));
                return;
            } else if (newPassword.length() < 6) {
                showToastShort(getString(R.string.min_password_length));
                return;
            } else if (!newPassword.equals(text(R.id.confirm_password))) {
                showToastShort(getString(R.string.password_mismatch));
                return;
            }
        }
        boolean online = NetworkUtil.getConnectivity(this, false);
        // A password change cannot be kept for later, so save stops here without storing anything.
        if (changePassword && !online) {
            showNetworkError();
            return;
        }
        // The flag is set before storing, so the stored copy records whether it still has to be
        // sent.
        mProfile.isSavedOffline = online ? 0 : 1;
        AppPreference.getInstance(this).setUserUpdatedData(mProfile);
        if (online) {
            try {
                // Progress and outcome come back through this activity's onRequestStarted,
                // onRequestCompleted and onRequestFailed.
                RequestApi.getInstance().editProfile(this, oldPassword, newPassword, changePassword, this);
            } catch (UnsupportedEncodingException e) {
                // Nothing here finishes the screen, and the edit is already stored in
                // AppPreference.
                e.printStackTrace();
            }
        } else {
            // Offline, the edit is also written to the local user table before the screen
            // finishes.
            UserDetailsHelper.getInstance(this).updateData(mProfile);
            profileUpdated();
        }
    }

    private void profileUpdated() {
        Bundle bundle = new Bundle();
        bundle.putString("item_name", ITEM_NAME_PROFILE_UPDATED);
        eventAnalytic(bundle, PROFILE_UPDATED);
        // The caller receives RESULT_OK with no data.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> task) {
        showProgressDialog();
    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> task) {
        hidePorogressDialog();
        // A response that carries an error keeps the screen open with the user's input.
        if (!NetworkUtil.hasResponseError(this, task.getErrorResponse(), true))
            profileUpdated();
    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> task) {
        hidePorogressDialog();
        // After a failed request the screen stays open, and the stored edit keeps isSavedOffline
        // at 0.
        showNoAttributeAlertDialog(getString(R.string.screen_profile_not_saved));
    }
}
