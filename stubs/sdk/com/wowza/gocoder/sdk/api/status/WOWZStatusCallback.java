// Stand-in for the Wowza GoCoder SDK's status callback, used because the SDK can't be had here.
package com.wowza.gocoder.sdk.api.status;

public interface WOWZStatusCallback {
    void onWZStatus(WOWZStatus status);

    void onWZError(WOWZStatus status);
}
