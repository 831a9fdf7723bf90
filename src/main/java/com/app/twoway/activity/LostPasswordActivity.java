/*
 * Takes a login ID and asks the server to send a password reset link for it. It reuses the login
 * layout with its own title, description and user name hint, and hides the lost-details link. The
 * next button sends RequestApi.lostPassword with this activity as callback. Progress is shown from
 * the start callback and replaced by an alert on completion or failure.
 */
package com.app.twoway.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.ErrorJsonModel;
import com.google.android.material.textfield.TextInputLayout;

public class LostPasswordActivity extends BaseActivity implements View.OnClickListener,AppRequest {

    private EditText userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_v3);
        initToolbar();
        initViews();
    }
    private void initViews() {
        View layoutHeader = findViewById(R.id.layout_header_login);
        ((TextView)layoutHeader.findViewById(R.id.textview_title)).setText(getString(R.string.forgot_password_help));

        TextView tvDesc = (TextView) layoutHeader.findViewById(R.id.textview_description);
        tvDesc.setText(getString(R.string.enter_login_id_to_receive_link));

        View layoutText = findViewById(R.id.layout_edittext_login);
        ((TextInputLayout)layoutText).setHint(getString(R.string.user_name));
        userName=(EditText)layoutText.findViewById(R.id.edittext_username);

        View layoutButton = findViewById(R.id.layout_btn_login);
        ((TextView)layoutButton.findViewById(R.id.textview_next)).setText(getString(R.string.submit));
        // With the bottom link hidden, the next button is the only view wired to onClick.
        layoutButton.findViewById(R.id.textview_bottom_login).setVisibility(View.GONE);
        View btnNext = layoutButton.findViewById(R.id.framelayout_next_btn);
        btnNext.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.framelayout_next_btn:
                // The value is not trimmed, so only an empty field shows the missing-ID toast;
                // unlike the email screen, there is no format check before sending.
                String lostPassword = userName.getText().toString();
                if (lostPassword.equals("")){
                    showToastShort(R.string.enter_your_id);
                }else{
                    RequestApi.getInstance().lostPassword(this,lostPassword,this);
                }
                break;

        }
    }

    @Override
    public <T> void onRequestStarted(BaseTask<T> baseTask) {
        showProgressDialog(R.string.sending_request);
    }

    @Override
    public <T> void onRequestCompleted(BaseTask<T> baseTask) {
        ErrorJsonModel.ErrorResponse errorResponse = baseTask.getErrorResponse();
        // The failure branch needs an error response with status false, non-null data, and a data
        // status equal to the localized failed text ignoring case; anything else is shown as a
        // sent link.
        if (errorResponse != null && !errorResponse.status && errorResponse.data != null
                && errorResponse.data.status.equalsIgnoreCase(getString(R.string.failed))) {
            showAlertDialog(getString(R.string.error_login_id), false, true);
        } else {
            showAlertDialog(getString(R.string.sent_password_link), true, true);
        }
        hideProgressDialog();

    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> baseTask) {
        // Request failures are reported as offline regardless of their cause.
        showAlertDialog(getString(R.string.seem_like_u_r_offline), false, true);
        hideProgressDialog();

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The keyboard is hidden after the default back handling.
        hideKeyBoard();
    }

}
