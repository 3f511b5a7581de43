/*
 * Matches a utm_source equal in full to any of four literal values; none of them holds regex
 * metacharacters.
 */
package com.bralerix.plugin.utils.referrer;

class HiFontChecker extends AbsUtmSourceExactMatchChecker {
    HiFontChecker(ReferrerData data) {
        super(data);
        mUtmSourcePossibleValue.add("字");
        mUtmSourcePossibleValue.add("フォントバトラー");
        mUtmSourcePossibleValue.add("트 집사");
        mUtmSourcePossibleValue.add("Hifont");
    }
}
