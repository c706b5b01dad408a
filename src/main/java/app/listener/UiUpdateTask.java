/*
 * Runs one of three UI actions on a MainActivity as a plain Runnable, with the action picked by a
 * mode fixed at construction. The two progress-bar modes read the activity's own progressBar
 * field, so that field must be assigned before the task runs. The ad mode reads the preferences
 * held by Preferences and the interstitial held by InterstitialHolder. Both must already be
 * initialised, or the task throws instead of silently doing nothing.
 */
package app.listener;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ProgressBar;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.torlenia.toxbooster.MainActivity;

import kotlin.jvm.internal.Intrinsics;

import app.util.Preferences;
import app.util.ConnectivityChecks;

import config.AdConfig;
import app.ads.InterstitialHolder;

/**
 * Runnable that shows the progress bar (mode 0), hides it (mode 1), or otherwise
 * shows the interstitial ad when it is allowed and ready.
 *
 * @see AdConfig
 * @see MainActivity
 */
public final class UiUpdateTask implements Runnable {
    /**
     * 0 shows the bar, 1 hides it, and every other value, negative ones included, takes the ad
     * branch.
     */
    public final int mode;

    public final MainActivity activity;

    public UiUpdateTask(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                MainActivity showingActivity = this.activity;
                Intrinsics.checkNotNullParameter(showingActivity, "this$0");
                ProgressBar progressBar = showingActivity.progressBar;
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    return;
                } else {
                    // A null field means progressBar was never assigned. This throws
                    // UninitializedPropertyAccessException, so the throw null after it is never
                    // reached.
                    Intrinsics.throwUninitializedPropertyAccessException("mProgressBar");
                    throw null;
                }
            case 1:
                MainActivity hidingActivity = this.activity;
                Intrinsics.checkNotNullParameter(hidingActivity, "this$0");
                ProgressBar progressBar2 = hidingActivity.progressBar;
                if (progressBar2 != null) {
                    progressBar2.setVisibility(View.GONE);
                    return;
                } else {
                    // Same unassigned-field failure as the show branch.
                    Intrinsics.throwUninitializedPropertyAccessException("mProgressBar");
                    throw null;
                }
            default:
                MainActivity adActivity = this.activity;
                Intrinsics.checkNotNullParameter(adActivity, "this$0");
                SharedPreferences sharedPreferences = Preferences.sharedPreferences;
                if (sharedPreferences == null) {
                    // Preferences.sharedPreferences must be set up before any ad-mode task runs.
                    Intrinsics.throwUninitializedPropertyAccessException("mSharedPreferences");
                    throw null;
                }
                // The ad is skipped when the req_saf_access flag is true, when AdConfig.enabled is
                // false, or while a VPN is active. A missing req_saf_access key reads as false and
                // so does not block the ad.
                if (!sharedPreferences.getBoolean("req_saf_access", false) && AdConfig.enabled && !ConnectivityChecks.isVpnActive(adActivity.getHostContext())) {
                    MaxInterstitialAd interstitialAd = InterstitialHolder.interstitialAd;
                    if (interstitialAd == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("interstitialAd");
                        throw null;
                    }
                    // An ad that is still loading is skipped, not queued, and the task does not
                    // retry, so the next ad-mode run is the next chance to show it.
                    if (interstitialAd.isReady()) {
                        interstitialAd.showAd();
                    }
                }
                return;
        }
    }
}
