/*
 * Matches only a utm_source of exactly "HI Locker", including the space and case.
 */
package com.bralerix.plugin.utils.referrer;

class HiLockerChecker extends AbsUtmSourceExactMatchChecker {
    HiLockerChecker(ReferrerData data) {
        super(data);

        mUtmSourcePossibleValue.add("HI Locker");

    }
}
