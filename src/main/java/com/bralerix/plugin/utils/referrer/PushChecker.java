/*
 * Matches only a utm_source exactly equal to "push", in lowercase.
 */
package com.bralerix.plugin.utils.referrer;

class PushChecker extends AbsUtmSourceExactMatchChecker {
    PushChecker(ReferrerData data) {
        super(data);
        mUtmSourcePossibleValue.add("push");
    }
}
