/*
 * Handles the reply to a config page request sent when the list is scrolled to its bottom, and
 * applies it to the page held in fragment. Both outcomes clear the page's loadingPage flag and
 * hide the shared BoostUi progress bar. On a success reply, configs whose names are long enough
 * and whose file, credit and preset fields are all present become ConfigPUBG entries appended to
 * the page's configList. Only then is the page number advanced and the adapter redrawn, so a
 * failed or rejected request leaves the same page to be asked for again.
 */
package app.boost;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.torlenia.toxbooster.component.network.ServerResponse;
import com.torlenia.toxbooster.models.ConfigPUBG;

import app.gameicons.BoostUi;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ConfigPageCallback implements Callback<ServerResponse> {
    /**
     * The page whose loadingPage, page, configList and adapter this callback updates; set once in
     * the constructor.
     */
    public final GfxFragment fragment;

    @Override // retrofit2.Callback
    public void onFailure(Call<ServerResponse> call, Throwable t) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(t, "t");
        // Cleared first so the next bottom-of-list scroll can send again; page is left alone, so
        // the same page number goes out next time.
        this.fragment.loadingPage = false;
        ProgressBar progressBar = BoostUi.progressBar;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        // A detached page has no context for the toast.
        if (this.fragment.isAdded()) {
            Toast.makeText(this.fragment.getContext(), "Failed to connect server please try again", Toast.LENGTH_SHORT).show();
        }
    }

    @Override // retrofit2.Callback
    @SuppressLint("NotifyDataSetChanged")
    public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        this.fragment.loadingPage = false;
        ServerResponse body = response.body();
        String noMessage = null;
        // String.valueOf turns a null body or a null message into "null", so only a literal
        // success message takes this branch.
        if (Intrinsics.areEqual(String.valueOf(body == null ? null : body.getMessage()), "success")) {
            List<ServerResponse.Config> data;
            ServerResponse.Config config;
            String configPubgName;
            // The first config's name is read only for the debug log; an empty or missing list
            // logs "null".
            if (body != null && (data = body.getData()) != null && !data.isEmpty() && (config = data.get(0)) != null) {
                configPubgName = config.getConfigPubgName();
            } else {
                configPubgName = null;
            }
            Log.d("GFX", String.valueOf(configPubgName));
            ProgressBar progressBar = BoostUi.progressBar;
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            List<ServerResponse.Config> data1;
            Integer size;
            if (body != null && (data1 = body.getData()) != null) {
                size = data1.size();
            } else {
                size = null;
            }
            // A success reply without a data list throws here, before page is advanced or the
            // adapter is told.
            Intrinsics.checkNotNull(size);
            int count = size;
            for (int index = 0; index < count; index++) {
                ServerResponse.Config item = body.getData().get(index);
                StringBuilder builder = new StringBuilder("\ud83d\udd25 ");
                String fullName = item.getConfigPubgName();
                // A config with a null name throws here and stops the loop: items already added
                // stay in configList, but page is not advanced.
                Intrinsics.checkNotNull(fullName);
                // Only names of at least 33 characters are listed
                if (fullName.length() < 33) {
                    continue;
                }
                // Example: a 40-character name keeps characters 0 to 26, so the title is the fixed
                // prefix, those 27 characters and "..."; a 33-character name is the shortest that
                // passes and loses its last 6 characters.
                String shortName = fullName.substring(0, 27);
                Intrinsics.checkNotNullExpressionValue(shortName, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                String title = builder.append(shortName).append("...").toString();
                String configPubgFileGraphics = item.getConfigPubgFileGraphics();
                String configPubgFileSav = item.getConfigPubgFileSav();
                String configPubgCredit = item.getConfigPubgCredit();
                String configPubgPresetFor = item.getConfigPubgPresetFor();
                // A config with a null file, credit or preset field is left out.
                if (configPubgFileSav == null || configPubgFileGraphics == null || configPubgCredit == null
                        || configPubgPresetFor == null) {
                    continue;
                }
                Intrinsics.checkNotNull(title);
                Intrinsics.checkNotNull(configPubgFileSav);
                Intrinsics.checkNotNull(configPubgFileGraphics);
                Intrinsics.checkNotNull(configPubgCredit);
                Intrinsics.checkNotNull(configPubgPresetFor);
                // The shortened title, not the full name, goes into the model.
                ConfigPUBG configPUBG = new ConfigPUBG(title, configPubgFileSav, configPubgFileGraphics, configPubgCredit,
                        configPubgPresetFor);
                String configPubgName2 = item.getConfigPubgName();
                Integer nameLength;
                if (configPubgName2 == null) {
                    nameLength = null;
                } else {
                    nameLength = configPubgName2.length();
                }
                Intrinsics.checkNotNull(nameLength);
                // contains compares by ConfigPUBG's equals, so a config already listed from an
                // earlier or repeated page is not added twice.
                if (nameLength.intValue() >= 33 && !this.fragment.configList.contains(configPUBG)) {
                    this.fragment.configList.add(configPUBG);
                }
            }
            GfxFragment gfxFragment = this.fragment;
            // Advanced only on success, so the next bottom scroll asks for the following page.
            gfxFragment.page++;
            // The adapter wraps configList itself, so this redraw shows the items just appended.
            gfxFragment.getConfigPubgAdapter().notifyDataSetChanged();
        } else {
            ProgressBar progressBar = BoostUi.progressBar;
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            // A non-success reply leaves page and configList as they were and logs the server
            // message, or "null" when there is no body.
            Log.e("GFX", String.valueOf(body != null ? body.getMessage() : noMessage));
        }
    }

    public ConfigPageCallback(GfxFragment gfxFragment) {
        this.fragment = gfxFragment;
    }
}
