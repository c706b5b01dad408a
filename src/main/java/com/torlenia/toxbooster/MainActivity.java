/*
 * Builds the main screen and publishes itself and its views into static holders that other classes
 * read: BoostUi, AppContext, PagerController and InterstitialHolder. onCreate sets up the
 * three-page pager and its tabs, wires the close and update buttons, starts loading an
 * interstitial and queues UiUpdateTask runs on the main looper. Started with the extra saf=true,
 * it opens the system folder picker at Android/data, whose result goes to SafPermissionCallback.
 */
package com.torlenia.toxbooster;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.ads.InterstitialHolder;
import app.boost.BoostFragment;
import app.boost.ForumFragment;
import app.boost.GfxFragment;
import app.gameicons.BoostUi;
import app.gameicons.PagerController;
import app.listener.DismissDialogClickListener;
import app.listener.NavClickListener;
import app.listener.UiUpdateTask;
import app.listener.UpdateCheckClickListener;
import app.tracking.DeviceTracker;
import app.ui.FragmentPagerAdapter;
import app.util.AppContext;
import app.util.SafPermissionCallback;

/**
 * The main screen: the Boost, GFX and Forum pages in a pager with tabs, the shared progress bar,
 * the close and update buttons, the interstitial and the folder picker of the import.
 */
public final class MainActivity extends AppCompatActivity {
    /**
     * Icons in tab order; updateTabIcons pairs tab i with entry i.
     */
    private static final int[] TAB_ICONS = {R.drawable.ic_tab_boost, R.drawable.ic_tab_gfx, R.drawable.ic_tab_forum};

    public ProgressBar progressBar;
    public AppCompatActivity hostActivity;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        hostActivity = this;
        progressBar = findViewById(R.id.progress_bar);
        BoostUi.progressBar = progressBar;
        AppContext.activity = this;
        AppContext.context = this;
        // A tree URI for Android/data on primary external storage; the folder picker below starts
        // there.
        AppContext.treeUri = DocumentsContract.buildTreeDocumentUri(
                "com.android.externalstorage.documents", "primary:Android/data");

        ViewPager2 viewPager = findViewById(R.id.view_pager);
        PagerController.viewPager = viewPager;
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager(), getLifecycle());
        adapter.addFragment(new BoostFragment(), getString(R.string.tab_boost));
        adapter.addFragment(new GfxFragment(), getString(R.string.tab_gfx));
        adapter.addFragment(new ForumFragment(), getString(R.string.tab_forum));
        viewPager.setAdapter(adapter);
        // A limit of 1 keeps each neighbouring page's fragment alive while off screen.
        viewPager.setOffscreenPageLimit(1);
        tabLayout = findViewById(R.id.tab_layout);
        // attach creates the tabs, so updateTabIcons must come after it; before, the tab count is
        // 0 and no icon is set.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> tab.setText(adapter.titles.get(position))).attach();
        updateTabIcons();

        findViewById(R.id.btn_close).setOnClickListener(new NavClickListener(this, 0));
        findViewById(R.id.btn_update).setOnClickListener(new NavClickListener(this, 1));

        InterstitialHolder.interstitialAd = new MaxInterstitialAd("main_interstitial", this);
        InterstitialHolder.interstitialAd.loadAd();
        Handler handler = new Handler(Looper.getMainLooper());
        // Task 0 runs on the next looper turn; 2 and 1 share the 1000 ms delay and run in posting
        // order, 2 first.
        handler.post(new UiUpdateTask(this, 0));
        handler.postDelayed(new UiUpdateTask(this, 2), 1000);
        handler.postDelayed(new UiUpdateTask(this, 1), 1000);

        // Registration must happen before the activity is started, which is why it sits in
        // onCreate even when no picker is launched.
        ActivityResultLauncher<Intent> folderPicker = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), SafPermissionCallback.INSTANCE);
        if (getIntent().getBooleanExtra("saf", false)) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, AppContext.treeUri);
            folderPicker.launch(intent);
        }
        // savedInstanceState is null only on a fresh create, so recreation after a configuration
        // change sends no device info again.
        if (savedInstanceState == null) {
            DeviceTracker.sendDeviceInfo(this);
        }
    }

    public Context getHostContext() {
        return this;
    }

    public void updateTabIcons() {
        // Bounded by both counts, so extra tabs get no icon and extra icons are not read.
        for (int i = 0; i < tabLayout.getTabCount() && i < TAB_ICONS.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setIcon(TAB_ICONS[i]);
            }
        }
    }

    public void showUpdateDialog() {
        // The positive button runs UpdateCheckClickListener; the negative one, labelled with
        // request_positive, uses the shared DismissDialogClickListener.
        new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.update_title)
                .setMessage(R.string.update_message)
                .setPositiveButton(R.string.update_positive, new UpdateCheckClickListener(this))
                .setNegativeButton(R.string.request_positive, DismissDialogClickListener.instance)
                .show();
    }
}
