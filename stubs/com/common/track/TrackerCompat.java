// Stand-in for the in-house analytics SDK com.common.track (not served): the analytics service
// keeps each usage record (onUse) in memory and logs it; MoreTimeEvent.sendAll logs and clears them.
package com.common.track;

import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class TrackerCompat {
    private static final AnalyticsService sService = new AnalyticsService();

    private TrackerCompat() {
    }

    public static AnalyticsService getAnalyticsService() {
        return sService;
    }

    public static final class AnalyticsService {
        private final List<Bundle> mUses = new ArrayList<>();

        AnalyticsService() {
        }

        public void onUse(Bundle params) {
            Bundle copy = params == null ? new Bundle() : new Bundle(params);
            synchronized (mUses) {
                mUses.add(copy);
            }
            Log.d(Tracker.TAG, "use " + copy);
        }

        /** Removes and returns the kept usage records; used by MoreTimeEvent.sendAll. */
        public List<Bundle> takeUses() {
            synchronized (mUses) {
                List<Bundle> out = new ArrayList<>(mUses);
                mUses.clear();
                return out;
            }
        }
    }
}
