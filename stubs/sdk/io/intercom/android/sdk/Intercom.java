// Stand-in for the Intercom Android SDK (support chat), used because the service can't be had here:
// every call is accepted and does nothing.
package io.intercom.android.sdk;

import android.app.Application;

import io.intercom.android.sdk.identity.Registration;

public class Intercom {
    private static final Intercom CLIENT = new Intercom();

    public enum Visibility { VISIBLE, GONE }

    public static void initialize(Application application, String apiKey, String appId) {
    }

    public static Intercom client() {
        return CLIENT;
    }

    public void registerIdentifiedUser(Registration registration) {
    }

    public void updateUser(UserAttributes userAttributes) {
    }

    public void logout() {
    }

    public void setLauncherVisibility(Visibility visibility) {
    }

    public void setBottomPadding(int bottomPadding) {
    }
}
