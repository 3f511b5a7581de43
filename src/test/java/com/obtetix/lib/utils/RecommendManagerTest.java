/*
 * Tests RecommendManager's caching of a recommendation list by key. A first fetch with a
 * ten-minute age limit reaches the local ThemeServer and is checked field by field. With the
 * server stopped, a second fetch under the same limit must yield the very same result object. A
 * forced fetch must go to the network and report a network error.
 */
package com.obtetix.lib.utils;

import com.obtetix.lib.App;
import com.obtetix.lib.R;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.model.RecommendList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.request.RecordingCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import themeserver.ThemeServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class RecommendManagerTest {

    @Test
    public void aListComesFromTheServerAndIsKeptUntilForcedWhileTheServerIsDown() throws Exception {
        App.init(RuntimeEnvironment.getApplication());
        String base = App.getContext().getString(R.string.server_base_url);
        ThemeServer.start(base);
        RecordingCallback<ResultData<RecommendList>> fetched = new RecordingCallback<>();
        // The last argument is an age limit in milliseconds: 10 minutes gives 600000.
        RecommendManager.getInstance().retrieveRecommend("DPVMuLDF8M", fetched, TimeUnit.MINUTES.toMillis(10));
        assertEquals("success", fetched.await().outcome);
        Recommend first = fetched.data.data.recommendList.get(0);
        assertEquals(2, fetched.data.data.recommendList.size());
        assertEquals("com.launcher.theme.forest", first.pkgName);
        assertEquals(base + "img/launcher.png", first.image);
        assertEquals("https://play.google.com/store/apps/details?id=com.launcher.theme.forest", first.url);

        ThemeServer.stop();
        RecordingCallback<ResultData<RecommendList>> cached = new RecordingCallback<>();
        RecommendManager.getInstance().retrieveRecommend("DPVMuLDF8M", cached, TimeUnit.MINUTES.toMillis(10));
        // There is no await before this check, so a cache hit is expected to be delivered by the
        // time the call returns, and as the same object.
        assertSame(fetched.data, cached.data);
        RecordingCallback<ResultData<RecommendList>> forced = new RecordingCallback<>();
        // true forces a network request even though the cached list is still fresh.
        RecommendManager.getInstance().retrieveRecommend("DPVMuLDF8M", forced, true);
        assertEquals("network error", forced.await().outcome);
    }
}
