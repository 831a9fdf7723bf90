/*
 * Handles the password step of signing in, in one of two modes chosen by the "is_first_login" flag
 * in the intent's "data" bundle: a first login sets and confirms a new password, then logs in,
 * while a returning user logs in directly. Submission comes from the button or the keyboard's Done
 * action and goes through loginAction, which validates the input and calls RequestApi with this
 * activity as the AppRequest callback. The callbacks toggle a spinner on the submit button and the
 * mIsBtnPressed flag, which blocks repeat submissions while a request runs. After a successful
 * login the activity stores a password hash and notification flags, then either opens the terms
 * screen for a result or goes straight to LoginUiHelper's batch of requests.
 */
package com.app.twoway.activity;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.data.AppPreference;
import com.app.twoway.database.users.UserDetailsHelper;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.ErrorJsonModel;
import com.app.twoway.object.JsonModels;
import com.app.twoway.object.LoginIdModel;
import com.app.twoway.uihelper.LoginUiHelper;
import com.app.twoway.util.NetworkUtil;
import com.google.android.material.textfield.TextInputLayout;

public class PasswordActivity extends BaseActivity implements View.OnClickListener, AppRequest {

    /**
     * Both fields are the EditTexts inside the two TextInputLayouts; confirmPassword is only shown
     * and checked on a first login.
     */
    private EditText password, confirmPassword;
    private View mLayoutNextBtn;
    private String username, userId;
    /**
     * Passed to switchActivityForResult for the terms screen and matched again in
     * onActivityResult.
     */
    private final int REQUEST_CODE_TERMS_CONDITION = 1;
    private boolean isFirstTimeLogin;
    private LoginUiHelper mLoginUiHelper;
    /**
     * True while a request is in flight, set only through showProgressButton; loginAction returns
     * early while it is set, so a second tap or Done does not send a duplicate request.
     */
    private boolean mIsBtnPressed;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the terms screen continues to the post-login requests; any other
        // result leaves the user on this screen.
        if (requestCode == REQUEST_CODE_TERMS_CONDITION && resultCode == RESULT_OK) {
            sendAllApiRequest();
        }

        // Runs for every result so that, after the terms screen is cancelled, the submit button
        // shows its label again and accepts input.
        showProgressButton(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_v3);

        initToolbar();
        initViews();
    }

    private void initViews() {
        View headerLayout = findViewById(R.id.layout_header_login);
        TextView title = (TextView) headerLayout.findViewById(R.id.textview_title);
        TextView description = (TextView) headerLayout.findViewById(R.id.textview_description);

        View layout_password = findViewById(R.id.layout_edittext_login);
        password = initializePasswordView(layout_password);

        View confirmPasswordLayout = findViewById(R.id.layout_confirm_password);
        ((TextInputLayout) confirmPasswordLayout).setHint(getString(R.string.confirm_password));
        confirmPassword = initializePasswordView(confirmPasswordLayout);

        mLayoutNextBtn = findViewById(R.id.layout_btn_login);
        TextView next = (TextView) mLayoutNextBtn.findViewById(R.id.textview_next);
        next.setText(getString(R.string.submit));
        mLayoutNextBtn.findViewById(R.id.framelayout_next_btn).setOnClickListener(this);

        TextView bottom_text = (TextView) mLayoutNextBtn.findViewById(R.id.textview_bottom_login);
        bottom_text.setText(getString(R.string.lost_password));
        bottom_text.setOnClickListener(this);

        // The launching intent must carry a Bundle under "data", because getBundleExtra returns
        // null when it is missing; username and user_id default to null if absent.
        isFirstTimeLogin = getIntent().getBundleExtra("data").getBoolean("is_first_login", false);
        String displayname = getIntent().getBundleExtra("data").getString("displayname", null);
        username = getIntent().getBundleExtra("data").getString("username", null);
        userId = getIntent().getBundleExtra("data").getString("user_id", null);

        // In first-login mode the confirm field is shown and the lost-password link is hidden, and
        // Done is wired to the confirm field because it is the last input; otherwise Done is wired
        // to the single password field.
        if (isFirstTimeLogin) {
            title.setText(String.format(getString(R.string.welcome_comma), displayname));
            description.setText(getString(R.string.please_set_password));
            description.setVisibility(View.VISIBLE);
            ((TextInputLayout) layout_password).setHint(getString(R.string.password));
            confirmPasswordLayout.setVisibility(View.VISIBLE);
            bottom_text.setVisibility(View.GONE);
            setEditorAction(confirmPassword);
        } else {
            title.setText(String.format(getString(R.string.hi), displayname));
            description.setVisibility(View.INVISIBLE);
            ((TextInputLayout) layout_password).setHint(getString(R.string.enter_your_password));
            confirmPasswordLayout.setVisibility(View.GONE);
            bottom_text.setVisibility(View.VISIBLE);
            setEditorAction(password);
        }
    }

    private EditText initializePasswordView(View view) {
        // The cast requires both layouts passed in to be TextInputLayouts; both reuse a layout
        // whose inner EditText has the id edittext_username.
        TextInputLayout passwordView = (TextInputLayout) view;
        passwordView.setPasswordVisibilityToggleEnabled(true);
        StateListDrawable drawable = new StateListDrawable();
        // Swaps the eye icon between the checked and unchecked states of the visibility toggle.
        drawable.addState(new int[]{android.R.attr.state_checked}, getDrawable(R.drawable.ic_eye_password_disable));
        drawable.addState(new int[]{-android.R.attr.state_checked}, getDrawable(R.drawable.ic_eye_password_enable));
        passwordView.setPasswordVisibilityToggleDrawable(drawable);
        EditText editText = (EditText) view.findViewById(R.id.edittext_username);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return editText;
    }

    private void setEditorAction(EditText editText) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action submits; returning false leaves the framework's own Done
                // handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    loginAction();
                }
                return false;
            }
        });
    }

    private void loginAction() {
        if (mIsBtnPressed) {
            return;
        }

        // Runs on every attempt that is not blocked by mIsBtnPressed, before validation, so it
        // also runs when validation then fails.
        clearDatabase(true);
        // Every check uses the trimmed text, and the same trimmed value is sent, hashed and
        // stored; for example, "  abc123 " is treated as "abc123".
        if (TextUtils.isEmpty(password.getText().toString().trim())) {
            showToastShort(getResources().getString(R.string.error_empty_password));
        } else {
            if (isFirstTimeLogin) {
                if (TextUtils.isEmpty(confirmPassword.getText().toString().trim())) {
                    showToastShort(getResources().getString(R.string.error_empty_confirm_password));
                } else if (!password.getText().toString().trim().equals(confirmPassword.getText().toString().trim())) {
                    showToastShort(getString(R.string.password_mismatch));
                } else if (password.getText().toString().trim().length() < 6) {
                    showToastShort(getResources().getString(R.string.min_password_length));
                } else {
                    // When this returns false, no request is sent and the button stays in its idle
                    // state.
                    if (NetworkUtil.getConnectivity(this, true)) {
                        RequestApi.getInstance().setPassword(this, this, password.getText().toString().trim(), userId);
                    }
                }
            } else {
                sendLoginRequest();
            }
        }
    }

    /**
     * Shared by the returning-user path and the step after a successful set-password response, so
     * both modes end in the same login handling.
     */
    private void sendLoginRequest() {
        hideKeyBoard();
        if (NetworkUtil.getConnectivity(this, true)) {
            RequestApi.getInstance().login(this, username, password.getText().toString().trim(), this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.framelayout_next_btn:
                // login
                loginAction();
                break;

            case R.id.textview_bottom_login:
                // start lost password activity
                switchActivity(LostPasswordActivity.class);
                break;

        }
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> baseTask) {
        super.onRequestStarted(baseTask);

        // Any request start shows the spinner and sets the flag that blocks further submissions.
        showProgressButton(true);
    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> baseTask) {
        super.onRequestCompleted(baseTask);

        // Resets the button before the tag check, so any completed request makes it usable again.
        showProgressButton(false);

        // Tags are compared case-insensitively; LOGIN_URL is a constant that this class inherits.
        if (baseTask.getTag().toString().equalsIgnoreCase(LOGIN_URL)) {
            hideProgressDialog();
            if (baseTask.getStatus() != null && baseTask.getStatus().status) {
                // Only a hash of the trimmed password is stored, computed by
                // AppPreference.hashPassword.
                AppPreference.getInstance(this).setUserPassword(AppPreference.hashPassword(password.getText().toString().trim()));
                deleteAllDownloadedDocuments();
                setNotificationStatus();
                // isTermsRead is true when disc_accepted equals 0, and that case opens the terms
                // screen; any other value goes straight to sendAllApiRequest.
                boolean isTermsRead = UserDetailsHelper.getInstance(this).getUserData().disc_accepted == 0;
                if (isTermsRead) {   // terms and conditions
                    // The result returns through onActivityResult, which continues only on
                    // RESULT_OK.
                    switchActivityForResult(TermsConditionActivity.class, REQUEST_CODE_TERMS_CONDITION);
                } else {
                    sendAllApiRequest();
                }
            } else {
                // A failed login shows a dialog only when the nested message exists; otherwise the
                // user sees just the reset button.
                ErrorJsonModel.ErrorResponse errorResponse = baseTask.getErrorResponse();
                if (errorResponse != null) {
                    if (errorResponse.data != null) {
                        if (errorResponse.data.message != null) {
                            showAlertDialog(errorResponse.data.message, false, true);
                        }
                    }
                }
            }
        } else if (baseTask.getTag().toString().equalsIgnoreCase("tag_set_password")) {
            // The response object is cast to LoginIdModel; a null model or a false status both
            // show the generic error toast.
            LoginIdModel loginIdModel = (LoginIdModel) baseTask.getResponseObject();
            if (loginIdModel != null && loginIdModel.status) {
                sendLoginRequest();
            } else {
                showToastShort(getResources().getString(R.string.error));
            }
        }
    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> baseTask) {
        // A failed request only resets the button here, which allows the user to submit again.
        super.onRequestFailed(baseTask);
        showProgressButton(false);
    }

    private void sendAllApiRequest() {
        // Kept in a field so onDestroy can dismiss the helper's progress dialog; each call
        // replaces the earlier helper.
        mLoginUiHelper = new LoginUiHelper(PasswordActivity.this);
        mLoginUiHelper.sendAllApiRequest();
    }

    private void setNotificationStatus() {
        JsonModels.UserProfile userData = UserDetailsHelper.getInstance(this).getUserData();
        // Each flag is true only when the server string is exactly "1", so "0" or "true" both give
        // false; each status field must be non-null, or equals throws.
        AppPreference.getInstance(this).setNewsletterNotification(userData.news_pn_status.equals("1"));
        AppPreference.getInstance(this).setJournalNotification(userData.journal_pn_status.equals("1"));
        AppPreference.getInstance(this).setEventNotification(userData.event_pn_status.equals("1"));
        AppPreference.getInstance(this).setFeedbackNotification(userData.report_pn_status.equals("1"));
        AppPreference.getInstance(this).setOtherNotification(userData.manual_pn_status.equals("1"));
        AppPreference.getInstance(this).setSurveyNotification(userData.survey_pn_status.equals("1"));
        AppPreference.getInstance(this).setDocumentNotification(userData.document_pn_status.equals("1"));
        // The profile is stored after the flags, then the device's notification status is sent to
        // the server.
        AppPreference.getInstance(this).setUserData(userData);

        // send notification status to server
        sendDeviceNotificationStatus();
    }

    @Override
    protected void onDestroy() {
        // remove progress dialog if any
        if (mLoginUiHelper != null) {
            mLoginUiHelper.destroyProgressDialog();
        }

        super.onDestroy();
    }

    private void showProgressButton(boolean state) {
        // true shows the spinner, hides the label and blocks loginAction; false restores the label
        // and allows submission again.
        this.mIsBtnPressed = state;
        mLayoutNextBtn.findViewById(R.id.progressbar_login).setVisibility(state ? View.VISIBLE : View.GONE);
        mLayoutNextBtn.findViewById(R.id.textview_next).setVisibility(state ? View.GONE : View.VISIBLE);
    }
}
