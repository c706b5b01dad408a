/*
 * Handles card taps for two adapters, chosen by kind. Kind 0 (ArticleAdapter) opens the article's
 * link with a VIEW intent after checking that it is a valid web URL. Kind 1 (AppAdapter) boosts
 * and launches any app except three PUBG package names; for those it switches the pager to page 1
 * and records the edition in the spinner and in preferences. The app path relies on static state
 * in BoostUi, GameIcon, PagerController and Preferences being set beforehand. Both launches go
 * through startActivityLogged.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.viewpager2.widget.ViewPager2;

import com.safedk.android.utils.Logger;
import com.skydoves.powerspinner.PowerSpinnerView;
import com.torlenia.toxbooster.service.BoostService;

import kotlin.jvm.internal.Intrinsics;

import app.util.BackgroundKiller;
import app.util.Preferences;
import app.gameicons.BoostUi;
import app.gameicons.GameIcon;
import app.gameicons.PagerController;

import java.util.List;

public final class ItemClickListener implements View.OnClickListener {
    /**
     * 0 selects the article branch and any other value the app branch; the constructors set it
     * only to 0 or 1.
     */
    public final int kind;
    /**
     * Typed as Object because it holds either adapter; onClick casts it by kind, so kind and owner
     * must always be set together.
     */
    public final Object owner;
    /**
     * Row index fixed when the holder was bound, used for the adapter's own list and, on the app
     * path, for GameIcon.installedPackages.
     */
    public final int position;

    public ItemClickListener(ArticleAdapter articleAdapter, int position) {
        this.kind = 0;
        this.owner = articleAdapter;
        this.position = position;
    }

    public ItemClickListener(AppAdapter appAdapter, int position) {
        this.kind = 1;
        this.owner = appAdapter;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                ArticleAdapter articleAdapter = (ArticleAdapter) this.owner;
                int i2 = this.position;
                Intrinsics.checkNotNullParameter(articleAdapter, "this$0");
                String link = articleAdapter.articles.get(i2).getLink();
                // A null link throws here before any intent is built.
                Intrinsics.checkNotNull(link);
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(link));
                // Both checks must pass, so a link with a scheme URLUtil accepts that does not
                // match Patterns.WEB_URL still gets the toast.
                if (URLUtil.isValidUrl(link) && Patterns.WEB_URL.matcher(link).matches()) {
                    Activity activity = articleAdapter.activity;
                    // With no activity set, a link that passed both checks is silently not opened.
                    if (activity != null) {
                        startActivityLogged(activity, intent);
                    }
                    return;
                }
                Toast.makeText(articleAdapter.context, "Sorry may article have broken links", Toast.LENGTH_SHORT).show();
                return;
            }
            default: {
                AppAdapter appAdapter = (AppAdapter) this.owner;
                int i3 = this.position;
                Intrinsics.checkNotNullParameter(appAdapter, "this$0");
                List<String> installed = GameIcon.installedPackages;
                Intrinsics.checkNotNull(installed);
                // The adapter's row index is used directly on installedPackages, so that list must
                // match the order of the adapter's GameIcon list; a shorter list throws
                // IndexOutOfBoundsException.
                appAdapter.packOptimize = installed;
                // any app other than the PUBG editions is boosted and launched directly
                if (!Intrinsics.areEqual(installed.get(i3), "com.tencent.ig")) {
                    List<String> list = appAdapter.packOptimize;
                    if (list == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("packOptimize");
                        throw null;
                    }
                    if (!Intrinsics.areEqual(list.get(i3), "com.pubg.krmobile")) {
                        List<String> list2 = appAdapter.packOptimize;
                        if (list2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("packOptimize");
                            throw null;
                        }
                        if (!Intrinsics.areEqual(list2.get(i3), "com.vng.pubgmobile")) {
                            List<String> packages = GameIcon.installedPackages;
                            Intrinsics.checkNotNull(packages);
                            appAdapter.packOptimize = packages;
                            CheckBox checkBox = BoostUi.autoBoostCheckBox;
                            // The chosen package is stored in GameIcon.selectedPackage before the
                            // boost step starts.
                            GameIcon.selectedPackage = packages.get(i3);
                            // autoBoostCheckBox must already be set, or this throws before any
                            // boost or launch.
                            Intrinsics.checkNotNull(checkBox);
                            // When checked, BoostService is started and the progress bar is shown
                            // for 2000 ms; when unchecked, BackgroundKiller.killBackgroundApps
                            // runs instead. The launch below follows in both cases.
                            if (checkBox.isChecked()) {
                                // Any failure to start the service is swallowed, so the progress
                                // bar and the launch still happen.
                                try {
                                    Log.d("DATA", "autoboost activated");
                                    Intent intent2 = new Intent(appAdapter.context, BoostService.class);
                                    appAdapter.activity.startService(intent2);
                                } catch (Exception unused) {
                                }
                                ProgressBar progressBar = BoostUi.progressBar;
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.VISIBLE);
                                }
                                Log.d("DATA", "autoboost: isOn");
                                // The callback reads BoostUi.progressBar again when it runs, so it
                                // hides whatever bar is stored at that moment and does nothing if
                                // it is null.
                                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                    if (BoostUi.progressBar != null) {
                                        BoostUi.progressBar.setVisibility(View.GONE);
                                    }
                                }, 2000L);
                            } else {
                                BackgroundKiller.killBackgroundApps(appAdapter.context);
                            }
                            PackageManager packageManager = appAdapter.context.getPackageManager();
                            List<String> list3 = appAdapter.packOptimize;
                            if (list3 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("packOptimize");
                                throw null;
                            }
                            // getLaunchIntentForPackage returns null for a package without a
                            // launcher entry; startActivityLogged then returns without starting
                            // anything.
                            Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(list3.get(i3));
                            // The launch is posted 2500 ms after the tap, which is 500 ms after
                            // the auto-boost progress bar is hidden.
                            new Handler(Looper.getMainLooper())
                                    .postDelayed(() -> startActivityLogged(appAdapter.activity,
                                    launchIntentForPackage), 2500L);
                            return;
                        }
                    }
                }
                // a PUBG edition: switch to the config page and remember the chosen edition
                try {
                    // All of this block runs inside a try that swallows every exception. If the
                    // pager, spinner or editor is missing, the method ends silently, possibly
                    // after the page has already switched.
                    List<String> list = appAdapter.packOptimize;
                    if (list == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("packOptimize");
                        throw null;
                    }
                    String packageName = list.get(i3);
                    ViewPager2 viewPager2 = PagerController.viewPager;
                    Intrinsics.checkNotNull(viewPager2);
                    // The pager moves to page 1 before the package is matched, so the switch
                    // happens even if a later step throws.
                    viewPager2.setCurrentItem(1);
                    List<String> list2 = appAdapter.packOptimize;
                    if (list2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("packOptimize");
                        throw null;
                    }
                    // Only these three names reach this block, so exactly one of the three checks
                    // matches: spinner index 0, 1 and 2 go with com.tencent.ig, com.pubg.krmobile
                    // and com.vng.pubgmobile.
                    if (Intrinsics.areEqual(list2.get(i3), "com.tencent.ig")) {
                        PowerSpinnerView powerSpinnerView = BoostUi.pubgTypeSpinner;
                        Intrinsics.checkNotNull(powerSpinnerView);
                        powerSpinnerView.selectItemByIndex(0);
                        SharedPreferences.Editor editor = Preferences.editor;
                        if (editor == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mEditor");
                            throw null;
                        }
                        editor.putString("pubg_version", "com.tencent.ig");
                        SharedPreferences.Editor editor2 = Preferences.editor;
                        if (editor2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mEditor");
                            throw null;
                        }
                        // commit writes synchronously, so "pubg_version" is stored before onClick
                        // returns.
                        editor2.commit();
                    }
                    List<String> list3 = appAdapter.packOptimize;
                    if (list3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("packOptimize");
                        throw null;
                    }
                    if (Intrinsics.areEqual(list3.get(i3), "com.pubg.krmobile")) {
                        PowerSpinnerView powerSpinnerView2 = BoostUi.pubgTypeSpinner;
                        Intrinsics.checkNotNull(powerSpinnerView2);
                        powerSpinnerView2.selectItemByIndex(1);
                        SharedPreferences.Editor editor3 = Preferences.editor;
                        if (editor3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mEditor");
                            throw null;
                        }
                        editor3.putString("pubg_version", "com.pubg.krmobile");
                        SharedPreferences.Editor editor4 = Preferences.editor;
                        if (editor4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mEditor");
                            throw null;
                        }
                        editor4.commit();
                    }
                    List<String> list4 = appAdapter.packOptimize;
                    if (list4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("packOptimize");
                        throw null;
                    }
                    if (Intrinsics.areEqual(list4.get(i3), "com.vng.pubgmobile")) {
                        PowerSpinnerView powerSpinnerView3 = BoostUi.pubgTypeSpinner;
                        Intrinsics.checkNotNull(powerSpinnerView3);
                        powerSpinnerView3.selectItemByIndex(2);
                        SharedPreferences.Editor editor5 = Preferences.editor;
                        if (editor5 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mEditor");
                            throw null;
                        }
                        editor5.putString("pubg_version", "com.vng.pubgmobile");
                        SharedPreferences.Editor editor6 = Preferences.editor;
                        if (editor6 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mEditor");
                            throw null;
                        }
                        editor6.commit();
                    }
                } catch (Exception unused2) {
                }
                return;
            }
        }
    }

    /**
     * Logs a fixed marker through Logger.d, then starts the activity only for a non-null intent,
     * which covers a package that has no launch intent.
     */
    public static void startActivityLogged(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
