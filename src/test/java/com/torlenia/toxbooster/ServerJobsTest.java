/*
 * Tests MainActivity's jobs that talk to the app's server, with an AppServer started per test
 * whose recorded actions() and reports() are what most assertions count. The jobs covered are the
 * device-info report sent at start, the update check, paged GFX config loading with shortened
 * names, retries while the server is down, leaving out incomplete configs, replies that arrive
 * after the activity is gone, the stored admin article, bug reports, the forum's links, and the
 * VPN and offline checks. Tests reach into app state directly: GfxFragment's page counter and
 * configList, the pager adapter's fragments list and the static Preferences. Some tests restart
 * the server with appserver.data set to other data and clear the property right after the start,
 * so it affects only that start.
 */
package com.torlenia.toxbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.torlenia.toxbooster.activity.Launcher;
import com.torlenia.toxbooster.models.ConfigPUBG;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import app.boost.GfxFragment;
import app.ui.FragmentPagerAdapter;
import app.util.Preferences;
import appserver.AppServer;

/** The jobs that talk to the app's server, through MainActivity against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    /**
     * The toast both the GFX and Forum pages show when a VPN is the active network.
     */
    private static final String VPN = "You are not allowed using VPN!";
    private AppServer server;

    @Before
    public void startServer() {
        // startServer also points server.url at the new port, which each test's app start uses.
        server = TestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The app's start: the Launcher through its splash, then MainActivity, showing the page. */
    private static MainActivity openMain(int page) {
        // The 5 s idle takes the splash to the point where it has started MainActivity.
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ((ViewPager2) main.findViewById(R.id.view_pager)).setCurrentItem(page, false);
        // One more idle lets the chosen page's fragment start its first requests.
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static Fragment page(MainActivity main, int index) {
        // The adapter's fragments are indexed by pager position: 1 is the GFX page, 2 the Forum
        // page.
        return ((FragmentPagerAdapter) ((ViewPager2) main.findViewById(R.id.view_pager)).getAdapter()).fragments.get(index);
    }

    private static AlertDialog click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // The latest dialog, so the click must have opened an AlertDialog for this cast to hold.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static List<String> names(GfxFragment gfx) {
        return gfx.configList.stream().map(ConfigPUBG::getConfigPubgName).collect(Collectors.toList());
    }

    @Test
    public void updateCheckAndDeviceInfoReachTheServer() {
        MainActivity main = openMain(0);
        // The device-info report is sent once MainActivity has started, without any click.
        TestSupport.waitFor("device info", () -> !server.reports().isEmpty());
        Map<String, String> info = server.reports().get(0);
        assertEquals("Report Bug or Problems", info.get("subject"));
        assertEquals("Tracking", info.get("bugs"));
        // The device field is the manufacturer and model followed by a screen size in inches,
        // matched only by pattern.
        assertTrue(info.get("device"), info.get("device").matches(Build.MANUFACTURER + " " + Build.MODEL + " Inches: [0-9.]+"));

        // The positive button starts the update check; the default data answers that the app is up
        // to date.
        click(main, R.id.btn_update).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitForToast("Up to date");

        server.stop();
        // The other data answers the update check with a newer version, so the second check opens
        // the store page.
        System.setProperty("appserver.data", "src/test/resources/appserver-update");
        server = TestSupport.startServer();
        // Cleared at once, so only this start uses the other data.
        System.clearProperty("appserver.data");
        click(main, R.id.btn_update).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peek first, so the waiting does not take the intent off the queue before it is checked.
        TestSupport.waitFor("store intent", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.torlenia.toxbooster", store.getDataString());

        // A reply that is no version (here an HTTP error) hides the bar and says so.
        System.setProperty("server.url", "http://127.0.0.1:" + server.port() + "/missing");
        click(main, R.id.btn_update).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitForToast("Failed to connect server please try again");
        // After the failed check the progress bar is GONE, not left spinning.
        assertEquals(View.GONE, main.progressBar.getVisibility());

        main.findViewById(R.id.btn_close).performClick();
        // The close button finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void gfxListsLongNamesShortenedPageByPageWithoutDuplicates() throws InterruptedException {
        MainActivity main = openMain(1);
        GfxFragment gfx = (GfxFragment) page(main, 1);
        // page counts the next page to ask, so 2 means the first page has arrived; it holds three
        // configs.
        TestSupport.waitFor("page 1", () -> gfx.page == 2);
        assertEquals(3, gfx.configList.size());

        // Scrolled to the end, and there again before the answer: page 2 is asked once.
        RecyclerView list = main.findViewById(R.id.id_recyclerview_config);
        // Scrolls to the end, a pixel back, and to the end again before page 2's reply, reaching
        // the end twice while the request is pending.
        list.scrollBy(0, 10_000);
        list.scrollBy(0, -1);
        list.scrollBy(0, 1);
        // page 3 and a hidden progress bar mean page 2 arrived and loading ended.
        TestSupport.waitFor("page 2", () -> gfx.page == 3 && main.progressBar.getVisibility() == View.GONE);
        // The sleep and idle give a stray duplicate request time to arrive, and page must still be
        // 3.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(3, gfx.page);
        // Two getconfig actions in all, one for page 1 and one for page 2.
        assertEquals(2, Collections.frequency(server.actions(), "getconfig"));
        // Four names: three from page 1 and one from page 2, each cut short with "..." and none
        // repeated.
        assertEquals(List.of("🔥 Smooth 60FPS Balanced Graph...", "🔥 Extreme 90FPS Competitive L...",
                "🔥 Battery Saver 30FPS Cool Ph...", "🔥 Potato Mode Max Performance..."), names(gfx));
    }

    @Test
    public void gfxToastsAndRetriesWhileTheServerIsDown() throws InterruptedException {
        // The port is kept so the server can come back where the app's URL points.
        int port = server.port();
        server.stop();
        // Page 0: the GFX page is made beside it, the Forum page (with its own retry) is not.
        GfxFragment gfx = (GfxFragment) page(openMain(0), 1);
        TestSupport.waitForToast("Failed to connect server please try again");
        // Nothing is asked again before the retry delay: one failed config page, one failed article.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // One toast: the failed config page is not retried yet, and no second toast is shown.
        assertEquals(1, ShadowToast.shownToastCount());
        // One log line under the Forum tag, for the single failed article request.
        assertEquals(1, ShadowLog.getLogsForTag("Forum").size());
        server = AppServer.start(port);
        // Once the server is back, the retried page 1 brings its three configs.
        TestSupport.waitFor("page 1 after the retry", () -> gfx.configList.size() == 3);
    }

    @Test
    public void gfxLeavesOutConfigsWithMissingFields() {
        server.stop();
        // The other data serves configs with missing fields; only the one complete config is
        // listed.
        System.setProperty("appserver.data", "src/test/resources/appserver-update");
        server = TestSupport.startServer();
        System.clearProperty("appserver.data");
        GfxFragment gfx = (GfxFragment) page(openMain(1), 1);
        TestSupport.waitFor("page 1", () -> gfx.page == 2);
        assertEquals(List.of("🔥 Smooth 60FPS Balanced Graph..."), names(gfx));
    }

    @Test
    public void gfxRepliesAfterThePageIsGoneStoreTheArticleAndShowNothing() throws InterruptedException {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The controller is kept so the activity can be destroyed while a request is still open.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        GfxFragment gfx = (GfxFragment) page(main.get(), 1);
        TestSupport.waitFor("admin message", () -> Preferences.sharedPreferences.contains("admin_message"));
        // Removed so the next reply's write of the article can be observed.
        Preferences.editor.remove("admin_message").commit();
        // Asked again, and the page is left before the reply arrives.
        gfx.loadAdminMessage();
        main.destroy();
        // The reply that arrives after destroy still stores the article.
        TestSupport.waitFor("admin message stored again", () -> Preferences.sharedPreferences.contains("admin_message"));

        // A config page failing after that has no page to toast on, and is not asked again.
        server.stop();
        // With the server down and the activity destroyed, the failed page has no screen for its
        // toast.
        gfx.loadConfigPage();
        Thread.sleep(300);
        // Sleep and 5 s of main looper time, enough for a retry to happen if one were scheduled.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void gfxShowsAndStoresTheCurrentArticle() {
        MainActivity main = openMain(1);
        String current = "Version 2.1.4 is live: new GFX configs every week. Report bugs from the menu.";
        TextView message = main.findViewById(R.id.id_admin_message);
        // The article shown in the view is also the one stored under admin_message.
        TestSupport.waitFor("admin message", () -> current.contentEquals(message.getText()));
        assertEquals(current, Preferences.sharedPreferences.getString("admin_message", null));
    }

    private static void report(MainActivity main, String text) {
        // The dialog comes from the report button; its text is typed and sent with the positive
        // button.
        AlertDialog dialog = click(main, R.id.report_bug);
        ((EditText) dialog.findViewById(R.id.report_bugs_input)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void reportBugNeedsTextThenReachesTheServerOrFails() {
        MainActivity main = openMain(1);
        GfxFragment gfx = (GfxFragment) page(main, 1);
        // Waits until the startup requests are done, so the report counts below are not raced by
        // them.
        TestSupport.waitFor("GFX loaded", () -> gfx.page == 2 && server.actions().contains("get_article"));
        report(main, "");
        // Empty text is refused with a toast, and no report is sent.
        assertEquals("Please write a problems", ShadowToast.getTextOfLatestToast());

        report(main, "Import crashes");
        TestSupport.waitForToast("Report Success");
        // This report's device field has no "Inches:" part, unlike the startup device info.
        assertEquals(Map.of("subject", "Report Bug or Problems", "device", Build.MANUFACTURER + " " + Build.MODEL,
                "bugs", "Import crashes"), server.reports().get(server.reports().size() - 1));
        // Two report_bugs actions: the startup device info and this report; the empty one sent
        // nothing.
        assertEquals(2, Collections.frequency(server.actions(), "report_bugs"));

        server.stop();
        report(main, "Import crashes");
        // With the server down, the same report ends in the failure toast.
        TestSupport.waitForToast("Report failed please try again");
    }

    @Test
    public void forumListsArticlesAndOpensOnlyValidLinks() {
        MainActivity main = openMain(2);
        RecyclerView list = page(main, 2).requireView().findViewById(R.id.id_recyclerview_config);
        // Three articles from the server's data.
        TestSupport.waitFor("articles", () -> list.getChildCount() == 3);
        assertEquals("Welcome to Tox Booster 2.1.4",
                ((TextView) list.getChildAt(0).findViewById(R.id.id_article_name)).getText().toString());
        // The first article has a valid link, opened with ACTION_VIEW.
        list.getChildAt(0).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://toxbooster.example/news/welcome-2-1-4", link.getDataString());
        // The third article's link is broken: a toast and no activity started.
        list.getChildAt(2).performClick();
        assertEquals("Sorry may article have broken links", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void vpnBlocksGfxAndForumAndOfflineGfxRequestsNothing() throws InterruptedException {
        // The VPN is made the active network before any activity starts, so the pages' first
        // checks see it.
        ConnectivityManager cm = TestSupport.useVpn();
        MainActivity main = openMain(1);
        ((ViewPager2) main.findViewById(R.id.view_pager)).setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        // One toast from the GFX page, one from the Forum page.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(VPN, ShadowToast.getTextOfLatestToast());

        // No active network now, so the next start is offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The offline start still sends its device info, the second report_bugs in the list.
        openMain(0);
        TestSupport.waitFor("both device infos", () -> server.actions().size() == 2);
        // The pause leaves time for any other request to arrive; only the two device reports have
        // reached the server.
        Thread.sleep(500);
        assertEquals(List.of("report_bugs", "report_bugs"), server.actions());
    }
}
