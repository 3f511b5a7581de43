// Stand-in for the in-house analytics SDK com.common.track (not served): "sends" the usage
// records kept by TrackerCompat's analytics service by logging them, then clears them.
package com.common.track.event;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.common.track.TrackerCompat;

import java.util.List;

public final class MoreTimeEvent {
    private MoreTimeEvent() {
    }

    public static void sendAll(Context context) {
        List<Bundle> uses = TrackerCompat.getAnalyticsService().takeUses();
        for (Bundle use : uses) {
            Log.i("MoreTimeEvent", "send " + use);
        }
        if (!uses.isEmpty()) {
            Log.i("MoreTimeEvent", "sent " + uses.size() + " usage record(s)");
        }
    }
}
