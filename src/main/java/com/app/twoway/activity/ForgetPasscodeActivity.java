/*
 * Lets the user clear the app passcode by typing their account password. When the keyboard's Go
 * action fires, the typed text is checked through AppPreference. A match stores a null passcode
 * and closes the screen. A mismatch empties the field, shakes it and shows a wrong-password toast.
 */
package com.app.twoway.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.data.AppPreference;

public class ForgetPasscodeActivity extends BaseActivity {
    private EditText mPasswordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_passcode);
        mPasswordEditText = (EditText)findViewById(R.id.lost_password);

        mPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    // The entered text must exactly match the user's password; comparison is
                    // case-sensitive.
                    if(AppPreference.getInstance(ForgetPasscodeActivity.this).isUserPassword(mPasswordEditText.getText().toString())){
                        // The passcode is cleared before finish(), so it is already null when
                        // whatever screen comes next reads it.
                        AppPreference.getInstance(ForgetPasscodeActivity.this).setPassCode(null);
                        finish();
                    }
                    else{
                        onPasswordError();
                        showToastShort(getString(R.string.wrong_password));
                    }
                }
                // Returning false leaves the action unconsumed, so the platform's default handling
                // for the editor action still runs after this check.
                return false;
            }
        });

    }

    private void onPasswordError() {
        // runOnUiThread runs the block at once when called on the main thread, as it is from the
        // editor listener, so the field is emptied before the toast appears.
        runOnUiThread(new Runnable() {
            public void run() {
                mPasswordEditText.setText("");
                Animation m = AnimationUtils.loadAnimation(ForgetPasscodeActivity.this, R.anim.shake);
                mPasswordEditText.startAnimation(m);
            }
        });
    }
}
