/*
 * Matches when utm_source and utm_medium are both the literal "(not set)"; the parentheses are
 * compared as text because TextUtils.equals is used, not a regex.
 */
package com.bralerix.plugin.utils.referrer;

import android.text.TextUtils;

class NotSetChecker extends AbsBaseChecker{
    private final String UTM_SOURCE_NOT_SET = "(not set)";
    private final String UTM_MEDIUM_NOT_SET = "(not set)";

    NotSetChecker(ReferrerData data) {
        mData = data;
    }

    @Override
    boolean isMatch() {
        return mData != null && TextUtils.equals(UTM_SOURCE_NOT_SET,mData.mUtmSource) && TextUtils.equals(UTM_MEDIUM_NOT_SET,mData.mUtmMedium);
    }
}
