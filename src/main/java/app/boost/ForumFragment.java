/*
 * Fetches a list of articles from the server through Retrofit and shows them in a RecyclerView.
 * onCreate builds the adapter over the shared articles list and starts loading unless a VPN is
 * active. onViewCreated attaches that adapter to the list view. The response callback appends
 * articles not already present and then refreshes the adapter; a failed request is retried after a
 * delay while the fragment is still added. View lookups go through viewCache, which is emptied
 * when the view is destroyed.
 */
package app.boost;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlenia.toxbooster.R;
import com.torlenia.toxbooster.component.article.ArticleRequest;
import com.torlenia.toxbooster.component.article.ArticleResponse;
import com.torlenia.toxbooster.component.network.Retro;
import com.torlenia.toxbooster.component.network.ServerApi;
import com.torlenia.toxbooster.models.Article;

import app.ui.ArticleAdapter;
import app.util.ConnectivityChecks;

import config.AdConfig;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ForumFragment extends Fragment {

    public static final int DEFAULT_INDEX = 0;
    /**
     * One request object is reused for every load and retry; action and language are set again on
     * each call.
     */
    public final ArticleRequest articleRequest = new ArticleRequest();
    /**
     * The adapter is built over this same list, so adding here is what changes what the
     * RecyclerView shows.
     */
    public final List<Article> articles = new ArrayList<>();
    public Map<Integer, View> viewCache = new LinkedHashMap<Integer, View>();
    /**
     * Assigned in onCreate; reading it through getArticleAdapter before then throws.
     */
    public ArticleAdapter articleAdapter;

    public final void loadArticles() {
        articleRequest.setAction("get_article");
        articleRequest.setLanguage(AdConfig.language);
        new Retro().getRetrofitInstance()
                .create(ServerApi.class)
                .getArticle(articleRequest)
                .enqueue(new Callback<ArticleResponse>() {
                    @Override
                    @SuppressLint("NotifyDataSetChanged")
                    public void onResponse(Call<ArticleResponse> call, Response<ArticleResponse> response) {
                        Intrinsics.checkNotNullParameter(call, "call");
                        Intrinsics.checkNotNullParameter(response, "response");
                        ArticleResponse body = response.body();
                        // A null body becomes the string "null", which fails the comparison, so a
                        // missing body or any other message leaves the list untouched.
                        boolean isSuccess = Intrinsics.areEqual(String.valueOf(body == null ? null : body.getMessage()), "success");
                        if (isSuccess) {

                            int index = DEFAULT_INDEX;
                            Integer size = null;
                            if (body != null) {
                                List<ArticleResponse.Response> dataList = body.getData();
                                if (dataList != null) {
                                    size = dataList.size();
                                }
                            }
                            // Throws if the server reports success but sends no data list.
                            Intrinsics.checkNotNull(size);
                            int i2 = size;
                            while (index < i2) {
                                int i3 = index + 1;
                                ArticleResponse.Response data = body.getData().get(index);
                                Log.d("forum", data.toString());
                                Log.d("forum", String.valueOf(data.getArticle_link()));
                                String article_name = data.getArticle_name();
                                String article_content = data.getArticle_content();
                                String article_link = data.getArticle_link();
                                String article_author = data.getArticle_author();
                                String article_status = data.is_current_status();
                                // The constructor takes author before link, a different order from
                                // the reads above.
                                Article article = new Article(
                                        article_name,
                                        article_content,
                                        article_author,
                                        article_link,
                                        article_status
                                );
                                // An article already in the list, as judged by Article.equals, is
                                // skipped, so repeated loads do not add it twice.
                                if (!articles.contains(article)) {
                                    articles.add(article);
                                }
                                index = i3;
                            }
                            // Called after every successful response, even when nothing new was
                            // added.
                            getArticleAdapter().notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(Call<ArticleResponse> call, Throwable th) {
                        Intrinsics.checkNotNullParameter(call, "call");
                        Intrinsics.checkNotNullParameter(th, "t");
                        // Any failure sends the same request again after GfxFragment.RETRY_DELAY_MS,
                        // unless the page has been detached by then.
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            // The retry is skipped once the fragment is detached, which ends the
                            // retry chain.
                            if (isAdded()) {
                                loadArticles();
                            }
                        }, GfxFragment.RETRY_DELAY_MS);
                    }
                });
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ArticleAdapter articleAdapter = new ArticleAdapter(articles);
        Intrinsics.checkNotNullParameter(articleAdapter, "<set-?>");
        this.articleAdapter = articleAdapter;
        Context context = getContext();
        Intrinsics.checkNotNull(context);
        // With a VPN active only a toast is shown and no request is made, so the list stays empty.
        if (!ConnectivityChecks.isVpnActive(context)) {
            loadArticles();
        } else {
            Toast.makeText(getContext(), "You are not allowed using VPN!", Toast.LENGTH_SHORT).show();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        return layoutInflater.inflate(R.layout.fragment_forum, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing drops views from the destroyed layout, so a recreated view is looked up fresh
        // instead of returning stale references.
        viewCache.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        ((RecyclerView) findCachedView(R.id.id_recyclerview_config)).setLayoutManager(linearLayoutManager);
        ((RecyclerView) findCachedView(R.id.id_recyclerview_config)).setAdapter(getArticleAdapter());
        // The adapter gets the activity and context only once the view exists; before that, these
        // fields hold whatever they held earlier.
        getArticleAdapter().activity = getActivity();
        getArticleAdapter().context = getContext();
    }

    public final ArticleAdapter getArticleAdapter() {
        ArticleAdapter articleAdapter = this.articleAdapter;
        if (articleAdapter != null) {
            return articleAdapter;
        }
        // Reached only before onCreate has set the adapter.
        Intrinsics.throwUninitializedPropertyAccessException("articleAdapter");
        throw null;
    }

    /**
     * A cached view is returned first; otherwise the id is looked up in the fragment's root view
     * and cached. It returns null when there is no root view or the id is not found, and nulls are
     * not cached, so later calls try again.
     */
    public View findCachedView(int i) {
        Map<Integer, View> map = viewCache;
        View view = map.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            if (view == null) {
                return null;
            }
            map.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
