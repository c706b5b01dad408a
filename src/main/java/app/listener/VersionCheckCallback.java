/*
 * Handles the server's reply to the get_app_version request. Each returned version is compared
 * with the fixed build string 2.1.4: a match shows an "Up to date" toast, and anything else opens
 * the app's store page. Every outcome hides the shared BoostUi progress bar that
 * UpdateCheckClickListener made visible. Network failures and replies that are not a successful,
 * non-empty list all end in the same retry toast.
 */
package app.listener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.safedk.android.utils.Logger;
import com.torlenia.toxbooster.MainActivity;
import com.torlenia.toxbooster.component.article.ArticleResponse;

import app.gameicons.BoostUi;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class VersionCheckCallback implements Callback<ArticleResponse> {
    /**
     * Provides the context for toasts and the host activity used to launch the store page.
     */
    public final MainActivity activity;

    public VersionCheckCallback(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onFailure(Call<ArticleResponse> p, Throwable t) {
        MainActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(p, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        Log.d("Forum", t.toString());
        ProgressBar progressBar = BoostUi.progressBar;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        Toast.makeText(activity.getHostContext(), "Failed to connect server please try again", Toast.LENGTH_SHORT).show();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onResponse(Call<ArticleResponse> call, Response<ArticleResponse> response) {
        MainActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        ArticleResponse body = response.body();
        // String.valueOf turns a null body or message into "null", so only an exact "success"
        // continues. Any other outcome, including an HTTP error with no body, and a success with
        // an empty list, hides the progress bar and shows the failure toast.
        if (Intrinsics.areEqual(String.valueOf(body == null ? null : body.getMessage()), "success")) {
            Integer num = null;
            if (body != null) {
                List<ArticleResponse.Response> data = body.getData();
                if (data != null) {
                    num = Integer.valueOf(data.size());
                }
            }
            // If a success reply carries a null data list, num stays null and this check throws
            // instead of falling through to the failure toast.
            Intrinsics.checkNotNull(num);
            int intValue = num;
            int index = 0;
            // Every entry is checked, so a list with several entries gives one toast or store
            // launch per entry.
            while (index < intValue) {
                int next = index + 1;
                ArticleResponse.Response item = body.getData().get(index);
                // Logs the fixed build string next to the server value, so a mismatch can be
                // compared in logcat.
                Log.d("Version", "build: 2.1.4");
                Log.d("Version", String.valueOf(item.getApp_version()));
                if (Intrinsics.areEqual("2.1.4", String.valueOf(item.getApp_version()))) {
                    ProgressBar progressBar = BoostUi.progressBar;
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    Toast.makeText(activity.getHostContext(), "Up to date", Toast.LENGTH_SHORT).show();
                } else {
                    ProgressBar progressBar = BoostUi.progressBar;
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    String packageName = activity.getHostContext().getPackageName();
                    Intrinsics.checkNotNullExpressionValue(packageName, "mContext.packageName");
                    String url = Intrinsics.stringPlus("market://details?id=", packageName);
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    AppCompatActivity hostActivity = activity.hostActivity;
                    if (hostActivity == null) {
                        // hostActivity must be assigned before an outdated reply arrives, or this
                        // throws instead of opening the store.
                        Intrinsics.throwUninitializedPropertyAccessException("mActivity");
                        throw null;
                    }
                    safedkStartActivity(hostActivity, intent);
                }
                index = next;
            }
            if (intValue > 0) {
                return;
            }
        }
        ProgressBar progressBar = BoostUi.progressBar;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        Toast.makeText(activity.getHostContext(), "Failed to connect server please try again", Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts the intent on the given activity after logging through Logger, and ignores a null
     * intent. startActivity throws ActivityNotFoundException when no installed app handles the
     * market scheme.
     */
    public static void safedkStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }
}
