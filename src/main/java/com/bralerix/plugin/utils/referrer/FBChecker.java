/*
 * The pattern has no wildcard, so utm_source must be exactly "fb_ads_".
 */
package com.bralerix.plugin.utils.referrer;

class FBChecker extends AbsUtmSourceExactMatchChecker {

    FBChecker(ReferrerData data) {
        super(data);

        mUtmSourcePossibleValue.add("fb_ads_");

    }
}
