/*
 * Holds utm_source and utm_medium read from a parsed referrer map, and a missing key leaves that
 * field null. toString gives Object's default output, not the fields.
 */
package com.bralerix.plugin.utils.referrer;

import android.support.annotation.NonNull;

import java.util.Map;

class ReferrerData {

    final String mUtmSource;
    final String mUtmMedium;

    public ReferrerData(@NonNull Map<String, String> extractData) {
        mUtmSource = extractData.get("utm_source");
        mUtmMedium = extractData.get("utm_medium");

    }

    @Override
    public String toString() {
        return super.toString();
    }
}
