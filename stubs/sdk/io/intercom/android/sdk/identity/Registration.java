// Stand-in for the Intercom Android SDK's user registration, used because the service can't be had here.
package io.intercom.android.sdk.identity;

public class Registration {

    public static Registration create() {
        return new Registration();
    }

    public Registration withUserId(String userId) {
        return this;
    }
}
