// Stand-in for SafeDK's logger (com.safedk.android.utils.Logger): writes to android.util.Log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    private Logger() {
    }

    public static void d(String msg) {
        Log.d("SafeDK", String.valueOf(msg));
    }
}
