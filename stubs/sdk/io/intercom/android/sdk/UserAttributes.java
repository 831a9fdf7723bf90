// Stand-in for the Intercom Android SDK's user attributes, used because the service can't be had here.
package io.intercom.android.sdk;

public class UserAttributes {

    public static class Builder {
        public Builder withName(String name) {
            return this;
        }

        public Builder withEmail(String email) {
            return this;
        }

        public Builder withUserId(String userId) {
            return this;
        }

        public Builder withCustomAttribute(String key, Object value) {
            return this;
        }

        public UserAttributes build() {
            return new UserAttributes();
        }
    }
}
