// Stand-in for the in-house analytics SDK com.common.track (not served): keeps events in memory
// and logs them; ReportEvent.sendAll logs and clears them.
package com.common.track;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Tracker {
    static final String TAG = "Tracker";

    /** One tracked event: category (the page or layout), item, action and the extra map. */
    public static final class Event {
        public final String category;
        public final String item;
        public final String action;
        public final Map<String, String> extra;

        Event(String category, String item, String action, Map<String, String> extra) {
            this.category = category == null ? "" : category;
            this.item = item == null ? "" : item;
            this.action = action == null ? "" : action;
            this.extra = extra == null ? Collections.<String, String>emptyMap()
                    : Collections.unmodifiableMap(new HashMap<>(extra));
        }

        @Override
        public String toString() {
            return category + "/" + item + "/" + action + " " + extra;
        }
    }

    private static final List<Event> sPending = new ArrayList<>();
    private static String sAppKey;

    private Tracker() {
    }

    public static void init(Context context, String appKey, String secret) {
        sAppKey = appKey;
        Log.i(TAG, "init appKey=" + appKey + (secret == null || secret.isEmpty() ? " (no secret)" : ""));
    }

    /** A bare event name; it is kept as the action. */
    public static void onEvent(Context context, String action) {
        add(null, null, action, null);
    }

    public static void onEvent(Context context, String category, String action) {
        add(category, null, action, null);
    }

    public static void onEvent(Context context, String category, String action, Map<String, String> extra) {
        add(category, null, action, extra);
    }

    public static void onEvent(Context context, String category, String item, String action,
                               Map<String, String> extra) {
        add(category, item, action, extra);
    }

    private static void add(String category, String item, String action, Map<String, String> extra) {
        Event event = new Event(category, item, action, extra);
        synchronized (sPending) {
            sPending.add(event);
        }
        Log.d(TAG, "event " + event + (sAppKey == null ? " (before init)" : ""));
    }

    /** The events kept and not yet sent, oldest first (a copy). */
    public static List<Event> getPendingEvents() {
        synchronized (sPending) {
            return new ArrayList<>(sPending);
        }
    }

    /** Removes and returns the kept events; used by ReportEvent.sendAll. */
    public static List<Event> takePendingEvents() {
        synchronized (sPending) {
            List<Event> out = new ArrayList<>(sPending);
            sPending.clear();
            return out;
        }
    }
}
