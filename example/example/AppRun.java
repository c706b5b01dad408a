/*
 * Runs the app end to end under Robolectric and prints what each screen shows. run() starts the
 * server from TestSupport and a loopback socket for the game host, seeds the device, follows the
 * Launcher's started intent into MainActivity, then clicks each tab and prints its page, scrolling
 * lists to their end. importConfig then walks the folder grant and an import, reporting toast,
 * status, file sizes and any launched activity. settle() follows every step so background answers
 * reach the main looper.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.provider.DocumentsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.externalstorage.ExternalStorageProvider;
import com.google.android.material.tabs.TabLayout;
import com.torlenia.toxbooster.MainActivity;
import com.torlenia.toxbooster.R;
import com.torlenia.toxbooster.TestSupport;
import com.torlenia.toxbooster.activity.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.gameicons.BoostUi;
import app.ui.FragmentPagerAdapter;
import appserver.AppServer;

/**
 * The start: the server stand-in, then the app as the device runs it (the Launcher through its
 * splash into MainActivity), then each page in turn, printing what the screen shows; then a config
 * imported into the game, with the folder grant it asks for first. The device's part (installed
 * apps, memory, battery, storage permissions, its documents provider, the folder picker's answer,
 * a game host for the ping meter) is given through Robolectric's shadows.
 * Run: mvn -B -q test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    /**
     * Keyed by a row's joined text, so a row seen again after a scroll or a revisit, or two rows
     * with the same text, print only once.
     */
    private final Set<String> rowsShown = new HashSet<>();

    @Test
    public void run() throws Exception {
        AppServer server = TestSupport.startServer();
        System.out.println("Server stand-in on " + server.baseUrl());
        // Port 0 picks a free port on loopback; connects complete into the backlog of 50 even
        // though accept is never called, and try-with-resources closes the socket before the
        // finally block stops the server.
        try (ServerSocket gameHost = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            // Set before device() and any activity is built, so anything read at startup already
            // sees the socket's port.
            System.setProperty("game.host", "http://127.0.0.1");
            System.setProperty("game.port", String.valueOf(gameHost.getLocalPort()));
            device();
            Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
            System.out.println("== Launcher");
            print(launcher.getWindow().getDecorView());
            // Five seconds of looper time run the Launcher's delayed posts; getNextStartedActivity
            // then gives the intent it started, whose extras carry into MainActivity.
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            Intent next = shadowOf(launcher).getNextStartedActivity();
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            settle();
            System.out.println("== MainActivity");
            print(main.getWindow().getDecorView());
            ViewPager2 pager = main.findViewById(R.id.view_pager);
            TabLayout tabs = main.findViewById(R.id.tab_layout);
            FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
            for (int page = 0; page < pages.getItemCount(); page++) {
                tabs.getTabAt(page).view.performClick();
                settle();
                if (page == 0) {
                    System.out.println("  (waiting for the Boost page's 5 s refresh)");
                    Thread.sleep(5000);
                    settle();
                }
                System.out.println("== " + pages.titles.get(page));
                View view = pages.fragments.get(page).requireView();
                print(view);
                // Page 0 uses the app list id and the others the config list id; a page without it
                // gives null and skips scrolling.
                RecyclerView list = view.findViewById(page == 0 ? R.id.id_recycleview_app : R.id.id_recyclerview_config);
                if (list != null && list.canScrollVertically(1)) {
                    System.out.println("  (scrolling the list to its end)");
                }
                // Scrolls one list height at a time until the end; print adds only rows not yet in
                // rowsShown.
                while (list != null && list.canScrollVertically(1)) {
                    list.scrollBy(0, list.getHeight());
                    settle();
                    print(list);
                }
            }
            importConfig(main);
        } finally {
            server.stop();
        }
    }

    private static final String GAME = "com.tencent.ig";
    private static final String SAVED = "Android/data/" + GAME + "/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/";

    /** The device: its apps, memory, battery, storage permissions and documents provider. */
    private static void device() throws IOException {
        TestSupport.install(GAME, "PUBG Mobile", true);
        TestSupport.install("com.example.chat", "Chat", true);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3L << 30 is 3221225472 bytes, so 3 GiB available of 6 GiB total.
        memory.availMem = 3L << 30;
        memory.totalMem = 6L << 30;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // A sticky broadcast stays for later registerReceiver calls; temperature is in tenths of a
        // degree, so 357 means 35.7 °C.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 357).putExtra("health", BatteryManager.BATTERY_HEALTH_GOOD));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The game has run before: its folders and settings are on the shared storage.
        ExternalStorageProvider.root = Files.createTempDirectory("external-storage").toFile();
        // Each seeded file holds the 27 bytes of this text, so a different size printed after the
        // import shows it was replaced.
        for (String path : new String[]{SAVED + "Config/Android/GameUserSettings.ini", SAVED + "SaveGames/Active.sav"}) {
            File file = new File(ExternalStorageProvider.root, path);
            file.getParentFile().mkdirs();
            Files.writeString(file.toPath(), "settings of an earlier play");
        }
        // Registers the documents provider under its authority, exported with URI grants and
        // MANAGE_DOCUMENTS for reads and writes, so the granted tree can be resolved.
        ProviderInfo info = new ProviderInfo();
        info.authority = ExternalStorageProvider.AUTHORITY;
        info.exported = info.grantUriPermissions = true;
        info.readPermission = info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(ExternalStorageProvider.class).create(info);
    }

    /** The user picks the game's version and imports the first config; the app asks for the folder first. */
    private void importConfig(MainActivity main) throws InterruptedException {
        System.out.println("== Import (PUBG Mobile Global, first config)");
        ((ViewPager2) main.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        settle();
        BoostUi.pubgTypeSpinner.selectItemByIndex(0);
        // With no folder granted yet, this first click is expected to open the access dialog read
        // below.
        clickImport(main);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("  dialog: " + main.getString(R.string.request_title) + " / " + main.getString(R.string.request_message));
        // The negative button leads on to the grant: the activity it starts is then built as a
        // Launcher, whose next started activity is a MainActivity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        Launcher launcher = Robolectric.buildActivity(Launcher.class, shadowOf(main).getNextStartedActivity()).setup().get();
        MainActivity picking = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        // This reads the picker that MainActivity launches when started with saf=true; its
        // EXTRA_INITIAL_URI is AppContext.treeUri.
        Intent picker = shadowOf(picking).getNextStartedActivityForResult().intent;
        Uri tree = picker.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI);
        System.out.println("  folder picker opened at " + tree + "; the user picks it");
        // Answers the picker with the same tree plus read and write grant flags, as a user's pick
        // would.
        shadowOf(picking).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        settle();
        System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        clickImport(picking);
        settle();
        // Seven seconds of looper time, settled before and after, cover the import's delayed
        // posts.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        settle();
        System.out.println("  status: " + BoostUi.statusText.getText());
        // File.length gives 0 for a missing file and 27 for an untouched seed.
        for (String path : new String[]{SAVED + "Config/Android/GameUserSettings.ini", SAVED + "SaveGames/Active.sav"}) {
            File file = new File(ExternalStorageProvider.root, path);
            System.out.println("  " + path + ": " + file.length() + " bytes");
        }
        Intent launched = shadowOf(picking).getNextStartedActivity();
        System.out.println("  launched: " + (launched == null ? "nothing" : launched.getComponent().flattenToShortString()));
    }

    private static void clickImport(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.id_recyclerview_config);
        // getChildAt(0) is the first row currently attached, the top visible one, not necessarily
        // the list's first item.
        list.getChildAt(0).findViewById(R.id.id_button_import).performClick();
        settle();
    }

    /** Lets the screen's requests come back and the main looper run their answers. */
    private static void settle() {
        // Fifteen rounds give 1.5 s of looper time and about 0.75 s of wall time; the real sleeps
        // let background threads post their answers for the next idle to run.
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // settle declares no checked exceptions, so an interrupt becomes an
                // AssertionError.
                throw new AssertionError(e);
            }
        }
    }

    /** Prints the texts of the visible views (the pages on their own); a list, its rows not yet shown. */
    private void print(View view) {
        // Pager pages are skipped because run prints each fragment view itself; walking them here
        // too would print them twice.
        if (view.getVisibility() != View.VISIBLE || view instanceof ViewPager2) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                System.out.println("  " + text);
            }
        } else if (view instanceof RecyclerView) {
            // Each attached row's texts are joined with " | " and printed only the first time that
            // exact row appears.
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> texts = new ArrayList<>();
                collect(list.getChildAt(i), texts);
                String row = String.join(" | ", texts);
                if (rowsShown.add(row)) {
                    System.out.println("  - " + row);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Depth-first, in child order, gathers the non-empty texts of visible TextViews, buttons
     * included; an empty TextView adds nothing.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
