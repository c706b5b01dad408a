/*
 * Tells the user how a bug report request ended, with a success or failure toast, and hides the
 * shared BoostUi progress bar on every outcome. The page it holds is used only for the toasts'
 * context.
 */
package app.boost;

import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.torlenia.toxbooster.component.network.ReportBugsResponse;

import app.gameicons.BoostUi;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ReportBugCallback implements Callback<ReportBugsResponse> {
    /**
     * Read only for getContext when showing toasts.
     */
    public final GfxFragment fragment;

    public ReportBugCallback(GfxFragment gfxFragment) {
        this.fragment = gfxFragment;
    }

    @Override // retrofit2.Callback
    public void onFailure(Call<ReportBugsResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        Log.d("REPORT", String.valueOf(t.getMessage()));
        // A transport failure shows the same text as a rejected report; its message is only
        // logged.
        Toast.makeText(this.fragment.getContext(), "Report failed please try again", Toast.LENGTH_SHORT).show();
        ProgressBar progressBar = BoostUi.progressBar;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override // retrofit2.Callback
    public void onResponse(Call<ReportBugsResponse> call, Response<ReportBugsResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        ReportBugsResponse body = response.body();
        ProgressBar progressBar;
        // A null body or null message becomes "null", so it counts as a failed report.
        if (Intrinsics.areEqual(String.valueOf(body == null ? null : body.getMessage()), "success")) {
            Toast.makeText(this.fragment.getContext(), "Report Success", Toast.LENGTH_SHORT).show();
            progressBar = BoostUi.progressBar;
            // The returns in both branches only skip hiding a progress bar that does not exist;
            // the toast has already been shown.
            if (progressBar == null) {
                return;
            }
        } else {
            Toast.makeText(this.fragment.getContext(), "Report failed please try again", Toast.LENGTH_SHORT).show();
            progressBar = BoostUi.progressBar;
            if (progressBar == null) {
                return;
            }
        }
        progressBar.setVisibility(View.GONE);
    }
}
