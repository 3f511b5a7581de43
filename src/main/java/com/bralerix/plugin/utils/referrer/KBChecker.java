/*
 * Matches four exact download source names and five prefixes written as regexes ending in ".*".
 * Example: "keyboard_not_install_push_v2" matches by prefix, while "kikaDirectDownload_x" fails
 * because that entry has no wildcard.
 */
package com.bralerix.plugin.utils.referrer;

class KBChecker extends AbsUtmSourceExactMatchChecker {
    KBChecker(ReferrerData data) {
        super(data);
        mUtmSourcePossibleValue.add("emojiProDetailDownload");
        mUtmSourcePossibleValue.add("emojiProDirectDownload");
        mUtmSourcePossibleValue.add("kikaDetailDownload");
        mUtmSourcePossibleValue.add("kikaDirectDownload");

        mUtmSourcePossibleValue.add("theme_kbtheme_launcher_tab.*");
        mUtmSourcePossibleValue.add("theme_nokika_back_.*");
        mUtmSourcePossibleValue.add("theme_shortcut_launcher_tab_pic.*");
        mUtmSourcePossibleValue.add("theme_theme_apply_launcher_guess.*");
        mUtmSourcePossibleValue.add("keyboard_not_install_push.*");
    }
}
