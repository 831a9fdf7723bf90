/*
 * Asks the user for an email address and requests that the server send the matching login ID
 * there. It reuses the login layout, with a new title and description, an email hint and input
 * type, and the lost-details link hidden. onClick validates the address and calls
 * RequestApi.lostId with this activity as callback. The start callback shows a progress dialog,
 * and the completion or failure callback replaces it with an alert.
 */
package com.app.twoway.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.network.api.AppRequest;
import com.app.twoway.network.api.BaseTask;
import com.app.twoway.network.api.RequestApi;
import com.app.twoway.object.ErrorJsonModel;
import com.app.twoway.util.UtilityFunctions;
import com.google.android.material.textfield.TextInputLayout;

public class LostIdActivity extends BaseActivity implements View.OnClickListener, AppRequest{


    private EditText userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_v3);
        // Unlike the login screen, this one sets up a toolbar instead of hiding the app bar.
        initToolbar();
        initViews();
    }
    private void initViews() {
        View layoutHeader = findViewById(R.id.layout_header_login);
        ((TextView)layoutHeader.findViewById(R.id.textview_title)).setText(getString(R.string.lost_login_id_detail));

        TextView tvDesc = (TextView) layoutHeader.findViewById(R.id.textview_description);
        tvDesc.setText(getString(R.string.enter_ur_email_to_identify_u));

        View layoutText = findViewById(R.id.layout_edittext_login);
        ((TextInputLayout)layoutText).setHint(getString(R.string.email));
        userName=(EditText)layoutText.findViewById(R.id.edittext_username);
        // The email variation combined with the text class gives the keyboard an email layout.
        userName.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS|
                InputType.TYPE_CLASS_TEXT);

        View layoutButton = findViewById(R.id.layout_btn_login);
        ((TextView)layoutButton.findViewById(R.id.textview_next)).setText(getString(R.string.submit));
        layoutButton.findViewById(R.id.textview_bottom_login).setVisibility(View.GONE);
        View btnNext = layoutButton.findViewById(R.id.framelayout_next_btn);
        btnNext.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.framelayout_next_btn:
                // The value is not trimmed, so only a truly empty field reaches the first branch;
                // a string of spaces goes on to the email check.
                String lostId = userName.getText().toString();
                if (lostId.equals("")){
                    showToastShort(R.string.empty_email);
                } else if(!UtilityFunctions.isEmailValid(lostId)){
                    showToastShort(R.string.enter_valid_email_address);
                } else{
                    RequestApi.getInstance().lostId(this,lostId,this);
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
        // Only a non-null error response whose status is false and whose data status matches the
        // localized failed text, ignoring case, counts as an unknown address. Every other
        // completion, including one with no error response, is reported as sent.
        if (errorResponse != null && !errorResponse.status && errorResponse.data != null
                && errorResponse.data.status.equalsIgnoreCase(getString(R.string.failed))) {
            showAlertDialog(getString(R.string.error_email_address), false, true);
        } else {
            showAlertDialog(getString(R.string.sent_login_id), true, true);
        }
        // The progress dialog is closed after the alert in both branches.
        hideProgressDialog();

    }

    @Override
    public <T> void onRequestFailed(BaseTask<T> baseTask) {

        // Any transport failure is reported as being offline, whatever its cause.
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
