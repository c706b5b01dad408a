package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;

/**
 * The main activity, its context and the document tree (Android/data) that the import writes into.
 */
@SuppressLint("StaticFieldLeak")
public final class AppContext {
    public static Activity activity;
    public static Context context;
    public static Uri treeUri;
}
