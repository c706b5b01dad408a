/*
 * Runs the boost page of MainActivity under Robolectric, with a local AppServer, a loopback socket
 * for the ping and fake installed packages. Each test opens Launcher and then MainActivity, and
 * reads the BoostFragment registered in PagerController. The tests check the RAM, battery and app
 * list display, and that boosting kills every listed app but the selected one and starts
 * BoostService when auto-boost is on. They also check how ConfigStore keeps the auto-boost box and
 * open counter, and what the PUBG card does. KillLog shadows ActivityManager so kill requests are
 * only recorded, and setUp resets the static state the page touches.
 */
package com.torlenia.toxbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.skydoves.powerspinner.PowerSpinnerView;
import com.torlenia.toxbooster.activity.Launcher;
import com.torlenia.toxbooster.service.BoostService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.boost.BoostFragment;
import app.gameicons.BoostUi;
import app.gameicons.GameIcon;
import app.gameicons.PagerController;
import app.ui.AppAdapter;
import app.util.ConfigStore;
import appserver.AppServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostPageTest.KillLog.class)
public class BoostPageTest {

    /** The device's activity manager, keeping every package it was asked to kill. */
    @Implements(ActivityManager.class)
    public static class KillLog extends ShadowActivityManager {
        /**
         * The list is static, so it outlives each test; setUp clears it.
         */
        static final List<String> killed = new ArrayList<>();

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
        }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private AppServer server;
    private ServerSocket gameHost;
    private final List<Thread> refreshThreads = new ArrayList<>();
    private MainActivity main;
    private BoostFragment page;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Port 0 picks a free loopback port, and the system properties below publish its address
        // and port.
        gameHost = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        System.setProperty("game.host", "http://127.0.0.1");
        System.setProperty("game.port", String.valueOf(gameHost.getLocalPort()));
        KillLog.killed.clear();
        // These statics keep their values between tests in the same JVM, so each test starts them
        // from null or false.
        BoostUi.pingLabel = null;
        GameIcon.selectedPackage = null;
        PagerController.isLoading = false;
    }

    @After
    public void tearDown() throws Exception {
        // The page's refresh thread is interrupted so it stops running after this test.
        refreshThreads.forEach(Thread::interrupt);
        gameHost.close();
        server.stop();
    }

    private BoostFragment open() {
        Robolectric.buildActivity(Launcher.class).setup();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advancing 1100 ms of main-looper time runs the delayed startup posts before the page is
        // read from pagerHolder.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        page = (BoostFragment) PagerController.pagerHolder;
        refreshThreads.add(page.boostThread);
        return page;
    }

    private <T extends View> T view(int id) {
        return page.mView.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private View card(int position) {
        RecyclerView list = view(R.id.id_recycleview_app);
        // findViewHolderForAdapterPosition returns null for positions that have not been laid out.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void pageShowsRamBatteryAppsAndPing() {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 3221225472 and 6442450944 bytes, divided by 1048576, are 3072 and 6144 MB, as the label
        // shows.
        memory.availMem = 3221225472L;
        memory.totalMem = 6442450944L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        TestSupport.install("com.example.racer", "Racer", true);
        TestSupport.install("com.example.quiz", "Quiz", true);
        // Installed with false, Service stays out of the app list, which shows only Quiz and
        // Racer.
        TestSupport.install("com.example.service", "Service", false);
        open();

        assertEquals("RAM 3072 MB / 6144 MB", text(R.id.id_available_ram));
        RecyclerView list = view(R.id.id_recycleview_app);
        List<String> names = new ArrayList<>();
        for (GameIcon app : ((AppAdapter) list.getAdapter()).apps) {
            names.add(app.mappName);
        }
        // The adapter's order is not checked, only which apps it lists.
        names.sort(null);
        assertEquals(Arrays.asList("Quiz", "Racer"), names);

        // EXTRA_TEMPERATURE is in tenths of a degree, so 357 shows as 35 ℃.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 357)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD));
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(R.string.battery_temp) + " 35 ℃", text(R.id.id_device_battery_temp));
        assertEquals("Status: Good", text(R.id.device_status));
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_OVERHEAT));
        ShadowLooper.idleMainLooper();
        // Overheat health alone turns the status from Good to Bad.
        assertEquals("Status: Bad", text(R.id.device_status));

        // The ping arrives later, so the test polls until the label shows a whole number of ms.
        TestSupport.waitFor("the ping meter", () -> text(R.id.ping_meter_ms).matches("\\d+ ms"));
    }

    @Test
    public void boostButtonKillsAllButTheSelectedAppAndStartsTheServiceWhenAuto() {
        TestSupport.install("com.example.racer", "Racer", true);
        TestSupport.install("com.example.quiz", "Quiz", true);
        ActivityManager.RunningAppProcessInfo running = new ActivityManager.RunningAppProcessInfo();
        running.processName = "com.example.chat";
        running.pkgList = new String[] {"com.example.chat"};
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Arrays.asList(running));
        open();
        GameIcon.selectedPackage = "com.example.racer";

        view(R.id.id_button_boost).performClick();
        // Boosting asks for KILL_BACKGROUND_PROCESSES.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.KILL_BACKGROUND_PROCESSES), Arrays.asList(asked));
        // Racer is selected and spared. Quiz, from the installed apps, and chat, from the running
        // processes, are killed in that order.
        assertEquals(Arrays.asList("com.example.quiz", "com.example.chat"), KillLog.killed);
        assertEquals(View.VISIBLE, main.progressBar.getVisibility());
        // The progress bar shown by the boost is gone after a second of looper time.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, main.progressBar.getVisibility());
        // Without auto-boost, boosting starts no service.
        assertNull(shadowOf(main).getNextStartedService());

        // Checking auto-boost first makes the next boost start BoostService.
        view(R.id.id_auto_boost).performClick();
        view(R.id.id_button_boost).performClick();
        assertEquals(BoostService.class.getName(),
                shadowOf(main).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void autoBoostBoxStoresItsStateAndCountsOpens() {
        open();
        // Opening the page leaves the counter at "0", and the first click on the box raises it to
        // "1".
        assertEquals("0", ConfigStore.readConfig("opened", app));
        view(R.id.id_auto_boost).performClick();
        assertEquals("true", ConfigStore.readConfig("autoBoost", app));
        assertEquals("1", ConfigStore.readConfig("opened", app));
        assertEquals(app.getString(R.string.autoboostactive), ShadowToast.getTextOfLatestToast());

        view(R.id.id_auto_boost).performClick();
        assertEquals("false", ConfigStore.readConfig("autoBoost", app));
        assertEquals(app.getString(R.string.auto_disabled), ShadowToast.getTextOfLatestToast());
        // Unchecking the box stops BoostService.
        assertEquals(BoostService.class.getName(),
                shadowOf(main).getNextStoppedService().getComponent().getClassName());

        view(R.id.id_auto_boost).performClick();
        // The third click stores true again, and a newly opened page shows the box checked from
        // that stored value.
        assertTrue(open().checkBox.isChecked());
    }

    @Test
    public void openCounterIsResetBelowFourAndOnBadValues() {
        // Each pair gives the counter stored before opening and the value expected after it. 2
        // becomes 1, 3 becomes 0, 5 is kept, and a value that is not a number becomes 0.
        String[][] cases = {{"2", "1"}, {"3", "0"}, {"5", "5"}, {"x", "0"}};
        for (String[] c : cases) {
            ConfigStore.writeConfig("opened", c[0], app, 1);
            open();
            assertEquals(c[0], c[1], ConfigStore.readConfig("opened", app));
        }
    }

    @Test
    public void appCardBoostsAndLaunchesTheApp() {
        TestSupport.install("com.example.racer", "Racer", true);
        open();
        // Auto-boost is switched on so that the card click also starts BoostService.
        view(R.id.id_auto_boost).performClick();
        card(0).performClick();
        assertEquals(BoostService.class.getName(),
                shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertEquals(View.VISIBLE, main.progressBar.getVisibility());
        // At 2000 ms the progress bar is gone but the app is not yet launched. The launch comes
        // within the next 500 ms.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, main.progressBar.getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        Intent launched = shadowOf(main).getNextStartedActivity();
        assertEquals("com.example.racer", launched.getComponent().getPackageName());
    }

    @Test
    public void pubgCardOpensTheGfxPageWithItsVersion() {
        // The card for this package is the one that leads to the GFX page.
        TestSupport.install("com.pubg.krmobile", "PUBG KR", true);
        open();
        card(0).performClick();
        ShadowLooper.idleMainLooper();
        // The pager moves to page 1, its spinner selects index 1 for this package, and the package
        // is saved as pubg_version in the "mypref" preferences.
        assertEquals(1, PagerController.viewPager.getCurrentItem());
        PowerSpinnerView spinner = main.findViewById(R.id.pubg_type);
        assertEquals(1, spinner.getSelectedIndex());
        assertEquals("com.pubg.krmobile",
                app.getSharedPreferences("mypref", 0).getString("pubg_version", ""));
    }
}
