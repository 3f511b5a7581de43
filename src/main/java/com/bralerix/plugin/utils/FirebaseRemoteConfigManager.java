/*
 * Wraps Firebase Remote Config in a lazily created singleton that exposes two ad on/off switches,
 * a JSON string and a period in milliseconds. init obtains the FirebaseRemoteConfig instance,
 * registers the local defaults held in mDefaultMap and starts a fetch. Each getter calls init and
 * starts a new fetch before reading, so values fetched and activated during earlier calls show up
 * on later reads. When Firebase cannot be obtained, the getters return their fallbacks instead:
 * false for the ad switches, null for the JSON and four hours for the period.
 */
package com.bralerix.plugin.utils;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class FirebaseRemoteConfigManager {
    public static final String LAUNCHER_TO_INSTALL_PACKAGE_JSON = "launcher_to_install_package_json";
    public static final String VALID_PERIOD_TO_SHOW_GUIDE_TO_INSTALL = "valid_period_to_show_guide_to_install";
    public static final String MAIN_AD_ENABLE = "main_ad_enable";
    public static final String APPLY_AD_ENABLE = "apply_ad_enable";

    private static final String ON = "on";
    private static final String OFF = "off";

    private static final String APPLY_AD_ENABLE_DEFAULT = ON;
    private static final String MAIN_AD_ENABLE_DEFAULT = ON;

    private static final String LAUNCHER_TO_INSTALL_PACKAGE_JSON_DEFAULT = "[]";
    /**
     * Four hours, held as 14,400,000 ms.
     */
    private static final long VALID_PERIOD_TO_SHOW_GUIDE_TO_INSTALL_DEFAULT = TimeUnit.HOURS.toMillis(4);

    /**
     * Created on the first getInstance call; getInstance is synchronized, so concurrent first
     * calls share one instance.
     */
    private static FirebaseRemoteConfigManager mInstance = null;

    private FirebaseRemoteConfigManager() {
    }

    public synchronized static FirebaseRemoteConfigManager getInstance() {
        if (mInstance == null) {
            mInstance = new FirebaseRemoteConfigManager();
        }
        return mInstance;
    }

    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Filled only after FirebaseRemoteConfig.getInstance succeeds. While Firebase is unavailable
     * the map is empty, so the lookups in getAdEnabled and getLauncherPackageToInstallJson yield
     * null.
     */
    final Map<String, Object> mDefaultMap = new HashMap<>();

    /**
     * The body runs only while mFirebaseRemoteConfig is null. Once the instance is obtained, later
     * calls return at once, even if setting the defaults or starting the fetch threw and was
     * swallowed below.
     */
    public void init() {
        if (mFirebaseRemoteConfig == null) {
            // Without an initialised FirebaseApp getInstance throws: the field stays null, so the
            // getters answer without Firebase and a later call tries again.
            try {
                mFirebaseRemoteConfig = FirebaseRemoteConfig
                        .getInstance();
            } catch (Exception e) {
                return;
            }
            final FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false)
                    .build();

            if (mFirebaseRemoteConfig != null) {
                mDefaultMap.put(MAIN_AD_ENABLE, MAIN_AD_ENABLE_DEFAULT);
                mDefaultMap.put(APPLY_AD_ENABLE, APPLY_AD_ENABLE_DEFAULT);
                mDefaultMap.put(LAUNCHER_TO_INSTALL_PACKAGE_JSON, LAUNCHER_TO_INSTALL_PACKAGE_JSON_DEFAULT);
                mDefaultMap.put(VALID_PERIOD_TO_SHOW_GUIDE_TO_INSTALL, VALID_PERIOD_TO_SHOW_GUIDE_TO_INSTALL_DEFAULT);

                try {
                    mFirebaseRemoteConfig.setConfigSettings(configSettings);
                    mFirebaseRemoteConfig.setDefaults(mDefaultMap);

                    fetchStateFromRemote();
                } catch (Exception e) {}
            }
        }
    }

    private void fetchStateFromRemote() {
        if (mFirebaseRemoteConfig != null) {
            // Fetch reuses cached values younger than one hour (3,600 seconds) instead of querying
            // the server again.
            long cacheExpiration = TimeUnit.HOURS.toSeconds(1);
            mFirebaseRemoteConfig.fetch(cacheExpiration)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                               @Override
                                               public void onComplete(@NonNull Task<Void> task) {
                                                   if (task.isSuccessful()) {
                                                       // Once the config is successfully fetched it must be activated before newly fetched
                                                       // values are returned.
                                                       mFirebaseRemoteConfig.activateFetched();
                                                   }
                                               }
                                           }
                    );
        }
    }

    private String getStrValue(@NonNull String key, String defValue) {
        init();
        fetchStateFromRemote();

        // Returns the active value, which the library takes from activated fetched data or from
        // the registered defaults. defValue is used only when Firebase could not be obtained.
        return mFirebaseRemoteConfig != null ? mFirebaseRemoteConfig.getString(key) : defValue;
    }

    private long getLongValue(@NonNull String key, long defValue) {
        init();
        fetchStateFromRemote();
        return mFirebaseRemoteConfig != null ? mFirebaseRemoteConfig.getLong(key) : defValue;
    }

    public boolean getMainAdEnabled() {
        return getAdEnabled(MAIN_AD_ENABLE);
    }

    public boolean getApplyAdEnabled() {
        return getAdEnabled(APPLY_AD_ENABLE);
    }

    /**
     * The match is case-insensitive: "on" or "ON" enables, and any other non-empty value such as
     * "off" disables. An empty active value falls back to the registered default; if that is also
     * empty or null, as while Firebase is unavailable, the result is false.
     */
    public boolean getAdEnabled(String key) {
        String defaultValue = (String) mDefaultMap.get(key);
        String strValue = getStrValue(key, defaultValue);
        if (!TextUtils.isEmpty(strValue)) {
            return ON.equalsIgnoreCase(strValue);
        } else if (!TextUtils.isEmpty(defaultValue)) {
            return ON.equalsIgnoreCase(defaultValue);
        }
        
        return false;
    }

    public String getLauncherPackageToInstallJson() {
        return getStrValue(LAUNCHER_TO_INSTALL_PACKAGE_JSON,
                (String) mDefaultMap.get(LAUNCHER_TO_INSTALL_PACKAGE_JSON));
    }

    /**
     * Returns 14,400,000 ms when Firebase is unavailable. Otherwise it returns the library's long
     * for the key, which is the registered default until a fetched value has been activated.
     */
    public long getValidPeriodToShowGuideToInstall() {
        return getLongValue(VALID_PERIOD_TO_SHOW_GUIDE_TO_INSTALL, VALID_PERIOD_TO_SHOW_GUIDE_TO_INSTALL_DEFAULT);
    }
}
