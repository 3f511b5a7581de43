// Stand-in for the SmartCross push SDK com.smartcross.app (not served): the hook through which
// the SDK reports its events to the app.
package com.smartcross.app.report;

import android.content.Context;
import android.os.Bundle;

public final class Tracker {
    private Tracker() {
    }

    public interface TrackerHook {
        void onEventRealTime(Context context, String category, String action, String label, Bundle extra);
    }
}
