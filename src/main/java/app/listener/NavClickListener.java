/*
 * Lets a single click-listener class drive two actions of the given MainActivity, with the action
 * chosen by a mode fixed when the listener is built.
 */
package app.listener;

import android.app.Activity;
import android.view.View;

import com.torlenia.toxbooster.MainActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Click listener for the main activity: mode 0 closes the task, any other mode
 * shows the update dialog.
 *
 * @see MainActivity
 */
public final class NavClickListener implements View.OnClickListener {
    /**
     * Only 0 has its own behaviour; case 1 and the default branch make the same call, so any
     * nonzero value acts as 1.
     */
    public final int mode;

    public final MainActivity activity;

    public NavClickListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                Activity activity = this.activity;
                // Throws at once if the captured activity is null, rather than failing later
                // inside the call.
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Finishes the activity and also removes its task from the recent-apps list.
                activity.finishAndRemoveTask();
                return;
            }
            case 1: {
                MainActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.showUpdateDialog();
                return;
            }
            default: {
                MainActivity activity = this.activity;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.showUpdateDialog();
            }
        }
    }
}
