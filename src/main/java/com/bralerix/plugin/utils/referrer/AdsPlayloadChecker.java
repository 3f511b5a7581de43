/*
 * Matches any raw referrer containing "adsplayload", case-sensitively; the utm fields are not
 * consulted.
 */
package com.bralerix.plugin.utils.referrer;

import android.support.annotation.Nullable;

class AdsPlayloadChecker extends AbsReferrerContainChecker {
    AdsPlayloadChecker(@Nullable String referrer) {
        super(referrer);
        mReferrerContainData = "adsplayload";
    }
}
