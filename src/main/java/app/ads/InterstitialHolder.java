package app.ads;

import com.applovin.mediation.ads.MaxInterstitialAd;

/**
 * The interstitial that MainActivity loads and UiUpdateTask shows.
 */
public final class InterstitialHolder {
    public static MaxInterstitialAd interstitialAd;
}
