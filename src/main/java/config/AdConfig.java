package config;

import java.util.Locale;

/**
 * Ad and language settings read by the splash, the interstitial and the server requests.
 */
public final class AdConfig {
    /** True: the app shows ads through the ad SDK. */
    public static boolean enabled = true;
    /** The device's language code, sent to the server as "lang". */
    public static String language = Locale.getDefault().getLanguage();
}
