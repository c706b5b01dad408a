/*
 * Shows a splash screen and then hands control to MainActivity. onCreate first stores the shared
 * preferences and their editor in Preferences. It then binds the icon, version and title views,
 * animates the icon, and may start the AppLovin SDK. It also posts numbered LauncherStep tasks on
 * a main-thread Handler, with indices and delays chosen by the device language. If the launching
 * intent carries a true "saf" extra, it stores a request flag, forwards the extra to MainActivity
 * and finishes at once; otherwise launchMain posts one last step.
 */
package com.torlenia.toxbooster.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.applovin.sdk.AppLovinSdk;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.safedk.android.utils.Logger;
import com.torlenia.toxbooster.MainActivity;
import com.torlenia.toxbooster.R;

import config.AdConfig;

import kotlin.jvm.internal.Intrinsics;

import app.util.ConnectivityChecks;
import app.util.Preferences;

import java.util.Locale;

/**
 * Every view, the intent and the handler are public fields that stay null until onCreate assigns
 * them.
 */
public final class Launcher extends AppCompatActivity {

    /**
     * Read once in the constructor; onCreate compares it exactly with "in" to pick a step
     * schedule, so a locale change after construction is not seen.
     */
    public final String language;

    public TextView versionTextView;
    public ImageView splashIcon;
    public TextView titleTextView;
    /**
     * Built in onCreate; the saf branch adds its extras to this same object before starting it.
     */
    public Intent mainIntent;
    /**
     * Created in onCreate on the main looper; launchMain throws if it runs before onCreate has set
     * this field.
     */
    public Handler handler;

    @Override
    @SuppressLint("SetTextI18n")
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The preferences and a single editor are put into PrefsHolder before the layout is set.
        // Later code, including the "saf" branch below, reads Preferences.editor and throws if it
        // was never set. Mode 0 keeps the file private to the app.
        SharedPreferences sharedPreferences = getSharedPreferences("mypref", Context.MODE_PRIVATE);
        // checkNotNullExpressionValue throws with the given text as message if the call returned
        // null; the same check guards each lookup below.
        Intrinsics.checkNotNullExpressionValue(sharedPreferences, "mContext.getSharedPreferences(\"mypref\", 0)");
        Preferences.sharedPreferences = sharedPreferences;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Intrinsics.checkNotNullExpressionValue(editor, "mSharedPreferences.edit()");
        Preferences.editor = editor;

        // Must come before the findViewById calls, or they return null and the checks below throw.
        setContentView(R.layout.launcher_activity);

        View findViewById = findViewById(R.id.id_fps_icon);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.id_fps_icon)");
        // Throws ClassCastException if the layout uses a different view type for this id.
        splashIcon = (ImageView) findViewById;

        View findViewById2 = findViewById(R.id.id_version_app_splash);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(R.id.id_version_app_splash)");
        versionTextView = (TextView) findViewById2;

        View findViewById3 = findViewById(R.id.id_text_splash_title);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(R.id.id_text_splash_title)");
        titleTextView = (TextView) findViewById3;

        TextView versionText = versionTextView;
        // The else path throws through Intrinsics, and the throw null after it is never reached;
        // the same pattern guards every later field read.
        if (versionText != null) {
            versionText.setText("2.1.4");
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("textView");
            throw null;
        }
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        // Glide loads the drawable by its boxed resource id and puts it into the splash icon.
        RequestBuilder<Drawable> load = Glide.with(this).load(Integer.valueOf(R.drawable.icon));
        ImageView imageView = splashIcon;
        if (imageView != null) {
            load.into(imageView);
            ImageView imageView2 = splashIcon;
            if (imageView2 != null) {
                imageView2.startAnimation(loadAnimation);
                mainIntent = new Intent(this, MainActivity.class);
                // The SDK is started only when AdConfig.enabled is true and
                // ConnectivityChecks.isVpnActive returns false; its callback only logs.
                if (AdConfig.enabled && !ConnectivityChecks.isVpnActive(this)) {
                    AppLovinSdk.getInstance(this).setMediationProvider("MAX");
                    AppLovinSdk.initializeSdk(this, configuration -> Logger.d("AppLovin initialized"));
                }
                // The main looper makes every posted step run on the UI thread.
                handler = new Handler(Looper.getMainLooper());
                // Step 0 is posted for every language, 1000 ms from now.
                handler.postDelayed(new LauncherStep(this, 0), 1000);
                // "in" gets step 1 at 2000 ms and step 2 at 3500 ms; any other language gets step
                // 3 at 300 ms and step 4 at 3500 ms. Each delay counts from this moment, not from
                // the previous step.
                if (Intrinsics.areEqual(language, "in")) {
                    if (handler != null) {
                        handler.postDelayed(new LauncherStep(this, 1), 2000);
                        if (handler != null) {
                            handler.postDelayed(new LauncherStep(this, 2), 3500);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("handler");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("handler");
                        throw null;
                    }
                } else {
                    if (handler != null) {
                        handler.postDelayed(new LauncherStep(this, 3), 300);
                        if (handler != null) {
                            handler.postDelayed(new LauncherStep(this, 4), 3500);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("handler");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("handler");
                        throw null;
                    }
                }
                // A "saf" extra forwards the request to MainActivity right away.
                if (getIntent().getExtras() != null) {
                    Bundle extras = getIntent().getExtras();
                    Intrinsics.checkNotNull(extras);
                    // getBoolean returns false when the key is absent, so only an explicit true
                    // enters the branch.
                    Boolean valueOf = Boolean.valueOf(extras.getBoolean("saf"));
                    Boolean bool = Boolean.TRUE;
                    if (Intrinsics.areEqual(valueOf, bool)) {
                        Bundle bundle2 = new Bundle();
                        bundle2.putBoolean("saf", true);
                        Intent intent = mainIntent;
                        if (intent != null) {
                            intent.putExtras(bundle2);
                            // bool is Boolean.TRUE, so this check always passes.
                            if (bool != null) {
                                SharedPreferences.Editor editor2 = Preferences.editor;
                                if (editor2 != null) {
                                    editor2.putBoolean("req_saf_access", true);
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("mEditor");
                                    throw null;
                                }
                            }
                            SharedPreferences.Editor editor3 = Preferences.editor;
                            if (editor3 != null) {
                                // commit writes synchronously, so the flag is stored before
                                // MainActivity starts.
                                editor3.commit();
                                Intent intent2 = mainIntent;
                                if (intent2 != null) {
                                    startActivityLogged(this, intent2);
                                    // The return skips launchMain, so step 5 is never posted on
                                    // this path.
                                    finish();
                                    return;
                                }
                                Intrinsics.throwUninitializedPropertyAccessException("mainIntent");
                                throw null;
                            }
                            Intrinsics.throwUninitializedPropertyAccessException("mEditor");
                            throw null;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("mainIntent");
                        throw null;
                    }
                }
                launchMain();
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("iconSplash");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("iconSplash");
        throw null;
    }

    /**
     * Posts step 5 at 5000 ms, later than any other step (the latest of the others is 3500 ms). It
     * therefore runs last as long as the activity stays.
     */
    public final void launchMain() {
        if (handler != null) {
            handler.postDelayed(new LauncherStep(this, 5), 5000);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("handler");
            throw null;
        }
    }

    /**
     * Captures the default locale's language before onCreate runs.
     */
    public Launcher() {
        String language2 = Locale.getDefault().getLanguage();
        Intrinsics.checkNotNullExpressionValue(language2, "getDefault().language");
        this.language = language2;
    }

    // Logs the call through SafeDK before starting the activity; a null intent is ignored.
    public static void startActivityLogged(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
    public static final int DEFAULT_VALUE = 0;
}
