/*
 * Dialog button handler that hides the shared BoostUi progress bar, if one has been set, and then
 * closes whichever dialog was clicked.
 */
package app.listener;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;

import app.gameicons.BoostUi;

public final class DismissDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * One shared instance is enough because the listener has no fields and gets everything it
     * needs from its arguments.
     */
    public static final DismissDialogClickListener instance = new DismissDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ProgressBar progressBar = BoostUi.progressBar;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        dialog.dismiss();
    }
}
