// Stand-in for Firebase Remote Config (com.google.firebase:firebase-config, not served). There is
// no config server: it keeps the defaults it is given and answers from them; fetch completes
// successfully with nothing new, so activateFetched has nothing to activate.
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    private static final FirebaseRemoteConfig sInstance = new FirebaseRemoteConfig();

    private final Map<String, Object> mDefaults = new HashMap<>();
    private volatile FirebaseRemoteConfigSettings mSettings =
            new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return sInstance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        if (settings != null) mSettings = settings;
    }

    /** Replaces the defaults with a copy of {@code defaults}. */
    public void setDefaults(Map<String, Object> defaults) {
        synchronized (mDefaults) {
            mDefaults.clear();
            if (defaults != null) mDefaults.putAll(defaults);
        }
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        Log.d(TAG, "fetch (cache " + cacheExpirationSeconds + " s, developer mode "
                + mSettings.isDeveloperModeEnabled() + "): no config server, nothing new");
        return Tasks.forResult(null);
    }

    /** Nothing is ever fetched, so nothing is activated. */
    public boolean activateFetched() {
        return false;
    }

    /** The default for {@code key} as a string, or "" when there is none. */
    public String getString(String key) {
        Object value = get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** The default for {@code key} as a long, or 0 when there is none or it is not a number. */
    public long getLong(String key) {
        Object value = get(key);
        if (value instanceof Number) return ((Number) value).longValue();
        if (value != null) {
            try {
                return Long.parseLong(String.valueOf(value).trim());
            } catch (NumberFormatException e) {
                return 0L;
            }
        }
        return 0L;
    }

    private Object get(String key) {
        synchronized (mDefaults) {
            return mDefaults.get(key);
        }
    }
}
