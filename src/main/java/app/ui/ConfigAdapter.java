/*
 * Lists ConfigPUBG entries as cards with a name, a credit line and a preset target. The card and
 * its import button each get a VpnCheckClickListener, which calls applyConfig only when no VPN is
 * active. applyConfig puts the whole list, activity and context into ConfigModule's static fields
 * and the position into BoostUi before calling importAndLaunch. The constructor does not set
 * activity or context, so the caller must assign them before any tap; the click path throws if
 * context is null.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torlenia.toxbooster.R;
import com.torlenia.toxbooster.models.ConfigPUBG;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import app.boost.ConfigModule;
import app.gameicons.BoostUi;

public final class ConfigAdapter extends RecyclerView.Adapter {
    /**
     * Null until the caller assigns it; applyConfig copies whatever value it holds into
     * ConfigModule.activity.
     */
    public Activity activity;
    public final List<ConfigPUBG> configs;
    /**
     * The click listener requires this to be non-null and passes it to the VPN check and the
     * toast.
     */
    public Context context;

    public ConfigAdapter(List<ConfigPUBG> configPUBG) {
        Intrinsics.checkNotNullParameter(configPUBG, "configPUBG");
        this.configs = configPUBG;
    }

    /**
     * Lint expects callers to run on API 29 or higher; the annotation does not stop a call at run
     * time.
     */
    @RequiresApi(29)
    public final void applyConfig(int position) {
        // The static fields are filled before importAndLaunch so that they are in place when it
        // runs. The list passed is this adapter's own, so position indexes the same items.
        BoostUi.selectedIndex = position;
        ConfigModule.configList = this.configs;
        ConfigModule.activity = this.activity;
        ConfigModule.appContext = this.context;
        ConfigModule.INSTANCE.importAndLaunch(position);
    }

    @Override
    public int getItemCount() {
        return this.configs.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i2) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        ConfigViewHolder configViewHolder = (ConfigViewHolder) holder;
        configViewHolder.name.setText(this.configs.get(i2).getConfigPubgName());
        // stringPlus joins the prefix with the credit value, so a credit of "Ana" shows "Credit:
        // Ana" and a null credit shows "Credit: null".
        String credit = Intrinsics.stringPlus("Credit: ", this.configs.get(i2).getConfigPubgCredit());
        configViewHolder.credit.setText(credit);
        configViewHolder.presetFor.setText(this.configs.get(i2).getConfigPubgPresetFor());
        // The third argument is 0 for the card and 1 for the button, and onClick runs the same VPN
        // check and applyConfig for either value.
        configViewHolder.card.setOnClickListener(new VpnCheckClickListener(this, i2, 0));
        configViewHolder.button.setOnClickListener(new VpnCheckClickListener(this, i2, 1));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i2) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflates config_card_layout without attaching it to parent, ignoring the view type.
        View appListView = LayoutInflater.from(parent.getContext()).inflate(R.layout.config_card_layout, parent, false);
        Intrinsics.checkNotNullExpressionValue(appListView, "appListView");
        return new ConfigViewHolder(appListView);
    }

    public final class ConfigViewHolder extends RecyclerView.ViewHolder {
        public TextView name;
        public CardView card;
        public Button button;
        public TextView credit;
        public TextView presetFor;

        /**
         * Looks up the five child views once per holder, and each is null-checked so a layout
         * without the id fails here instead of at bind time.
         */
        public ConfigViewHolder(View itemView) {
            super(itemView);
            View viewFindViewById = itemView.findViewById(R.id.id_config_name);
            Intrinsics.checkNotNullExpressionValue(viewFindViewById, "itemView.findViewById(R.id.id_config_name)");
            this.name = (TextView) viewFindViewById;
            View viewFindViewById2 = itemView.findViewById(R.id.id_card_button);
            Intrinsics.checkNotNullExpressionValue(viewFindViewById2, "itemView.findViewById(R.id.id_card_button)");
            this.card = (CardView) viewFindViewById2;
            View viewFindViewById3 = itemView.findViewById(R.id.id_button_import);
            Intrinsics.checkNotNullExpressionValue(viewFindViewById3, "itemView.findViewById(R.id.id_button_import)");
            this.button = (Button) viewFindViewById3;
            View viewFindViewById4 = itemView.findViewById(R.id.id_config_credit);
            Intrinsics.checkNotNullExpressionValue(viewFindViewById4, "itemView.findViewById(R.id.id_config_credit)");
            this.credit = (TextView) viewFindViewById4;
            View viewFindViewById5 = itemView.findViewById(R.id.id_config_preset_for);
            Intrinsics.checkNotNullExpressionValue(viewFindViewById5, "itemView.findViewById(R.id.id_config_preset_for)");
            this.presetFor = (TextView) viewFindViewById5;
        }
    }
}
