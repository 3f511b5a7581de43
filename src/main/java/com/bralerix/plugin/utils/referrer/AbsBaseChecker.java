/*
 * Base for the referrer checkers: subclasses fill mData or mReferrer, both null by default, and
 * isMatch tests them.
 */
package com.bralerix.plugin.utils.referrer;

import android.support.annotation.Nullable;

abstract class AbsBaseChecker {
    @Nullable
    ReferrerData mData;
    @Nullable
    String mReferrer;

    AbsBaseChecker() {
        mData = null;
        mReferrer = null;
    }

    abstract boolean isMatch();
}
