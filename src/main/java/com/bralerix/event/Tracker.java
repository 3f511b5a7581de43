package com.bralerix.event;

import java.util.HashMap;

/** The app's tracking helpers; Extra is the extra map passed to com.common.track.Tracker.onEvent. */
public final class Tracker {
    private Tracker() {
    }

    public static class Extra extends HashMap<String, String> {
        private static final long serialVersionUID = 1L;

        public Extra() {
        }
    }
}
