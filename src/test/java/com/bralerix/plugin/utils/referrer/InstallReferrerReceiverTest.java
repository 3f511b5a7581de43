/*
 * Checks which launcher package the loader reports after install-referrer broadcasts arrive. Setup
 * gives remote config a default rule table that maps four channels to launcher names, and makes
 * computation-scheduler work run at once so the loader answers synchronously. launcherAfter clears
 * the stored channel and sends each referrer as a URL-encoded broadcast, draining the main looper
 * after each. It then reads the name the loader's callback received. The hooks are reset after
 * each test.
 */
package com.bralerix.plugin.utils.referrer;

import android.content.Context;
import android.content.Intent;

import com.bralerix.plugin.utils.FirebaseRemoteConfigManager;
import com.bralerix.plugin.utils.LauncherToInstallLoader;
import com.bralerix.plugin.utils.SharedPreferencesUtils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.Collections;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerReceiverTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void channelRulesAndOneThread() {
        // This JSON is the rule table the loader consults; each channel maps to the goto value
        // that the assertions expect back.
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap(
                FirebaseRemoteConfigManager.LAUNCHER_TO_INSTALL_PACKAGE_JSON,
                "[{\"channel\":\"organic\",\"goto\":\"launcher.organic\"},{\"channel\":\"not set\",\"goto\":\"launcher.notset\"},"
                        + "{\"channel\":\"fb\",\"goto\":\"launcher.fb\"},{\"channel\":\"kb\",\"goto\":\"launcher.kb\"}]"));
        // With the immediate scheduler, startLoading calls onResult before it returns, so
        // picked[0] is already filled when launcherAfter reads it.
        RxJavaHooks.setOnComputationScheduler(s -> Schedulers.immediate());
    }

    @After
    public void resetHooks() {
        RxJavaHooks.reset();
    }

    /** A fresh install receives the referrers from Google Play; then the loader picks its launcher. */
    private String launcherAfter(String... referrers) throws Exception {
        // Clearing the stored channel keeps one call's result from carrying into the next; commit
        // writes synchronously, so the removal lands before any broadcast.
        SharedPreferencesUtils.getPrefs(context).edit().remove(ReferrerHelper.PREF_INSTALL_CHANNEL).commit();
        for (String referrer : referrers) {
            // The referrer goes in URL-encoded, so the receiver has to decode it before parsing
            // the utm parameters.
            context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                    .putExtra("referrer", URLEncoder.encode(referrer, "UTF-8")));
            // Each broadcast is handled before the next is sent, so with several referrers they
            // reach the receiver in the order given.
            shadowOf(getMainLooper()).idle();
        }
        // A one-element array lets the anonymous callback hand its result back, since it can only
        // capture effectively final locals.
        final String[] picked = new String[1];
        LauncherToInstallLoader.LoaderCallback callback = new LauncherToInstallLoader.LoaderCallback() {
            @Override
            public void onLoadingStateChange(long state) {
            }

            @Override
            public void onResult(String launcherPkgName) {
                picked[0] = launcherPkgName;
            }
        };
        new LauncherToInstallLoader(callback).startLoading();
        return picked[0];
    }

    @Test
    public void eachChannelLeadsToItsLauncherRule() throws Exception {
        assertEquals("launcher.organic", launcherAfter("utm_source=google-play&utm_medium=organic"));
        assertEquals("launcher.notset", launcherAfter("utm_source=(not set)&utm_medium=(not set)"));
        // The not-set referrer comes first and fb_ads_ second; expecting the fb launcher shows the
        // later matching referrer replaces the stored not-set channel.
        assertEquals("launcher.fb", launcherAfter("utm_source=(not set)&utm_medium=(not set)", "utm_source=fb_ads_"));
        // The source alone picks the kb rule here; the cpc medium does not change it.
        assertEquals("launcher.kb", launcherAfter("utm_source=theme_nokika_back_3&utm_medium=cpc"));
        // No utm_source: the organic fallback, not an error that stores nothing.
        assertEquals("launcher.organic", launcherAfter("utm_medium=cpc"));
    }
}
