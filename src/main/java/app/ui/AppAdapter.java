/*
 * Shows a list of GameIcon entries as cards with each entry's mappName and icon, and gives each
 * card an ItemClickListener that holds this adapter and the row position. The list is held by
 * reference, so getItemCount reads its current size. packOptimize starts null and is filled by the
 * click listener from GameIcon.installedPackages. The listener indexes that list with the same
 * position used for apps, so both lists must be in the same order.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torlenia.toxbooster.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import app.gameicons.GameIcon;

public final class AppAdapter extends RecyclerView.Adapter {
    public final Activity activity;
    public final List<GameIcon> apps;
    public final Context context;
    /**
     * Null until a card is clicked; ItemClickListener assigns it from GameIcon.installedPackages
     * before reading it.
     */
    public List<String> packOptimize;

    public AppAdapter(List<GameIcon> apps, Context context, Activity activity) {
        this.apps = apps;
        this.context = context;
        this.activity = activity;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.apps.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i2) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        AppViewHolder appViewHolder = (AppViewHolder) holder;
        appViewHolder.name.setText(this.apps.get(i2).mappName);
        appViewHolder.image.setImageDrawable(this.apps.get(i2).icon);
        // A new listener is made on each bind and keeps i2 as it was then, so the click uses that
        // index until the row is bound again.
        appViewHolder.card.setOnClickListener(new ItemClickListener(this, i2));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i2) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView attaches item views itself, and the view type
        // is ignored since every row uses app_card_layout.
        View appListView = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_card_layout, parent, false);
        Intrinsics.checkNotNullExpressionValue(appListView, "appListView");
        return new AppViewHolder(appListView);
    }

    public final class AppViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public ImageView image;
        public CardView card;

        /**
         * Finds the three child views once per holder, so each bind only sets text, image and
         * listener. Each lookup throws at once through the Kotlin null check if the layout lacks
         * the id.
         */
        public AppViewHolder(View itemView) {
            super(itemView);
            View viewFindViewById = itemView.findViewById(R.id.id_app_name);
            Intrinsics.checkNotNullExpressionValue(viewFindViewById, "itemView.findViewById(R.id.id_app_name)");
            this.name = (TextView) viewFindViewById;
            View viewFindViewById2 = itemView.findViewById(R.id.id_app_image);
            Intrinsics.checkNotNullExpressionValue(viewFindViewById2, "itemView.findViewById(R.id.id_app_image)");
            this.image = (ImageView) viewFindViewById2;
            View viewFindViewById3 = itemView.findViewById(R.id.id_card_button);
            Intrinsics.checkNotNullExpressionValue(viewFindViewById3, "itemView.findViewById(R.id.id_card_button)");
            this.card = (CardView) viewFindViewById3;
        }
    }
}
