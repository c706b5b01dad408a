/*
 * Runs a background loop that posts a BoostTask with mode 1 to the fragment's activity on the UI
 * thread.
 */
package app.boost;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;

import androidx.annotation.RequiresApi;

import kotlin.jvm.internal.Intrinsics;

public final class RefreshThread extends Thread {

    public final BoostFragment fragment;
    public RefreshThread(BoostFragment fragment) {
        this.fragment = fragment;
    }

    // Posts a refresh to the UI thread every five seconds until interrupted.
    @SuppressLint("NotifyDataSetChanged")
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void run() {
        while (true) {
            try {
                if (isInterrupted()) {
                    break;
                }
                sleep(5000);
            } catch (InterruptedException unused) {
                // An interrupt that arrives during the sleep also ends the loop.
                break;
            }
            try {
                Activity activity = fragment.getActivity();
                // If the fragment has no activity, this throws, the catch below swallows it, and
                // the loop keeps running.
                Intrinsics.checkNotNull(activity);
                activity.runOnUiThread(new BoostTask(fragment, 1));
            } catch (Exception unused2) {}
        }
    }
}
