package com.bralerix.plugin.ad;

/**
 * What a caller of AdManager hears about the opening ad: its load, and, once shown, its opening,
 * clicks and closing.
 */
public interface AdListener {
    void onAdLoaded();

    void onAdStartLoad(boolean b);

    void onAdLoadFailed();

    void onAdClosed();

    void onAdClicked();

    void onAdOpened();
}
