/*
 * Matches when utm_source fits any pattern that a subclass adds to mUtmSourcePossibleValue. Each
 * entry is a regex applied with String.matches, so it must cover the whole value. Example:
 * "theme_nokika_back_7" fits "theme_nokika_back_.*", while "kikaDetailDownload2" does not fit
 * "kikaDetailDownload".
 */
package com.bralerix.plugin.utils.referrer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

abstract class AbsUtmSourceExactMatchChecker extends AbsBaseChecker {

    @NonNull
    protected List<String> mUtmSourcePossibleValue;

    AbsUtmSourceExactMatchChecker(@Nullable ReferrerData data) {
        mUtmSourcePossibleValue = new ArrayList<>();
        mData = data;
    }

    @Override
    boolean isMatch() {
        if (mData != null && mData.mUtmSource != null) {
            for (String start : mUtmSourcePossibleValue) {
                // With null data or no utm_source nothing matches and the loop is skipped.
                if (mData.mUtmSource.matches(start)) return true;
            }
        }
        return false;
    }
}
