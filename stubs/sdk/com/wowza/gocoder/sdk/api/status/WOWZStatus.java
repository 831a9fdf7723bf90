// Stand-in for the Wowza GoCoder SDK's player status, used because the SDK can't be had here.
// IDLE (4) is what a stopped player reports; the app treats it as "stream not available".
package com.wowza.gocoder.sdk.api.status;

public class WOWZStatus {
    public static final int STARTING = 1;
    public static final int RUNNING = 2;
    public static final int STOPPING = 3;
    public static final int IDLE = 4;

    private final int state;

    public WOWZStatus(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
