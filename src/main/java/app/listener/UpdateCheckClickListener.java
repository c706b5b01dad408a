/*
 * Dialog button handler that starts an app-version check. It closes the dialog, shows the shared
 * BoostUi progress bar, and sends a get_app_version request through Retrofit. The reply goes to
 * VersionCheckCallback, which later hides the bar again on every outcome.
 */
package app.listener;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;

import com.torlenia.toxbooster.MainActivity;
import com.torlenia.toxbooster.component.article.ArticleRequest;
import com.torlenia.toxbooster.component.network.Retro;
import com.torlenia.toxbooster.component.network.ServerApi;

import app.gameicons.BoostUi;

import kotlin.jvm.internal.Intrinsics;

public final class UpdateCheckClickListener implements android.content.DialogInterface.OnClickListener {
    public final MainActivity activity;

    public UpdateCheckClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        dialog.dismiss();
        // A null bar is skipped, so the request is still sent even when no progress bar has been
        // registered.
        ProgressBar progressBar = BoostUi.progressBar;
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        ArticleRequest data = new ArticleRequest();
        data.setAction("get_app_version");
        // enqueue runs the call asynchronously, so onClick returns at once. A new Retro and a new
        // ServerApi proxy are built on each click.
        new Retro().getRetrofitInstance().create(ServerApi.class).getArticle(data).enqueue(new VersionCheckCallback(activity));
    }
}
