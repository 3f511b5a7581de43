// Stand-in for the in-house utility library com.common.util (not served): a log switch.
// Builder.setLogSwitch sets a process-wide switch at once; d/w log only while it is on.
package com.common.util;

import android.util.Log;

public final class LOG {
    private static volatile boolean sLogSwitch = true;

    private LOG() {
    }

    public static boolean isLogSwitchOn() {
        return sLogSwitch;
    }

    public static void d(String tag, String msg) {
        if (sLogSwitch) Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (sLogSwitch) Log.w(tag, msg);
    }

    public static final class Builder {
        public Builder() {
        }

        public Builder setLogSwitch(boolean on) {
            sLogSwitch = on;
            return this;
        }
    }
}
