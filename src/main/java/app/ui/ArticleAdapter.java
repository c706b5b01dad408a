/*
 * Binds a list of Article items to cards showing name, content and author, and gives each card an
 * ItemClickListener of kind 0 that opens the article's link. The constructor does not set activity
 * or context, so the caller must assign them. The listener starts the link only when activity is
 * non-null and uses context for its broken-link toast.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torlenia.toxbooster.R;
import com.torlenia.toxbooster.models.Article;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ArticleAdapter extends RecyclerView.Adapter {
    /**
     * Null until the caller assigns it; with no activity, a tap on a valid link does nothing.
     */
    public Activity activity;
    public final List<Article> articles;
    /**
     * Also null until assigned; ItemClickListener passes it to Toast.makeText when a link fails
     * validation.
     */
    public Context context;

    /**
     * A null list is rejected at once by the Kotlin check, and the list is kept by reference, so
     * later changes show through getItemCount.
     */
    public ArticleAdapter(List<Article> article) {
        Intrinsics.checkNotNullParameter(article, "article");
        this.articles = article;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.articles.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i2) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
        articleViewHolder.name.setText(this.articles.get(i2).getArticleName());
        articleViewHolder.content.setText(this.articles.get(i2).getArticleContent());
        articleViewHolder.author.setText(this.articles.get(i2).getAuthor());
        // The listener reads articles.get(i2).getLink() when tapped, so the link is taken from the
        // list at click time, not at bind time.
        articleViewHolder.card.setOnClickListener(new ItemClickListener(this, i2));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i2) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflates forum_card_layout without attaching it to parent, and every view type gets the
        // same layout.
        View appListView = LayoutInflater.from(parent.getContext()).inflate(R.layout.forum_card_layout, parent, false);
        Intrinsics.checkNotNullExpressionValue(appListView, "appListView");
        return new ArticleViewHolder(appListView);
    }

    public final class ArticleViewHolder extends RecyclerView.ViewHolder {
        public CardView card;
        public final TextView author;
        public TextView name;
        public TextView content;

        /**
         * Looks up the card, author, name and content views once per holder. A missing id throws
         * at once through the Kotlin null check.
         */
        public ArticleViewHolder(View itemView) {
            super(itemView);
            View viewFindViewById = itemView.findViewById(R.id.id_card_btn_forum);
            Intrinsics.checkNotNullExpressionValue(viewFindViewById, "itemView.findViewById(R.id.id_card_btn_forum)");
            this.card = (CardView) viewFindViewById;
            View viewFindViewById2 = itemView.findViewById(R.id.article_author);
            Intrinsics.checkNotNullExpressionValue(viewFindViewById2, "itemView.findViewById(R.id.article_author)");
            this.author = (TextView) viewFindViewById2;
            View viewFindViewById3 = itemView.findViewById(R.id.id_article_name);
            Intrinsics.checkNotNullExpressionValue(viewFindViewById3, "itemView.findViewById(R.id.id_article_name)");
            this.name = (TextView) viewFindViewById3;
            View viewFindViewById4 = itemView.findViewById(R.id.id_article_content);
            Intrinsics.checkNotNullExpressionValue(viewFindViewById4, "itemView.findViewById(R.id.id_article_content)");
            this.content = (TextView) viewFindViewById4;
        }
    }
}
