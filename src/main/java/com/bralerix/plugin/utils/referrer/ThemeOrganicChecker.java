/*
 * Matches a utm_source of exactly "google" or "google-play"; utm_medium is not checked.
 */
package com.bralerix.plugin.utils.referrer;

class ThemeOrganicChecker extends AbsUtmSourceExactMatchChecker {
    ThemeOrganicChecker(ReferrerData data) {
        super(data);
        mUtmSourcePossibleValue.add("google");
        mUtmSourcePossibleValue.add("google-play");
    }
}
