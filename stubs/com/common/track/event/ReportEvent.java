// Stand-in for the in-house analytics SDK com.common.track (not served): "sends" the events kept
// by Tracker by logging them, then clears them.
package com.common.track.event;

import android.content.Context;
import android.util.Log;

import com.common.track.Tracker;

import java.util.List;

public final class ReportEvent {
    private ReportEvent() {
    }

    public static void sendAll(Context context) {
        List<Tracker.Event> events = Tracker.takePendingEvents();
        for (Tracker.Event event : events) {
            Log.i("ReportEvent", "send " + event);
        }
        if (!events.isEmpty()) {
            Log.i("ReportEvent", "sent " + events.size() + " event(s)");
        }
    }
}
