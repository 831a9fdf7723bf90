/*
 * Collects a login ID, asks the server whether it exists, and routes the user onward. onCreate
 * fills the shared login layout through initViews, logs a screen event, and wires both the
 * keyboard Done action and the next button to loginAction, which sends the check through
 * RequestApi with this activity as callback. mIsBtnPressed is set and cleared only through
 * showLoginButtonProgress; it blocks a second request while one is pending and drives the spinner.
 * A successful check leads to OTP verification or the password screen, and an unknown ID opens a
 * dialog that onDestroy cancels if it is still showing.
 */
package com.app.twoway.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.data.FirebaseAnalyticsConstant;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.LoginIdModel;
import com.app.twoway.util.NetworkUtil;
import com.google.android.material.textfield.TextInputLayout;

public class LoginActivity extends BaseActivity implements View.OnClickListener, AppRequest,
        FirebaseAnalyticsConstant {

    private EditText userName;
    private View mLayoutNextBtn;
    /**
     * True from dispatch of the ID check until it completes or fails; loginAction ignores every
     * call while it is set.
     */
    private boolean mIsBtnPressed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_v3);
        // INVISIBLE hides the app bar but keeps its space in the layout, unlike GONE.
        findViewById(R.id.app_bar).setVisibility(View.INVISIBLE);

        initViews();

        //send data to firebase analytics

        Bundle bundle = new Bundle();
        bundle.putString("item_name","User Login");
        eventAnalytic(bundle,"login_screen");

        userName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 6 is the value of EditorInfo.IME_ACTION_DONE, so pressing Done on the keyboard
                // submits the same way the next button does.
                if (actionId == 6) {
                    loginAction();
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after loginAction.
                return false;
            }
        });

        // When this extra is present, the logout dialog explaining the inactivity logout is shown
        // as soon as the screen opens.
        if(getIntent().hasExtra("isForceLogout")){
            logoutDialog(getString(R.string.error),getString(R.string.logout_inactive), true);
        }
    }

    /**
     * Must run before the editor listener in onCreate, because it is what assigns userName.
     */
    private void initViews() {
        View layoutHeader = findViewById(R.id.layout_header_login);
        ((TextView) layoutHeader.findViewById(R.id.textview_title))
                .setText(getString(R.string.log_in));
        layoutHeader.findViewById(R.id.textview_description).setVisibility(View.INVISIBLE);

        View layoutText = findViewById(R.id.layout_edittext_login);
        ((TextInputLayout) layoutText).setHint(getString(R.string.enter_your_login_id));
        userName = (EditText) layoutText.findViewById(R.id.edittext_username);

        mLayoutNextBtn = findViewById(R.id.layout_btn_login);
        // The next button and the lost-details link both go to onClick, which tells them apart by
        // view id.
        mLayoutNextBtn.findViewById(R.id.framelayout_next_btn).setOnClickListener(this);
        TextView loginTextView = (TextView) mLayoutNextBtn.findViewById(R.id.textview_bottom_login);
        loginTextView.setText(getString(R.string.lost_login_detail));
        loginTextView.setOnClickListener(this);

        findViewById(R.id.framelayout_app_logo).setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.framelayout_next_btn:
                loginAction();
                break;
            case R.id.textview_bottom_login:
                // Clears the pending flag and spinner before leaving, so the button works again on
                // return even if a check was still in flight.
                showLoginButtonProgress(false);
                switchActivity(LostIdActivity.class);
                break;
        }
    }


    /**
     * Trimming makes an ID of only spaces count as empty and show a toast. The request is sent
     * only when NetworkUtil.getConnectivity returns true, and the spinner is shown right after
     * dispatch, which also sets mIsBtnPressed.
     */
    private void loginAction() {
        if (!mIsBtnPressed) {
            String loginID = userName.getText().toString().trim();
            if (TextUtils.isEmpty(loginID)) {
                showToastShort(R.string.enter_your_id);
            } else if (NetworkUtil.getConnectivity(this, true)) {
                RequestApi.getInstance().checkLoginId(this, this, loginID);
                showLoginButtonProgress(true);
            }
        }
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> baseTask) {

    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> baseTask) {
        // Only the login ID check is handled; a response with any other tag leaves the spinner and
        // flag as they are.
        if (baseTask.getTag().toString().equalsIgnoreCase("tag_login_id_check")) {
            // The reset is posted to the UI thread because it touches views; it also clears
            // mIsBtnPressed.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoginButtonProgress(false);
                }
            });
            LoginIdModel baseModelResponse = (LoginIdModel) baseTask.getResponseObject();

            // A null response is handled like a status of false and shows the wrong-ID dialog.
            if(baseModelResponse!=null && baseModelResponse.status) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_first_login", baseModelResponse.data.first_time);
                bundle.putString("displayname", baseModelResponse.data.profile.display_name);
                bundle.putString("username", baseModelResponse.data.profile.username);
                bundle.putString("user_id", baseModelResponse.data.profile.user_id);
                bundle.putString("Email", baseModelResponse.data.profile.contact_email_private);
                // first_time sends a new account to OTP verification and any other account to the
                // password screen; both receive the same profile bundle.
                if (baseModelResponse.data.first_time) {
                    switchActivityWithData(OtpVerificationActivity.class, bundle);
                } else {
                    switchActivityWithData(PasswordActivity.class, bundle);
                }
            }
            else {
                showWrongIdDialog(getResources().getString(R.string.id_not_found),getResources().getString(R.string.enter_correct_id));
            }
        }
    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> baseTask) {
        // Failure also re-enables the button, so the user can retry at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoginButtonProgress(false);
            }
        });
        showToastShort(R.string.request_failed);
    }

    /**
     * Holds the latest wrong-ID dialog so the OK listener and onDestroy can reach it; each call
     * replaces the previous reference.
     */
    private Dialog dialog;
    private void showWrongIdDialog(String title, String message){
        try{
            // No dialog is built once the activity is finishing, and any exception while building
            // or showing it is only logged.
            if (!isFinishing()) {
                dialog = new Dialog(this, R.style.CustomDialogTheme);
                dialog.setContentView(R.layout.dialog_alert_like_ios);
                // Touches outside the dialog do not close it, so the OK button is the only way to
                // close it.
                dialog.setCanceledOnTouchOutside(false);
                TextView textTitle = (TextView) dialog.findViewById(R.id.text_title);
                textTitle.setText(title);
                textTitle.setTextColor(Color.BLACK);
                textTitle.setTypeface(textTitle.getTypeface(), Typeface.BOLD);
                TextView textMessage = (TextView) dialog.findViewById(R.id.text_message);
                textMessage.setText(message);
                dialog.findViewById(R.id.button_okay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }catch(Exception e){
            Log.d("showWrongIdDialog", "showWrongIdDialog: Handled");
        }
    }

    @Override
    public void onDestroy() {

        // Cancels a still-visible dialog before the activity's window goes away.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        super.onDestroy();
    }

    /**
     * The only place that writes mIsBtnPressed. With true the progress bar becomes VISIBLE and the
     * next label GONE; with false the two are swapped back.
     */
    private void showLoginButtonProgress(boolean isBtnPressed) {
        mIsBtnPressed = isBtnPressed;
        mLayoutNextBtn.findViewById(R.id.progressbar_login).
                setVisibility(isBtnPressed ? View.VISIBLE : View.GONE);
        mLayoutNextBtn.findViewById(R.id.textview_next)
                .setVisibility(isBtnPressed ? View.GONE : View.VISIBLE);
    }
}
