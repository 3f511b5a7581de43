/*
 * Matches any raw referrer containing "youtubeads", whatever the utm fields hold.
 */
package com.bralerix.plugin.utils.referrer;

import android.support.annotation.Nullable;

class YouTubeChecker extends AbsReferrerContainChecker {
    YouTubeChecker(@Nullable String referrer) {
        super(referrer);
        mReferrerContainData = "youtubeads";
    }
}
