/*
 * Runs the verification-code step of login. It reads the user's details from the "data" bundle
 * extra and lets the user type a code into the pin view, then either verifies it or asks for it to
 * be sent again. Both requests go through RequestApi with this activity as the callback, and the
 * completed and failed callbacks tell them apart by task tag. A verified code passes the same user
 * details on to PasswordActivity and closes this screen, while a rejected code shows a dialog that
 * clears the entry. The resendRequestInProgress flag stops a second resend from starting until the
 * first one completes or fails.
 */
package com.app.twoway.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.LoginIdModel;
import com.app.twoway.util.NetworkUtil;
import com.app.twoway.views.PinView.PinView;

public class OtpVerificationActivity extends BaseActivity implements View.OnClickListener, AppRequest {

    private View mLayoutSubmitBtn;
    private PinView otpView;
    private String userName, userId;
    private boolean isFirstLogin;
    /**
     * True from the moment a resend (login-id check) request is sent until its completed or failed
     * callback arrives; resendOtp sends nothing while it is set.
     */
    private boolean resendRequestInProgress;
    private String displayName, email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification_v3);

        initToolbar();
        initViews();
    }

    private void initViews() {
        // title
        View headerLayout = findViewById(R.id.layout_header_login);
        TextView title = (TextView) headerLayout.findViewById(R.id.textview_title);
        title.setText(getString(R.string.verification_code));

        TextView description = (TextView) headerLayout.findViewById(R.id.textview_description);
        description.setText(getString(R.string.enter_verification_code));

        mLayoutSubmitBtn = findViewById(R.id.layout_btn_login);
        TextView submit = (TextView) mLayoutSubmitBtn.findViewById(R.id.textview_next);
        submit.setText(getString(R.string.submit));
        mLayoutSubmitBtn.findViewById(R.id.framelayout_next_btn).setOnClickListener(this);

        TextView resend = (TextView) mLayoutSubmitBtn.findViewById(R.id.textview_bottom_login);
        resend.setText(getString(R.string.resend_the_code));
        resend.setOnClickListener(this);

        otpView = (PinView) findViewById(R.id.otp_view);

        // All five values come from the bundle stored under "data"; the launching screen must
        // supply that bundle, or these chained calls throw a NullPointerException.
        userName = getIntent().getBundleExtra("data").getString("username", null);
        isFirstLogin = getIntent().getBundleExtra("data").getBoolean("is_first_login", false);
        displayName = getIntent().getBundleExtra("data").getString("displayname", null);
        userId = getIntent().getBundleExtra("data").getString("user_id", null);
        email = getIntent().getBundleExtra("data").getString("Email", null);

        otpView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false after handling Done lets the view's default Done handling still
                // run.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                    verifyOtp();
                return false;
            }
        });
    }

    private void setOtpView() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        System.out.println(displayMetrics.widthPixels);

        int padding = getResources().getDimensionPixelSize(R.dimen.layout_padding) * 2;
        int pinMargin = getResources().getDimensionPixelSize(R.dimen.pv_pin_view_item_spacing) * 5;

        // estimating that total width will be divided into 4 so total width - padding - pin margin will be divided by 4
        int width = (displayMetrics.widthPixels - padding - pinMargin) / 4;

        otpView.setItemWidth(width);
        otpView.setItemHeight(width);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.framelayout_next_btn:
                // verify otp
                verifyOtp();
                break;

            case R.id.textview_bottom_login:
                // resend otp
                resendOtp();
                break;
        }
    }

    private void verifyOtp() {
        // A code shorter than four characters gets an alert and no request is sent; a code of four
        // or more characters is sent exactly as typed.
        if (otpView.getText().toString().length() < 4) {
            showAlertDialog(getString(R.string.please_enter_otp), false, false);
            return;
        }

        // When the connectivity check returns false, no verify request is sent.
        if (NetworkUtil.getConnectivity(this, true)) {
            RequestApi.getInstance().verifyOtp(this, this, otpView.getText().toString(),
                    userId);
        }
    }

    private void resendOtp() {
        // Resending reuses the login-id check for the stored username. The flag is cleared only by
        // the "tag_login_id_check" callbacks, so taps made while a resend is pending do nothing.
        if (NetworkUtil.getConnectivity(this, true) && !resendRequestInProgress) {
            RequestApi.getInstance().checkLoginId(this, this, userName);
            resendRequestInProgress = true;
        }
    }

    /**
     * @param title   - Dialog box title
     * @param message - Dialog box message
     */
    private void showWrongIdDialog(String title, String message) {
        final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.dialog_alert_like_ios);
        dialog.setCanceledOnTouchOutside(false);
        TextView text_title = (TextView) dialog.findViewById(R.id.text_title);
        text_title.setText(title);
        text_title.setTextColor(Color.BLACK);
        text_title.setTypeface(text_title.getTypeface(), Typeface.BOLD);
        ((TextView) dialog.findViewById(R.id.text_message)).setText(message);
        dialog.findViewById(R.id.button_okay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closing the dialog also empties the pin view so that a new code can be typed.
                otpView.getText().clear();
            }
        });
        dialog.show();
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> baseTask) {
        super.onRequestStarted(baseTask);

        // Only the verify request shows the button spinner; a resend starts without one.
        if (baseTask.getTag().toString().equalsIgnoreCase("tag_verify_otp")) {
            showButtonProgress(true);
            return;
        }
    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> baseTask) {
        super.onRequestCompleted(baseTask);
        // The spinner is hidden for every completed task, before the tag is checked.
        showButtonProgress(false);

        if (baseTask.getTag().toString().equalsIgnoreCase("tag_verify_otp")) {
            LoginIdModel loginIdModel = (LoginIdModel) baseTask.getResponseObject();
            // A null response and a false status are both treated as a wrong code.
            if (loginIdModel != null && loginIdModel.status) {
                // The password screen gets the same user details that arrived here, apart from the
                // email.
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_first_login", isFirstLogin);
                bundle.putString("displayname", displayName);
                bundle.putString("user_id", userId);
                bundle.putString("username", userName);
                switchActivityWithData(PasswordActivity.class, bundle);
                finish();
            } else {
                showWrongIdDialog(getResources().getString(R.string.invalid_otp_code), getResources().getString(R.string.invalid_otp_message_desc));
            }
            return;
        }

        if (baseTask.getTag().toString().equalsIgnoreCase("tag_login_id_check")){
            // The confirmation toast inserts the email read from the intent into the resend_otp
            // text.
            showToastShort(String.format(getResources().getString(R.string.resend_otp), email));
            resendRequestInProgress = false;
        }
    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> baseTask) {
        super.onRequestFailed(baseTask);

        // As on completion, the spinner is hidden for any failed task, whatever its tag.
        showButtonProgress(false);

        if (baseTask.getTag().toString().equalsIgnoreCase("tag_login_id_check")){
            resendRequestInProgress = false;
            showToastShort(getResources().getString(R.string.error_retry));
        }
    }

    private void showButtonProgress(boolean show) {
        // The progress bar and the button label are toggled in opposite directions, so only one of
        // them is visible at a time.
        mLayoutSubmitBtn.findViewById(R.id.progressbar_login).setVisibility(show ? View.VISIBLE : View.GONE);
        mLayoutSubmitBtn.findViewById(R.id.textview_next).setVisibility(show ? View.GONE : View.VISIBLE);
    }
}
