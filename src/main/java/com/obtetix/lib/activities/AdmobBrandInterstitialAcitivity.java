package com.obtetix.lib.activities;

import com.obtetix.lib.Config;
import com.obtetix.lib.ad.MADConfig;
import com.obtetix.lib.ad.activities.MADAdmobBrandInterstitialActivity;

/**
 * The library's brand interstitial: shows the cached native ad of the unit in "extra_show_id"
 * under the host's product name and icon.
 */
public class AdmobBrandInterstitialAcitivity extends MADAdmobBrandInterstitialActivity {
    @Override
    protected String getAdId() {
        return getIntent().getStringExtra("extra_show_id");
    }

    @Override
    protected String getDisplayString() {
        return Config.getProductName();
    }

    @Override
    protected int getDisplayIconId() {
        return MADConfig.getAppIconRes();
    }
}
