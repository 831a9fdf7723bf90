/*
 * Plays a live stream in a full-screen player view and closes the screen when the user confirms
 * stopping or when playback fails. onCreate initializes the SDK, builds a playback config from the
 * "data" bundle extra and starts playback with this activity as the status callback. If any input
 * is missing, it raises the alert instead. Status and error callbacks are posted to the main
 * thread and lead to showDialogLikeIos, which stops the player, closes any open stop dialog and
 * finishes with RESULT_OK once its button is tapped. The saved config and the mIsPaused flag let
 * onResume restart playback after a pause.
 */
package com.app.twoway.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.twoway.R;
import com.app.twoway.data.AppConstant;
import com.wowza.gocoder.sdk.api.WowzaGoCoder;
import com.wowza.gocoder.sdk.api.player.WOWZPlayerConfig;
import com.wowza.gocoder.sdk.api.player.WOWZPlayerView;
import com.wowza.gocoder.sdk.api.status.WOWZStatus;
import com.wowza.gocoder.sdk.api.status.WOWZStatusCallback;

public class StreamingActivity extends BaseActivity implements WOWZStatusCallback, AppConstant {

    /**
     * Passed to WowzaGoCoder.init in onCreate; if init returns null, the screen goes straight to
     * the alert.
     */
    private static final String GOCODER_SDK_LICENSE_KEY = "YOUR_GOCODER_LICENSE_KEY";

    private WOWZPlayerView mStreamPlayerView;
    /**
     * Stays null when init fails, and in that case the player is never started.
     */
    private WowzaGoCoder mGoCoderSDK = null;

    /**
     * Created at most once because it is never set back to null, so after the first alert any
     * later call to showDialogLikeIos does nothing. onResume treats a non-null value as meaning
     * the stream has ended.
     */
    private Dialog mDialogIOS;
    /**
     * Set in onPause and cleared in onResume, so a resume that no pause came before, such as the
     * first one after onCreate, never restarts playback.
     */
    private boolean mIsPaused = false;
    /**
     * Holds the most recent stop confirmation; showStopDialog replaces it each time it builds a
     * new one.
     */
    private AlertDialog mStopDialog;
    /**
     * Assigned only when onCreate actually starts playback, so it stays null on every error path
     * and onResume then has nothing to replay.
     */
    private WOWZPlayerConfig mPlayerConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_streaming);

        mStreamPlayerView = findViewById(R.id.wowza_stream_player);

        ImageButton imageBtnVolume = findViewById(R.id.imagebtn_volume);
        TextView stopText = findViewById(R.id.text_stop);

        mGoCoderSDK = WowzaGoCoder.init(this, GOCODER_SDK_LICENSE_KEY);
        WOWZPlayerConfig wowzaPlayerConfig;

        if (mGoCoderSDK == null) {
            WowzaGoCoder.getLastError();
            showDialogLikeIos(getString(R.string.alert),
                    getString(R.string.stream_not_available), true);
        } else {
            wowzaPlayerConfig = new WOWZPlayerConfig();
            wowzaPlayerConfig.setIsPlayback(true);
            wowzaPlayerConfig.setVideoEnabled(true);
            // Sets the player's mute state to match the button's selected state before the click
            // listener starts toggling both together.
            mStreamPlayerView.mute(imageBtnVolume.isSelected());

            // A missing extra or a missing bundle leads to the same alert, which finishes the
            // activity when it is dismissed.
            if (getIntent().getExtras() != null) {
                Bundle bundle = getIntent().getBundleExtra("data");

                if (bundle != null) {
                    wowzaPlayerConfig.setHostAddress(bundle.getString("host_address", ""));
                    wowzaPlayerConfig.setApplicationName(bundle.getString("application_name", ""));
                    wowzaPlayerConfig.setStreamName(bundle.getString("stream_name", ""));
                    // A missing key gives port 0; a value that is not a whole number makes
                    // parseInt throw NumberFormatException.
                    wowzaPlayerConfig.setPortNumber(Integer.parseInt(bundle.getString("port_number",
                            String.valueOf(0))));

                    imageBtnVolume.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Selected means muted, so the new selected state is passed straight
                            // to mute.
                            imageBtnVolume.setSelected(!imageBtnVolume.isSelected());
                            mStreamPlayerView.mute(imageBtnVolume.isSelected());
                        }
                    });

                    stopText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openStopDialog();
                        }
                    });

                    mStreamPlayerView.setScaleMode(2);
                    mPlayerConfig = wowzaPlayerConfig;
                    mStreamPlayerView.play(wowzaPlayerConfig, this);

                } else {
                    showDialogLikeIos(getString(R.string.alert),
                            getString(R.string.stream_not_available), true);
                }
            } else {
                showDialogLikeIos(getString(R.string.alert),
                        getString(R.string.stream_not_available), true);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (!mIsPaused) {
            mIsPaused = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // After any pause, playback is started again on return if the player is no longer playing
        // and no error alert has ended the stream.
        if (mIsPaused) {
            if (mPlayerConfig != null && mDialogIOS == null && !mStreamPlayerView.isPlaying()) {
                mStreamPlayerView.play(mPlayerConfig, this);
            }
            mIsPaused = false;
        }
    }

    @Override
    public void onWZStatus(WOWZStatus wowzStatus) {
        // The handler moves the work onto the UI thread so the dialog is built there, whichever
        // thread delivers the status. The finishing check drops updates that arrive after the
        // screen has started closing.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !isDestroyed()) {
                    // Every other state is ignored and leaves playback as it is.
                    switch (wowzStatus.getState()) {
                        // state 4 is treated as the stream being unavailable
                        case 4:
                            showDialogLikeIos(getString(R.string.alert),
                                    getString(R.string.stream_not_available), true);
                            break;

                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onWZError(WOWZStatus wowzStatus) {
        // Every error, whatever its state, ends in the same alert as an unavailable stream.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && !isDestroyed()) {
                    showDialogLikeIos(getString(R.string.alert),
                            getString(R.string.stream_not_available), true);
                }
            }
        });
    }

    private void openStopDialog() {
        // Skips building a second confirmation while one is already on screen, so repeated back
        // presses don't stack dialogs.
        if (!isStopDialogShowing()) {
            showStopDialog("", getString(R.string.do_u_want_to_stop_video),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // Stopping before finish halts playback at once; onDestroy
                                    // later calls stopPlayer a second time.
                                    stopPlayer();
                                    exitStreaming();
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    }, getString(R.string.yes), getString(R.string.no), false);
        }
    }

    private void stopPlayer() {
        if (mStreamPlayerView != null) {
            mStreamPlayerView.stop(this);
        }
    }

    private void exitStreaming() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves the screen directly; it first asks for confirmation through the stop
        // dialog.
        openStopDialog();
    }

    public void showDialogLikeIos(String title, String messgae, final boolean isFinish) {
        if (!isFinishing() && !isDestroyed()) {
            if (mDialogIOS == null) {
                // The player is stopped and any open stop confirmation is closed first, so the
                // alert is the only dialog left and nothing keeps playing behind it.
                stopPlayer();
                if (isStopDialogShowing()) {
                    mStopDialog.dismiss();
                }

                mDialogIOS = new Dialog(this, R.style.CustomDialogTheme);
                mDialogIOS.setContentView(R.layout.dialog_alert_like_ios);

                // Touches outside are ignored, matching the key listener below, so the okay button
                // is the only way out.
                mDialogIOS.setCanceledOnTouchOutside(false);

                TextView textTitle = mDialogIOS.findViewById(R.id.text_title);

                // TextUtils.isEmpty covers both null and "", and either one hides the title view
                // instead of leaving a blank line.
                if (TextUtils.isEmpty(title)) {
                    textTitle.setVisibility(View.GONE);
                } else {
                    textTitle.setVisibility(View.VISIBLE);
                    textTitle.setText(title);
                }

                TextView textMsg = mDialogIOS.findViewById(R.id.text_message);

                textMsg.setText(messgae);

                mDialogIOS.findViewById(R.id.button_okay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // When isFinish is false, the alert only closes. The player stays stopped,
                        // and because mDialogIOS remains set, onResume will not restart it.
                        mDialogIOS.dismiss();
                        if (isFinish) {
                            exitStreaming();
                        }
                    }
                });

                // swallow all keys so the dialog can only be closed with its button
                mDialogIOS.setOnKeyListener(new Dialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                        return true;
                    }
                });
                mDialogIOS.show();
            }
        }
    }

    private boolean isStopDialogShowing() {
        return mStopDialog != null && mStopDialog.isShowing();
    }

    /**
     * Builds a new dialog on each call and stores it in mStopDialog. A single listener serves both
     * buttons, which it tells apart by the which argument. Nothing is shown once the activity is
     * finishing or destroyed.
     */
    public void showStopDialog(String title, String messgae,
                               DialogInterface.OnClickListener onClickListener,
                               String positiveText, String negativeText,
                               boolean isCanceledOnTouchOutside) {
        if (!isFinishing() && !isDestroyed()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);

            dialog.setMessage(messgae).setTitle(title);
            dialog.setPositiveButton(positiveText, onClickListener);

            dialog.setNegativeButton(negativeText, onClickListener);

            mStopDialog = dialog.create();
            mStopDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
            mStopDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops playback however the activity ends, including when the system destroys it without
        // going through the stop dialog.
        stopPlayer();
        super.onDestroy();
    }
}
