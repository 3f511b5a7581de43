/*
 * Pins the matching rules of the referrer checkers, given ReferrerData built from a source and
 * medium or a raw referrer string. The exact checkers compare utm_source with no extra characters
 * before or after the pattern. The organic and not-set checkers need both source and medium. The
 * contain checkers look for a substring of the raw referrer. Every checker tried with null input
 * reports no match.
 */
package com.bralerix.plugin.utils.referrer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReferrerCheckersTest {

    /**
     * Both keys are always put, so a null medium reaches the checkers as a present key with a null
     * value.
     */
    private static ReferrerData data(String source, String medium) {
        Map<String, String> map = new HashMap<>();
        map.put("utm_source", source);
        map.put("utm_medium", medium);
        return new ReferrerData(map);
    }

    @Test
    public void exactMatchTakesWholeSourceAndDotStarSuffixes() {
        assertTrue(new KBChecker(data("kikaDetailDownload", null)).isMatch());
        // One extra trailing character fails, so the whole source must match, not just a prefix.
        assertFalse(new KBChecker(data("kikaDetailDownloadX", null)).isMatch());
        assertTrue(new KBChecker(data("theme_nokika_back_7", null)).isMatch());
        // A leading prefix fails too, so the pattern is tied to the start of the source.
        assertFalse(new KBChecker(data("x_theme_nokika_back_7", null)).isMatch());
        assertTrue(new FBChecker(data("fb_ads_", null)).isMatch());
        assertFalse(new PushChecker(data("Push", null)).isMatch());
        assertFalse(new KBChecker(null).isMatch());
    }

    @Test
    public void organicAndNotSetNeedSourceAndMedium() {
        assertTrue(new GoogleOrganicChecker(data("google-play", "organic")).isMatch());
        // The right source with the wrong medium is rejected, so both fields are compared.
        assertFalse(new GoogleOrganicChecker(data("google-play", "cpc")).isMatch());
        assertTrue(new NotSetChecker(data("(not set)", "(not set)")).isMatch());
        assertFalse(new NotSetChecker(data("(not set)", null)).isMatch());
        assertFalse(new NotSetChecker(null).isMatch());
    }

    @Test
    public void containCheckerLooksForSubstringOfRawReferrer() {
        assertTrue(new YouTubeChecker("utm_source=youtubeads_12").isMatch());
        // The bare word fails while youtubeads_12 passes, so the substring searched for is longer
        // than youtube alone.
        assertFalse(new YouTubeChecker("utm_source=youtube").isMatch());
        assertFalse(new AdsPlayloadChecker(null).isMatch());
    }
}
