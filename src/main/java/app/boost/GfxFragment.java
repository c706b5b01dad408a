/*
 * Shows a pageable list of graphics configs fetched from the server, plus an admin message taken
 * from the current article. onCreate checks for a VPN and connectivity, then starts loadConfigPage
 * and loadAdminMessage; onViewCreated builds the adapter over configList, wires the list, spinner
 * and report button, and installs a scroll listener that requests further pages through
 * ConfigPageCallback. The page counter, the loadingPage flag and the one shared configRequest
 * coordinate these requests so only one config page is in flight at a time. Failed first loads and
 * article loads are retried after a delay while the page stays attached.
 */
package app.boost;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skydoves.powerspinner.PowerSpinnerView;
import com.torlenia.toxbooster.R;
import com.torlenia.toxbooster.component.article.ArticleRequest;
import com.torlenia.toxbooster.component.article.ArticleResponse;
import com.torlenia.toxbooster.component.network.ConfigRequest;
import com.torlenia.toxbooster.component.network.Retro;
import com.torlenia.toxbooster.component.network.ServerApi;
import com.torlenia.toxbooster.component.network.ServerResponse;
import com.torlenia.toxbooster.models.ConfigPUBG;

import app.gameicons.BoostUi;
import app.ui.ConfigAdapter;
import app.util.ConnectivityChecks;
import app.util.Preferences;
import config.AdConfig;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class GfxFragment extends Fragment {
    /** A failed request is sent again after this many milliseconds, while the page is attached. */
    public static final long RETRY_DELAY_MS = 3000;
    /**
     * Number of the config page to ask for next. loadConfigPage adds one before sending and each
     * success adds one more; a failed first load resets it to 0. Example: from 0 the first request
     * asks for page 1, success leaves 2, and the scroll listener then sends 2 as is.
     */
    public int page;
    /**
     * Set while a config page request is in flight or waits for its retry, so that scrolling sends
     * no second one.
     */
    public boolean loadingPage;
    /**
     * Built in onViewCreated over configList; getConfigPubgAdapter throws until then, so a config
     * response must not reach it before the view exists.
     */
    public ConfigAdapter configPubgAdapter;
    /**
     * Set in onCreate and used for the layout manager and the adapter in onViewCreated.
     */
    public Context context;
    /**
     * Views found by id for _$_findCachedViewById; emptied in onDestroyView so views of a
     * destroyed layout are not returned.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * One request object shared by the config and status calls; each caller sets action, and for
     * config calls page, just before sending.
     */
    public final ConfigRequest configRequest = new ConfigRequest();
    /**
     * Backing list of the adapter; responses only append to it, and nothing here removes items.
     */
    public final List<ConfigPUBG> configList = new ArrayList<>();

    /**
     * Fetches the articles in AdConfig.language and shows the current one as the admin message; a
     * failed request is retried until one gets a reply or the page detaches.
     */
    public final void loadAdminMessage() {
        // Only changes the action on the shared request; loadConfigPage and the scroll listener
        // set it back to getconfig before their own sends.
        this.configRequest.setAction("get_app_status");
        ArticleRequest articleRequest = new ArticleRequest();
        articleRequest.setAction("get_article");
        articleRequest.setLanguage(AdConfig.language);
        new Retro().getRetrofitInstance().create(ServerApi.class).getArticle(articleRequest)
                .enqueue(new Callback<ArticleResponse>() {
            @Override // retrofit2.Callback
            public void onFailure(Call<ArticleResponse> call, Throwable t) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(t, "t");
                // Any failure sends the same article request again after RETRY_DELAY_MS, unless
                // the page has been detached by then.
                Log.d("Forum", t.toString());
                GfxFragment fragment = GfxFragment.this;
                // Posted to the main looper, so the retry and its isAdded check run on the UI
                // thread.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (fragment.isAdded()) {
                        fragment.loadAdminMessage();
                    }
                }, RETRY_DELAY_MS);
            }

            @Override // retrofit2.Callback
            @SuppressLint("NotifyDataSetChanged")
            public void onResponse(Call<ArticleResponse> call, Response<ArticleResponse> response) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                ArticleResponse body = response.body();
                // A null body or message becomes "null" here, so anything but success is dropped
                // with no retry.
                if (Intrinsics.areEqual(String.valueOf(body == null ? null : body.getMessage()), "success")) {
                    Integer size;
                    List<ArticleResponse.Response> data;
                    if (body != null && (data = body.getData()) != null) {
                        size = data.size();
                    } else {
                        size = null;
                    }
                    // A success reply with no data list throws here.
                    Intrinsics.checkNotNull(size);
                    int count = size;
                    for (int index = 0; index < count; index++) {
                        ArticleResponse.Response article = body.getData().get(index);
                        // Boolean.parseBoolean is true only for "true" in any letter case; null or
                        // other text skips the article. When several articles are current, each is
                        // stored and shown in turn, and the last one wins.
                        if (Boolean.parseBoolean(article.is_current_status())) {
                            String articleContent = article.getArticle_content();
                            SharedPreferences.Editor editor = Preferences.editor;
                            // Preferences must be set up before this reply arrives; a null editor
                            // throws.
                            if (editor == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mEditor");
                                throw null;
                            }
                            editor.putString("admin_message", articleContent);
                            SharedPreferences.Editor editor2 = Preferences.editor;
                            if (editor2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("mEditor");
                                throw null;
                            }
                            // commit writes synchronously before the text view is updated. Once
                            // the page's view is gone, the message is only stored.
                            editor2.commit();
                            // Null before the view exists or after it is gone, and setText is then
                            // skipped.
                            AppCompatTextView adminMessage = (AppCompatTextView) GfxFragment.this._$_findCachedViewById(R.id.id_admin_message);
                            if (adminMessage != null) {
                                adminMessage.setText(article.getArticle_content());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Starts the first config load. Unlike the scroll listener it advances page before sending,
     * and its failure handler schedules its own retry instead of using ConfigPageCallback.
     */
    public final void loadConfigPage() {
        this.page++;
        this.configRequest.setAction("getconfig");
        this.configRequest.setPage(this.page);
        // Set before sending so a scroll during the request sends no second one. The failure path
        // below leaves it set, so scrolling stays blocked while the retry waits.
        this.loadingPage = true;
        ProgressBar progressBar = BoostUi.progressBar;
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        new Retro().getRetrofitInstance().create(ServerApi.class).getConfig(this.configRequest).enqueue(new Callback<ServerResponse>() {
            @Override // retrofit2.Callback
            public void onFailure(Call<ServerResponse> call, Throwable t) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(t, "t");
                Log.e("Error Retrofit", String.valueOf(t.getMessage()));
                ProgressBar progressBar = BoostUi.progressBar;
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                GfxFragment fragment = GfxFragment.this;
                // Reset so the retried loadConfigPage, which adds one, asks for page 1 again.
                fragment.page = 0;
                // A detached page has no context for the toast, and asks nothing again.
                if (!fragment.isAdded()) {
                    return;
                }
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (fragment.isAdded()) {
                        fragment.loadConfigPage();
                    }
                }, RETRY_DELAY_MS);
                Toast.makeText(GfxFragment.this.getContext(), "Failed to connect server please try again", Toast.LENGTH_SHORT).show();
            }

            @Override // retrofit2.Callback
            @SuppressLint("NotifyDataSetChanged")
            public void onResponse(Call<ServerResponse> call, Response<ServerResponse> response) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                GfxFragment.this.loadingPage = false;
                ServerResponse body = response.body();
                String noMessage = null;
                // A null body or null message becomes "null", which counts as non-success.
                if (Intrinsics.areEqual(String.valueOf(body == null ? null : body.getMessage()), "success")) {
                    ProgressBar progressBar = BoostUi.progressBar;
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    List<ServerResponse.Config> data;
                    ServerResponse.Config config;
                    String configPubgName;
                    // This first name feeds only the debug log below.
                    if (body != null && (data = body.getData()) != null && !data.isEmpty() && (config = data.get(0)) != null) {
                        configPubgName = config.getConfigPubgName();
                    } else {
                        configPubgName = null;
                    }
                    Log.d("GFX", String.valueOf(configPubgName));
                    List<ServerResponse.Config> data1;
                    Integer size;
                    if (body != null && (data1 = body.getData()) != null) {
                        size = data1.size();
                    } else {
                        size = null;
                    }
                    // Throws when a success reply has no data list; a null config name below
                    // throws too, leaving page unadvanced.
                    Intrinsics.checkNotNull(size);
                    int count = size;
                    for (int index = 0; index < count; index++) {
                        ServerResponse.Config item = body.getData().get(index);
                        StringBuilder builder = new StringBuilder("\ud83d\udd25 ");
                        String fullName = item.getConfigPubgName();
                        Intrinsics.checkNotNull(fullName);
                        // Only names of at least 33 characters are listed
                        if (fullName.length() < 33) {
                            continue;
                        }
                        // Example: a 50-character name is cut to its first 27 characters plus
                        // "...", so the list shows a short title and the rest of the name is
                        // dropped.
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
                        ConfigPUBG configPUBG = new ConfigPUBG(title, configPubgFileSav, configPubgFileGraphics,
                                configPubgCredit, configPubgPresetFor);
                        String configPubgName2 = item.getConfigPubgName();
                        Integer nameLength;
                        if (configPubgName2 == null) {
                            nameLength = null;
                        } else {
                            nameLength = configPubgName2.length();
                        }
                        Intrinsics.checkNotNull(nameLength);
                        // Duplicates by ConfigPUBG's equals are skipped, so a page fetched twice
                        // does not double the list.
                        if (nameLength.intValue() >= 33 && !GfxFragment.this.configList.contains(configPUBG)) {
                            GfxFragment.this.configList.add(configPUBG);
                        }
                    }
                    GfxFragment fragment = GfxFragment.this;
                    // Second increment: the request carried page, and the next scroll asks for
                    // page + 1.
                    fragment.page++;
                    // getConfigPubgAdapter throws if onViewCreated has not yet built the adapter.
                    fragment.getConfigPubgAdapter().notifyDataSetChanged();
                } else {
                    ProgressBar progressBar = BoostUi.progressBar;
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    // On non-success page keeps loadConfigPage's increment and no retry is
                    // scheduled, so the next scroll asks for that same page.
                    Log.e("GFX", String.valueOf(body != null ? body.getMessage() : noMessage));
                }
            }
        });
    }

    @Override // androidx.fragment.app.Fragment
    @RequiresApi(23)
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Context requiredContext = requireContext();
        Intrinsics.checkNotNullExpressionValue(requiredContext, "requireContext()");
        // Kept for onViewCreated, which needs it for the layout manager and the adapter.
        this.context = requiredContext;
        ProgressBar progressBar = BoostUi.progressBar;
        if (progressBar != null) {
            // Shown before the checks; when a VPN is active or the device is offline, nothing in
            // this method hides it again.
            progressBar.setVisibility(View.VISIBLE);
        }
        Context context2 = getContext();
        Intrinsics.checkNotNull(context2);
        // An active VPN blocks both loads; only a toast is shown.
        if (ConnectivityChecks.isVpnActive(context2)) {
            Toast.makeText(getContext(), "You are not allowed using VPN!", Toast.LENGTH_SHORT).show();
        } else {
            Context context3 = getContext();
            Intrinsics.checkNotNull(context3);
            // Offline: neither request is sent and no retry is scheduled.
            if (ConnectivityChecks.isOnline(context3)) {
                // The config request goes out first; loadAdminMessage afterwards changes only the
                // shared request's action.
                loadConfigPage();
                loadAdminMessage();
            }
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // The cached views belong to the destroyed layout; a recreated view fills the cache
        // afresh.
        this.viewCache.clear();
    }

    @Override // androidx.fragment.app.Fragment
    @RequiresApi(29)
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        List<ConfigPUBG> list = this.configList;
        // The adapter holds configList itself, so items appended by either response handler appear
        // after notifyDataSetChanged.
        this.configPubgAdapter = new ConfigAdapter(list);
        Context context2 = this.context;
        Integer num = null;
        if (context2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(context2);
        ((RecyclerView) _$_findCachedViewById(R.id.id_recyclerview_config)).setLayoutManager(layoutManager);
        ((RecyclerView) _$_findCachedViewById(R.id.id_recyclerview_config)).setAdapter(getConfigPubgAdapter());
        // Loads the next page once the list can no longer scroll down
        ((RecyclerView) _$_findCachedViewById(R.id.id_recyclerview_config)).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                super.onScrolled(recyclerView, dx, dy);
                // At the bottom of the list, this requests the current page without advancing it,
                // unless a page request is still in flight. ConfigPageCallback advances page only on
                // success, so a failed request asks for the same page next time.
                if (!recyclerView.canScrollVertically(1) && !GfxFragment.this.loadingPage) {
                    // The shared request may still carry the status action set by
                    // loadAdminMessage, so the action is set again here.
                    GfxFragment.this.configRequest.setAction("getconfig");
                    GfxFragment fragment = GfxFragment.this;
                    // page is sent as is; the previous success already left it one past the last
                    // page received.
                    fragment.configRequest.setPage(fragment.page);
                    fragment.loadingPage = true;
                    ProgressBar progressBar = BoostUi.progressBar;
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    new Retro().getRetrofitInstance().create(ServerApi.class).getConfig(GfxFragment.this.configRequest)
                            .enqueue(new ConfigPageCallback(GfxFragment.this));
                }
            }
        });
        // Activity and context are handed to the adapter after it is attached to the list.
        getConfigPubgAdapter().activity = getActivity();
        ConfigAdapter configAdapter = getConfigPubgAdapter();
        Context context3 = this.context;
        if (context3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
            throw null;
        }
        configAdapter.context = context3;
        ((AppCompatTextView) _$_findCachedViewById(R.id.report_bug)).setOnClickListener(new ActionClickListener(this));
        // Published through BoostUi statics so other classes can reach these views while this
        // layout exists.
        BoostUi.reportBug = (AppCompatTextView) _$_findCachedViewById(R.id.report_bug);
        BoostUi.pubgTypeSpinner = (PowerSpinnerView) _$_findCachedViewById(R.id.pubg_type);
        BoostUi.statusText = (AppCompatTextView) _$_findCachedViewById(R.id.import_status);
        SharedPreferences sharedPreferences = Preferences.sharedPreferences;
        if (sharedPreferences == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSharedPreferences");
            throw null;
        }
        // A missing key yields the default, which matches none of the cases below.
        if (sharedPreferences.getString("pubg_version", "") != null) {
            SharedPreferences sharedPreferences2 = Preferences.sharedPreferences;
            if (sharedPreferences2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mSharedPreferences");
                throw null;
            }
            String pubgVersion = sharedPreferences2.getString("pubg_version", "");
            Intrinsics.checkNotNull(pubgVersion);
            // The hash narrows to one candidate and equals confirms it, so only an exact stored
            // package name selects index 0, 1 or 2; any other value leaves num null and the
            // spinner unchanged.
            int hashCode = pubgVersion.hashCode();
            if (hashCode != -973170956) {
                if (hashCode != 289109208) {
                    if (hashCode == 1561168768 && pubgVersion.equals("com.pubg.krmobile")) {
                        num = 1;
                    }
                } else if (pubgVersion.equals("com.vng.pubgmobile")) {
                    num = 2;
                }
            } else if (pubgVersion.equals("com.tencent.ig")) {
                num = 0;
            }
            if (num != null) {
                PowerSpinnerView pubgTypeSpinner = BoostUi.pubgTypeSpinner;
                if (pubgTypeSpinner != null) {
                    int index = num;
                    pubgTypeSpinner.selectItemByIndex(index);
                }
            }
        }
        ((PowerSpinnerView) _$_findCachedViewById(R.id.pubg_type)).setOnSpinnerItemSelectedListener(new PubgVersionListener(this));
        getConfigPubgAdapter();
    }

    /**
     * Returns the cached view for this id, or looks it up in the current view and caches it.
     * Returns null and caches nothing when there is no view yet or the id is absent, so a later
     * call looks again.
     */
    public View _$_findCachedViewById(int i2) {
        View findViewById;
        Map<Integer, View> map = this.viewCache;
        View view = map.get(Integer.valueOf(i2));
        if (view == null) {
            View view2 = getView();
            if (view2 == null || (findViewById = view2.findViewById(i2)) == null) {
                return null;
            }
            map.put(Integer.valueOf(i2), findViewById);
            return findViewById;
        }
        return view;
    }

    /**
     * Throws until onViewCreated has built the adapter.
     */
    public final ConfigAdapter getConfigPubgAdapter() {
        ConfigAdapter configAdapter = this.configPubgAdapter;
        if (configAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("configPubgAdapter");
            throw null;
        }
        return configAdapter;
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to its
        // container.
        return layoutInflater.inflate(R.layout.fragment_gfx, viewGroup, false);
    }
}
