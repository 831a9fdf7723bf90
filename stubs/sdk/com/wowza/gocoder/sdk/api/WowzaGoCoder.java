// Stand-in for the Wowza GoCoder SDK, used because the SDK and a streaming server can't be had here:
// the licence key is not checked, so init always succeeds.
package com.wowza.gocoder.sdk.api;

import android.content.Context;

public class WowzaGoCoder {

    public static WowzaGoCoder init(Context context, String licenseKey) {
        return new WowzaGoCoder();
    }

    // init never fails here, so there is no error to give.
    public static String getLastError() {
        return null;
    }
}
