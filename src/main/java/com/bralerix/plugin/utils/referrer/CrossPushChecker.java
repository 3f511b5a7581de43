/*
 * Matches only a utm_source exactly equal to "CrossPush", case-sensitive.
 */
package com.bralerix.plugin.utils.referrer;

class CrossPushChecker extends AbsUtmSourceExactMatchChecker {
    CrossPushChecker(ReferrerData data) {
        super(data);
        mUtmSourcePossibleValue.add("CrossPush");
    }
}
