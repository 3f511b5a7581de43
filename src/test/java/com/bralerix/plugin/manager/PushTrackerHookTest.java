/*
 * Checks that push events sent to the SmartCross tracker reach the app's Tracker renamed. The
 * category becomes theme_push, the item is mapped through a table and the action is kept. In the
 * extras, msg_id is kept, count is dropped and pkgName is replaced by the app's own package name.
 */
package com.bralerix.plugin.manager;

import android.content.Context;
import android.os.Bundle;

import com.common.track.Tracker;
import com.smartcross.app.SmartCross;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PushTrackerHookTest {

    @Test
    public void pushEventsReachTheTrackerRenamed() {
        Context context = RuntimeEnvironment.getApplication();
        Bundle extra = new Bundle();
        extra.putString("msg_id", "7");
        extra.putInt("count", 2);
        extra.putString("pkgName", "other");
        // Each pair is the incoming item and the item expected after renaming; "close" keeps its
        // name.
        String[][] renamed = {{"receive", "notify_receive"}, {"notify", "notify_show"}, {"source", "notify_click"}, {"close", "close"}};
        for (String[] pair : renamed) {
            SmartCross.getConfigInstance().getTracker().onEventRealTime(context, "push", pair[0], "news", extra);
            List<Tracker.Event> events = Tracker.getPendingEvents();
            // Each send appends an event, so the last pending event is the one just sent.
            Tracker.Event last = events.get(events.size() - 1);
            assertEquals("theme_push/" + pair[1] + "/news", last.category + "/" + last.item + "/" + last.action);
            assertEquals("7", last.extra.get("msg_id"));
            assertNull(last.extra.get("count"));
            assertEquals(context.getPackageName(), last.extra.get("pkgName"));
        }
    }
}
