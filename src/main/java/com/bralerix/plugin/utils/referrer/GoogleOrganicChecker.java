/*
 * Matches when utm_source is "google-play" and utm_medium is "organic". TextUtils.equals is
 * null-safe, so missing fields or null data give false.
 */
package com.bralerix.plugin.utils.referrer;

import android.text.TextUtils;

class GoogleOrganicChecker extends AbsBaseChecker {
    private final String UTM_SOURCE_GOOGLE_PLAY = "google-play";
    private final String UTM_MEDIUM_ORGANIC = "organic";
    GoogleOrganicChecker(ReferrerData data) {
        mData = data;
    }

    @Override
    boolean isMatch() {
        return mData != null && TextUtils.equals(UTM_SOURCE_GOOGLE_PLAY,mData.mUtmSource) && TextUtils.equals(UTM_MEDIUM_ORGANIC,mData.mUtmMedium);
    }
}
