// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served): the
// settings object; it only keeps the developer-mode flag.
package com.google.firebase.remoteconfig;

public final class FirebaseRemoteConfigSettings {
    private final boolean mDeveloperModeEnabled;

    private FirebaseRemoteConfigSettings(Builder builder) {
        mDeveloperModeEnabled = builder.mDeveloperModeEnabled;
    }

    public boolean isDeveloperModeEnabled() {
        return mDeveloperModeEnabled;
    }

    public static final class Builder {
        private boolean mDeveloperModeEnabled;

        public Builder setDeveloperModeEnabled(boolean enabled) {
            mDeveloperModeEnabled = enabled;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(this);
        }
    }
}
