package app.util;

import android.content.SharedPreferences;

/**
 * The app's shared preferences and their one editor, set by the Launcher before any screen runs.
 */
public final class Preferences {
    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor editor;
}
