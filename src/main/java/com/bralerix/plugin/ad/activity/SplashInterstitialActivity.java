/*
 * Shows the same branded interstitial as the emoji activity. The ad unit id is looked up through
 * AdManager instead of being fixed, and closing the activity reports back to AdManager.
 */
package com.bralerix.plugin.ad.activity;

import com.obtetix.lib.ad.activities.MADAdmobBrandInterstitialActivity;
import com.bralerix.plugin.R;
import com.bralerix.plugin.manager.AdManager;

public class SplashInterstitialActivity extends MADAdmobBrandInterstitialActivity {
    @Override
    protected String getAdId() {
        // The id is resolved each time the base activity asks for it, using this activity as the
        // context.
        return AdManager.getMainAdId(this);
    }

    @Override
    protected String getDisplayString() {
        return getString(R.string.app_name);
    }

    @Override
    protected int getDisplayIconId() {
        return R.drawable.ic_icon;
    }

    @Override
    public void finish() {
        // The parent finish runs first, so the activity is already finishing when AdManager is
        // told the main ad has closed.
        super.finish();
        // Tells the showMainAd caller that the opening ad has closed.
        AdManager.getInstance().onMainAdClosed();
    }
}
