// Stand-in for AppLovin MAX's interstitial ad (com.applovin.mediation.ads.MaxInterstitialAd): no ad is ever served.
package com.applovin.mediation.ads;

import android.app.Activity;

public class MaxInterstitialAd {
    private final String adUnitId;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    /** Does nothing: no ad ever loads. */
    public void loadAd() {
    }

    /** Does nothing: there is never an ad to show. */
    public void showAd() {
    }

    /** Always false, since no ad is ever served. */
    public boolean isReady() {
        return false;
    }
}
