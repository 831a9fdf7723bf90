// Stand-in for Google Play services' availability check (play-services-base), used because the
// Play services app can't be had here; ConnectionResult comes from the served play-services-basement.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS here, unlike the real check, which reports the device's actual state.
        return ConnectionResult.SUCCESS;
    }
}
