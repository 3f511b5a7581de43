/*
 * Checks that the recommended themes fetched from the local ThemeServer leave out packages already
 * installed on the device. The test alternates 5 ms sleeps with main-looper idles until the
 * callback has added something, for at most 1000 rounds, about 5 s of sleeping. The server is
 * stopped in a finally block, so a failure or timeout does not leave it running.
 */
package com.bralerix.plugin.dashboard;

import android.content.pm.PackageInfo;

import com.obtetix.lib.App;
import com.obtetix.lib.R;
import com.obtetix.lib.kika.model.Recommend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import themeserver.ThemeServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardRecommendHelperTest {

    @Test
    public void recommendedThemesLeaveOutInstalledPackages() throws Exception {
        // App.init hands the library the context that App.getContext returns below.
        App.init(RuntimeEnvironment.getApplication());
        PackageInfo rose = new PackageInfo();
        rose.packageName = "com.launcher.theme.rose";
        // rose is installed through the shadow package manager, so the helper sees it as present.
        shadowOf(App.getContext().getPackageManager()).installPackage(rose);
        ThemeServer.start(App.getContext().getString(R.string.server_base_url));
        final List<String> packages = new ArrayList<>();
        try {
            DashboardRecommendHelper.INSTANCE.retrieveRecommendTheme(-1, new DashboardRecommendHelper.RecommendCallback<ArrayList<Recommend>>() {
                @Override
                public void onResult(ArrayList<Recommend> result) {
                    for (Recommend recommend : result) {
                        packages.add(recommend.pkgName);
                    }
                }

                @Override
                public void onFail(Throwable error) {
                    // A failure is added to the list as text, so the wait loop ends and the
                    // assertion below prints the error.
                    packages.add("failed: " + error);
                }
            }, true);
            for (int i = 0; i < 1000 && packages.isEmpty(); i++) {
                Thread.sleep(5);
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
        } finally {
            ThemeServer.stop();
        }
        // The hot list is neon, ocean, rose and sunset; rose is installed.
        assertEquals("[com.launcher.theme.neon, com.launcher.theme.ocean, com.launcher.theme.sunset]", packages.toString());
    }
}
