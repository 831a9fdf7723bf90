// Stand-in for the Wowza GoCoder SDK's player view, used because the SDK and a streaming server
// can't be had here: it decodes no video; it shows the stream it was given and reports status
// through the callback (STARTING then RUNNING on play, STOPPING then IDLE on stop, an error when
// the config names no host or stream).
package com.wowza.gocoder.sdk.api.player;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wowza.gocoder.sdk.api.status.WOWZStatus;
import com.wowza.gocoder.sdk.api.status.WOWZStatusCallback;

public class WOWZPlayerView extends FrameLayout {
    private final TextView label;
    private boolean playing;

    public WOWZPlayerView(Context context) {
        this(context, null);
    }

    public WOWZPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // No audio is played here.
    public void mute(boolean muted) {
    }

    // No video frame is drawn here, so there is nothing to scale.
    public void setScaleMode(int scaleMode) {
    }

    public void play(WOWZPlayerConfig config, WOWZStatusCallback callback) {
        if (TextUtils.isEmpty(config.getHostAddress()) || TextUtils.isEmpty(config.getStreamName())) {
            callback.onWZError(new WOWZStatus(WOWZStatus.IDLE));
            return;
        }
        callback.onWZStatus(new WOWZStatus(WOWZStatus.STARTING));
        playing = true;
        label.setText(config.getHostAddress() + ":" + config.getPortNumber() + "/"
                + config.getApplicationName() + "/" + config.getStreamName());
        callback.onWZStatus(new WOWZStatus(WOWZStatus.RUNNING));
    }

    public boolean isPlaying() {
        return playing;
    }

    public void stop(WOWZStatusCallback callback) {
        if (!playing) {
            return;
        }
        callback.onWZStatus(new WOWZStatus(WOWZStatus.STOPPING));
        playing = false;
        label.setText(null);
        callback.onWZStatus(new WOWZStatus(WOWZStatus.IDLE));
    }
}
