/*
 * Tests the import of a GFX config into the game's folders, with an AppServer and an
 * ExternalStorageProvider rooted in a temporary folder that plays the device's shared storage.
 * Each flow starts the app at the Launcher, follows it into MainActivity on the GFX page, clicks
 * the first config's import button, and then checks the files under the game's Saved folder, the
 * status text and the game's launch. The folder grant is covered three ways: a persisted tree
 * grant on Android/data, API 28 copying by plain path with no grant, and no grant, which leads
 * through a dialog and a Launcher restart to the document tree picker. setUp's provider root,
 * system properties and grants are what every flow relies on, and tearDown clears the properties.
 */
package com.torlenia.toxbooster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.externalstorage.ExternalStorageProvider;
import com.torlenia.toxbooster.activity.Launcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import app.gameicons.BoostUi;
import appserver.AppServer;

/** Jobs 11 and 12: importing a GFX config into the game, and the folder grant it needs. */
@RunWith(RobolectricTestRunner.class)
public class ImportConfigTest {
    /**
     * The game's package name, used to install it, as the stored version choice and as the folder
     * under Android/data that the import writes into.
     */
    private static final String GAME = "com.tencent.ig";
    /**
     * Relative path: the tests resolve it against the provider's root folder, or against the
     * device's shared storage in the API 28 test.
     */
    private static final String SAVED = "Android/data/" + GAME + "/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/";
    private static final String INI = SAVED + "Config/Android/GameUserSettings.ini";
    private static final String SAV = SAVED + "SaveGames/Active.sav";
    /**
     * The Android/data tree on the primary volume: the grant the tests persist, the picker's
     * expected initial URI and the value expected under tree_uri.
     */
    private static final Uri TREE = DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:Android/data");
    /**
     * Both flags are used for taking the persistable grant and in the picker's result, so the
     * persisted grant has read and write.
     */
    private static final int READ_WRITE = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;

    /**
     * A fresh folder for each test, deleted afterwards, so files the game's folders got in one
     * test never reach the next.
     */
    @Rule public TemporaryFolder storage = new TemporaryFolder();
    private AppServer server;
    private Application app;

    /** The device: the server stand-in (also the ping's game host), the documents provider over a folder, storage permissions held. */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.startServer();
        // Sends the app's ping to the same local server as its other requests.
        System.setProperty("game.host", "http://127.0.0.1");
        System.setProperty("game.port", String.valueOf(server.port()));
        // Files written through the provider's document URIs land under the temporary folder,
        // where the tests read INI and SAV back.
        ExternalStorageProvider.root = storage.getRoot();
        // Registers the provider under its authority with MANAGE_DOCUMENTS as read and write
        // permission and URI grants allowed, which takePersistableUriPermission on TREE depends
        // on.
        ProviderInfo info = new ProviderInfo();
        info.authority = ExternalStorageProvider.AUTHORITY;
        info.exported = info.grantUriPermissions = true;
        info.readPermission = info.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(ExternalStorageProvider.class).create(info);
        // With storage permissions already held, the app's import does not stop to ask for them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
        // Both properties are cleared so a later test class does not send its ping to this test's
        // server port.
        System.clearProperty("game.host");
        System.clearProperty("game.port");
    }

    /** The game installed with a launch activity, and its settings from an earlier play in its folders. */
    private void installGame() throws Exception {
        // Launchable, so the launch intent sent after a successful import resolves to the game's
        // .Main activity.
        TestSupport.install(GAME, "PUBG Mobile", true);
        // Both files start with the content "old", so a successful import shows as replaced bytes,
        // and a failed one as "old" left in place.
        for (String path : new String[]{INI, SAV}) {
            // Creates Config/Android and SaveGames under the game's Saved folder before the write.
            new File(storage.getRoot(), path).getParentFile().mkdirs();
            Files.writeString(new File(storage.getRoot(), path).toPath(), "old");
        }
    }

    private SharedPreferences prefs() {
        // The preferences file whose keys the tests seed and check: tree_uri, pubg_version,
        // saf_access and req_saf_access.
        return app.getSharedPreferences("mypref", 0);
    }

    /** Starts the app from the Launcher and shows the GFX page with the server's configs listed. */
    private MainActivity openGfxPage(Intent launch) {
        // A null launch intent is an ordinary start; the 5 s idle takes the splash to where it
        // starts MainActivity.
        Launcher launcher = Robolectric.buildActivity(Launcher.class, launch).setup().get();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // MainActivity is built from the intent the Launcher started, so what the Launcher passes
        // on (such as the picker request) reaches it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        ((ViewPager2) main.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        // The import helpers click child 0, so the wait lasts until the server's first config is
        // bound in the list.
        TestSupport.waitFor("config list", () -> {
            RecyclerView list = main.findViewById(R.id.id_recyclerview_config);
            return list != null && list.getChildCount() > 0;
        });
        return main;
    }

    /** The game installed, its version picked and the Android/data grant held: the GFX page opened. */
    private MainActivity openGrantedGfxPage() throws Exception {
        installGame();
        // The grant and tree_uri are set before the activity starts, so the import goes straight
        // to copying instead of asking for the folder.
        app.getContentResolver().takePersistableUriPermission(TREE, READ_WRITE);
        // commit rather than apply, so the values are written before MainActivity reads them.
        prefs().edit().putString("tree_uri", TREE.toString()).putString("pubg_version", GAME).commit();
        return openGfxPage(null);
    }

    private static void importFirstConfig(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.id_recyclerview_config);
        // The first config row; the tests expect its downloads to be smooth_60fps.ini and
        // smooth_60fps.sav.
        list.getChildAt(0).findViewById(R.id.id_button_import).performClick();
    }

    /** Waits for both downloads in the app's external files dir, then past the import's 7 s wait. */
    private static void waitForDownloadsAndImport(MainActivity main) {
        File downloads = main.getExternalFilesDir(null);
        // The downloads finish off the main thread, so this polls for both files before moving on.
        TestSupport.waitFor("downloads", () -> new File(downloads, "GameUserSettings.ini").exists() && new File(downloads, "Active.sav").exists());
        // Moves the main looper past the import's 7 s delay so the copy into the game's folders
        // starts.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
    }

    private static byte[] served(String name) throws Exception {
        // Read from the server's data folder relative to the working directory, to compare byte
        // for byte with what reached the game.
        return Files.readAllBytes(new File("stubs/appserver/data/files/configs/" + name).toPath());
    }

    private static void assertGameLaunched(MainActivity main) {
        TestSupport.waitFor("success", () -> "Import Success ready to Play".contentEquals(BoostUi.statusText.getText()));
        // No activity yet: the game's launch comes after the success text, on a later main looper
        // step.
        assertNull(shadowOf(main).getNextStartedActivity());
        // One more second of main looper time lets the delayed launch intent be sent.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent launched = shadowOf(main).getNextStartedActivity();
        assertEquals(GAME, launched.getComponent().getPackageName());
        // The launch is resolved from the launcher filter that installGame registered for the
        // game.
        assertTrue(launched.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void importWritesTheServedFilesIntoTheGameThenLaunchesIt() throws Exception {
        MainActivity main = openGrantedGfxPage();

        importFirstConfig(main);
        waitForDownloadsAndImport(main);
        File ini = new File(storage.getRoot(), INI);
        File sav = new File(storage.getRoot(), SAV);
        byte[] servedIni = served("smooth_60fps.ini");
        byte[] servedSav = served("smooth_60fps.sav");
        // The copies may still be running, so this waits for both lengths to equal the served
        // files before comparing contents.
        TestSupport.waitFor("copies", () -> ini.length() == servedIni.length && sav.length() == servedSav.length);
        assertArrayEquals(servedIni, Files.readAllBytes(ini.toPath()));
        assertArrayEquals(servedSav, Files.readAllBytes(sav.toPath()));
        // SaveGames holds a single file, so the served sav replaced Active.sav and did not land
        // beside it.
        assertEquals(1, sav.getParentFile().list().length);
        assertGameLaunched(main);
    }

    @Test
    public void importIntoAGameWithoutSettingsYetReplacesTheSav() throws Exception {
        MainActivity main = openGrantedGfxPage();
        File ini = new File(storage.getRoot(), INI);
        // With the ini gone, the import has to create it, and the wait below only ends once it
        // exists.
        assertTrue(ini.delete());
        File sav = new File(storage.getRoot(), SAV);
        importFirstConfig(main);
        waitForDownloadsAndImport(main);
        byte[] servedSav = served("smooth_60fps.sav");
        TestSupport.waitFor("copies", () -> ini.exists() && sav.length() == servedSav.length);
        assertArrayEquals(servedSav, Files.readAllBytes(sav.toPath()));
        // The old sav was replaced in place: still one file in SaveGames.
        assertEquals(1, sav.getParentFile().list().length);
    }

    @Test
    public void importIsRefusedWithoutVersionWithoutTheGameAndWithVpn() {
        // No game installed and no version stored: the first refusal asks for a version.
        MainActivity main = openGfxPage(null);
        importFirstConfig(main);
        TestSupport.waitForToast(main.getString(R.string.select_version));

        // Picks the first version in the spinner, so the next refusal is that the game is not
        // installed.
        BoostUi.pubgTypeSpinner.selectItemByIndex(0);
        importFirstConfig(main);
        TestSupport.waitForToast("PUBG Mobile Global Not Installed");

        TestSupport.useVpn();
        importFirstConfig(main);
        TestSupport.waitForToast("You are not allowed using VPN!");
    }

    @Test
    public void failedDownloadsEndInNetworkFailed() throws Exception {
        MainActivity main = openGrantedGfxPage();
        // The pages' own article requests are retried on failure: let them finish first.
        TestSupport.waitFor("articles", () -> server.actions().stream().filter("get_article"::equals).count() >= 2);
        // Runs the main-thread work those replies left before the server goes away.
        ShadowLooper.idleMainLooper();
        // With the server down, both config downloads fail.
        server.stop();

        importFirstConfig(main);
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        // With no download arriving, the 7 s idle ends with the failure text in the status view.
        assertEquals("Whoops network failed...", BoostUi.statusText.getText().toString());
        // The ini still holds "old", so a failed download writes nothing into the game's folder.
        assertArrayEquals("old".getBytes(), Files.readAllBytes(new File(storage.getRoot(), INI).toPath()));
    }

    @Test
    public void onApi28TheImportCopiesByPathWithoutAskingForTheGrant() throws Exception {
        installGame();
        // Only the version is stored: no tree grant and no tree_uri, so at API 10 and later this
        // state would lead to the grant dialog.
        prefs().edit().putString("pubg_version", GAME).commit();
        MainActivity main = openGfxPage(null);
        // The device's shared storage, where copyFile writes by path.
        File device = new File("/storage/emulated/0");
        File ini = new File(device, INI);
        File sav = new File(device, SAV);
        // Both mkdirs calls must return true, so the folders must not exist beforehand; the
        // finally block removes them again.
        assertTrue(ini.getParentFile().mkdirs() && sav.getParentFile().mkdirs());
        // The real level is kept so it can be put back in the finally block, after the import has
        // been run at 28.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);
        try {
            importFirstConfig(main);
            waitForDownloadsAndImport(main);
            // No dialog at all: on API 28 the import does not ask for the folder grant.
            assertNull(ShadowDialog.getLatestDialog());
            byte[] servedIni = served("smooth_60fps.ini");
            // Waits for the ini to reach its served length and for the sav to exist before the
            // byte comparisons.
            TestSupport.waitFor("copies", () -> ini.length() == servedIni.length && sav.exists());
            assertArrayEquals(servedIni, Files.readAllBytes(ini.toPath()));
            assertArrayEquals(served("smooth_60fps.sav"), Files.readAllBytes(sav.toPath()));
            assertGameLaunched(main);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            // Walks the game's folder under /storage/emulated/0; try-with-resources closes the
            // walk's stream.
            try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(new File(device, "Android/data/" + GAME).toPath())) {
                // Reverse order visits each child before its parent, so every folder is empty when
                // it is deleted.
                files.sorted(java.util.Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
    }

    @Test
    public void withoutTheGrantTheImportLeadsToTheFolderPickerWhichGrantsTheTree() throws Exception {
        installGame();
        // Version set and game installed but no grant, so the import stops at the grant dialog.
        prefs().edit().putString("pubg_version", GAME).commit();
        MainActivity main = openGfxPage(null);
        importFirstConfig(main);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button is the one that restarts the app toward the folder picker, as the
        // next checks show.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), restart.getComponent().getClassName());
        Launcher launcher = Robolectric.buildActivity(Launcher.class, restart).setup().get();
        // The restart left req_saf_access set, the flag the next MainActivity acts on.
        assertTrue(prefs().getBoolean("req_saf_access", false));
        MainActivity picking = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        // This MainActivity starts the document tree picker for a result at once, with no import
        // clicked.
        Intent picker = shadowOf(picking).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // The picker opens at Android/data, the tree the import needs.
        assertEquals(TREE, picker.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI));

        // The picker's answer is TREE with read and write flags; the app is expected to persist
        // that grant.
        shadowOf(picking).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(TREE).addFlags(READ_WRITE));
        TestSupport.waitForToast("Permission granted run import again");
        // Nothing was granted earlier in this test, so the first persisted grant is the one from
        // the picker.
        UriPermission grant = app.getContentResolver().getPersistedUriPermissions().get(0);
        assertEquals(TREE, grant.getUri());
        assertTrue(grant.isReadPermission() && grant.isWritePermission());
        assertTrue(prefs().getBoolean("saf_access", false));
        assertEquals(TREE.toString(), prefs().getString("tree_uri", null));
        // After the grant the pager is back on the GFX page, index 1.
        assertEquals(1, ((ViewPager2) picking.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void pickingAnotherFolderStoresNothing() {
        // The "saf" extra takes this start straight to the picker, without the dialog.
        MainActivity picking = openGfxPage(new Intent().putExtra("saf", true));
        Intent picker = shadowOf(picking).getNextStartedActivityForResult().intent;
        // The Download tree is not Android/data, and the result below carries no grant flags.
        Uri other = DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, "primary:Download");
        shadowOf(picking).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(other));
        // Neither key is written, so a wrong folder leaves the app with no grant recorded.
        assertFalse(prefs().contains("saf_access"));
        assertFalse(prefs().contains("tree_uri"));
    }
}
