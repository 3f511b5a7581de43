// Stand-in for the Google Mobile Ads SDK (play-services-ads 17, not served here): AdRequest, the
// options of one ad load. It only keeps the test devices it is given; no request goes out.
package com.google.android.gms.ads;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Set<String> testDevices;

    private AdRequest(Builder builder) {
        testDevices = Collections.unmodifiableSet(new LinkedHashSet<>(builder.testDevices));
    }

    public static final class Builder {
        private final Set<String> testDevices = new LinkedHashSet<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
