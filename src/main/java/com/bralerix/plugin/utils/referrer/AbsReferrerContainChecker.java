/*
 * Matches when the raw referrer string contains the subclass's marker text; a null or empty
 * referrer or marker never matches. Example: "a=1&youtubeads=2" contains "youtubeads".
 */
package com.bralerix.plugin.utils.referrer;

import android.support.annotation.Nullable;
import android.text.TextUtils;

abstract class AbsReferrerContainChecker extends AbsBaseChecker{

    @Nullable
    protected String mReferrerContainData;

    AbsReferrerContainChecker(@Nullable String referrer) {
        mReferrerContainData = null;
        mReferrer = referrer;
    }

    @Override
    boolean isMatch() {
        return !TextUtils.isEmpty(mReferrer) && !TextUtils.isEmpty(mReferrerContainData) && mReferrer.contains(mReferrerContainData);
    }
}
