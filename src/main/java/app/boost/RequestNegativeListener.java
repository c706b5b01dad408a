package app.boost;

import android.content.DialogInterface;
import android.content.Intent;

import com.torlenia.toxbooster.activity.Launcher;

import app.util.AppContext;

/**
 * The access dialog's granting button: restarts through the Launcher with saf=true, which opens
 * the folder picker in MainActivity.
 */
public final class RequestNegativeListener implements DialogInterface.OnClickListener {
    public static final RequestNegativeListener instance = new RequestNegativeListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(AppContext.activity, Launcher.class);
        intent.putExtra("saf", true);
        Launcher.startActivityLogged(AppContext.activity, intent);
    }
}
