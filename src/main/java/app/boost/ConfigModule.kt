/*
 * Holds the shared state for importing a downloaded game config and launching the game, so that UI
 * code and ImportConfigTask read the same fields. importAndLaunch does the setup: it resolves the
 * package from the spinner, checks that the game is installed and that storage permissions are
 * granted, enqueues two downloads (an ini and a sav file), and then starts ImportConfigTask on the
 * main dispatcher. That task waits through checkConfigFilesExist and copies the files into the
 * game's data folder. activity and appContext must be set before any call, and importAndLaunch
 * fills packageName, selectedIndex, iniFile and savFile for later use by launchGame and
 * ImportConfigTask.
 */
package app.boost

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import app.gameicons.BoostUi
import app.gameicons.GameIcon
import app.tracking.ConfigDownloadCallback
import app.util.BackgroundKiller
import app.util.PermissionState
import app.util.Preferences
import com.safedk.android.utils.Logger
import com.torlenia.toxbooster.R
import com.torlenia.toxbooster.component.network.ConfigRequest
import com.torlenia.toxbooster.component.network.Retro
import com.torlenia.toxbooster.component.network.ServerApi
import com.torlenia.toxbooster.models.ConfigPUBG
import com.torlenia.toxbooster.service.BoostService
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@SuppressLint("StaticFieldLeak")
internal object ConfigModule {

    /**
     * Package of the selected game, set by importAndLaunch from the spinner index; launchGame
     * dereferences it with !!, so it must be set before a launch.
     */
    var packageName: String? = null
    /**
     * Both are dereferenced with !! in several methods and must be assigned before any of those
     * methods runs.
     */
    @JvmField var activity: Activity? = null
    @JvmField var appContext: Context? = null

    /**
     * Entries from which importAndLaunch builds the two download URLs, picked by selectedIndex.
     */
    @JvmField var configList: List<ConfigPUBG>? = null
    /**
     * Index into configList, taken from importAndLaunch's argument rather than from the spinner.
     */
    var selectedIndex: Int? = null

    /**
     * Local download files in the app's external files folder, set only on the granted path of
     * importAndLaunch; ImportConfigTask reads them with !!.
     */
    var iniFile: File? = null
    var savFile: File? = null


    /**
     * Read once, on first use of the object, from the saved tree_uri preference; ImportConfigTask
     * overwrites it with AppContext.treeUri before building document URIs. If reading the
     * preference throws, an empty parsed Uri is used instead.
     */
    var treeUri: Uri? = try {
        Preferences.sharedPreferences.getString("tree_uri", "")?.toUri()
    } catch (e: Exception) {
        Uri.parse("")
    }


    /**
     * Suspends for 7000 ms without blocking the caller's thread, then returns true only if both
     * GameUserSettings.ini and Active.sav exist in the app's external files folder. The check runs
     * once, so a file that appears after the pause is not seen and the import is reported as
     * failed.
     */
    suspend fun checkConfigFilesExist(): Boolean {
        //check app context file
        val defaultFolderPath = appContext!!.getExternalFilesDir(null)?.absoluteFile
        val iniFileDropSource = File(defaultFolderPath, "GameUserSettings.ini")
        val savFile = File(defaultFolderPath, "Active.sav")

        /**
         * after delay, check again whether all the files exists then decide
         * delay is 7000ms
         */
        delay(7000)
        return iniFileDropSource.exists() && savFile.exists()
    }


    /**
     * With the auto-boost box checked, this starts BoostService; otherwise it calls
     * BackgroundKiller.killBackgroundApps. Either way it then starts the launch activity of
     * packageName. The checkbox is dereferenced with !!, so the boost UI must exist, and an
     * exception from startService is swallowed while the launch still goes ahead.
     */
    fun launchGame() {
        if (BoostUi.autoBoostCheckBox!!.isChecked) {
            try {
                // service
                Log.d("DATA", "autoboost activated")
                activity?.startService(Intent(appContext, BoostService::class.java))
            } catch (ignored: Exception) {
                // nothing
            }
            BoostUi.progressBar?.visibility = View.VISIBLE
            Log.d("DATA", "autoboost: isOn")
            BoostUi.progressBar?.visibility = View.GONE
        } else {
            // let's continue with game process
            BackgroundKiller.killBackgroundApps(appContext)
        }
        // Launch the game
        val intent: Intent? = appContext?.packageManager?.getLaunchIntentForPackage(packageName!!)
        // getLaunchIntentForPackage returns null for a package without a launcher activity, and
        // startActivitySafely then does nothing.
        activity?.startActivitySafely(intent)
    }


    // starts the activity only when a launch intent was found
    fun Activity.startActivitySafely(intent: Intent?) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V")
        if (intent == null) {
            return
        } else {
            startActivity(intent)
        }
    }


    //import
    @SuppressLint("SetTextI18n")
    @RequiresApi(Build.VERSION_CODES.Q)
    fun importAndLaunch(listIndexPackage: Int) {
        Log.d("ConfigModule", "ImportAndLaunch()")
        BoostUi.progressBar?.visibility = View.VISIBLE
        // The spinner index picks the package, while listIndexPackage picks the config entry. For
        // example, spinner 1 with listIndexPackage 3 uses packageForIndex(1) and configList entry
        // 3.
        val selectedId: Int = BoostUi.pubgTypeSpinner?.selectedIndex!!
        packageName = packageForIndex(selectedId)
        selectedIndex = listIndexPackage

        // The Toast text comes from an if expression whose non-null branch always returns from the
        // function, so this Toast appears only when packageForIndex gave null, and then with the
        // select_version text.
        Toast.makeText(
            appContext,
            if (packageName != null) {
                Log.d("ConfigModule", "pubgMobileType not null")
                BoostUi.statusText?.text = "Please wait..."
                // recheck whether the selected game is installed

                val isGameExists = try {
                    // getPackageInfo throws NameNotFoundException when the package is not
                    // installed, which turns into false here.
                    appContext!!.packageManager.getPackageInfo(packageName!!, 0)
                    true
                } catch (e: PackageManager.NameNotFoundException) {
                    false
                }

                if (isGameExists && packageName != null) {
                    BoostUi.progressBar?.visibility = View.VISIBLE
                    /**
                     * we want to obtain permission first!
                     */

                    val permissions: Array<String> = arrayOf(
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )

                    val denied: MutableList<String> = ArrayList()

                    // Each granted permission sets isGranted to true, and the block below resets
                    // it to false when at least one is denied, so the flag ends true only when
                    // both are granted.
                    for (permission in permissions) {
                        if (ContextCompat.checkSelfPermission(activity!!, permission) !=
                            PackageManager.PERMISSION_GRANTED
                        ) {
                            denied.add(permission)
                        } else {
                            // already grant
                            PermissionState.isGranted = true
                        }
                    }
                    if (denied.isNotEmpty()) {
                        // One denied permission holds the import back. requestPermissions answers
                        // asynchronously, so a first-time grant takes effect on a later call.
                        PermissionState.isGranted = false
                        // 100 is the request code handed back to the activity's permission result
                        // callback.
                        ActivityCompat.requestPermissions(activity!!, denied.toTypedArray(), 100)
                    }

                    // With the flag false nothing is downloaded or copied, and the return below
                    // still ends the call with the progress bar visible.
                    if (PermissionState.isGranted) {
                        Log.d("ConfigModule", "Permission read write Granted")
                        // if granted
                        val defaultFolderPath: File? = appContext!!.getExternalFilesDir(null)?.absoluteFile
                        iniFile = File(defaultFolderPath, "GameUserSettings.ini")
                        savFile = File(defaultFolderPath, "Active.sav")

                        // These paths are relative to the storage root; copyFile prepends the
                        // root, and ImportConfigTask uses them only on API 28 and below.
                        val iniDestination =
                            "/Android/data/${packageName}/files/UE4Game/ShadowTrackerExtra/" +
                                    "ShadowTrackerExtra/Saved/Config/Android/GameUserSettings.ini"
                        val savDestination =
                            "/Android/data/${packageName}/files/UE4Game/ShadowTrackerExtra/" +
                                    "ShadowTrackerExtra/Saved/SaveGames/Active.sav"

                        // Both local files are deleted only when both exist, so a leftover pair
                        // from an earlier import cannot satisfy checkConfigFilesExist before the
                        // new downloads arrive; a single leftover file is kept.
                        if (iniFile!!.exists() && savFile!!.exists()) {
                            iniFile!!.delete()
                            savFile!!.delete()
                        }

                        // Each URL is baseUrl followed by a file path from configList entry
                        // selectedIndex: the graphics file for the ini and the sav file for the
                        // sav.
                        val iniDownloadLoc: String = baseUrl + configList?.get(selectedIndex!!)?.configPubgFileGraphics
                        val savDownloadLoc: String = baseUrl + configList?.get(selectedIndex!!)?.configPubgFileSav


                        /**
                         * create request
                         * download graphics
                         */
                        val configRequest = ConfigRequest().apply {
                            setAction("download_config")
                            setDownloadPath(iniDownloadLoc)
                        }

                        // The second argument is true for the ini download and false for the sav
                        // download below.
                        val downloadCallback = ConfigDownloadCallback(appContext!!, true)
                        BoostUi.statusText?.text = "Importing config..."
                        Log.d("ConfigDownloader", "Downloading...")
                        // enqueue returns at once and the callback handles the response later, so
                        // both downloads run while the code below continues.
                        Retro().getRetrofitInstance()
                            .create(ServerApi::class.java)
                            .downloadConfig(configRequest)
                            .enqueue(downloadCallback)

                        /**
                         * download sav
                         */
                        val savRequest = ConfigRequest().apply {
                            setAction("download_config")
                            setDownloadPath(savDownloadLoc)
                        }
                        val savCallback = ConfigDownloadCallback(appContext!!, false)
                        BoostUi.statusText?.text = "Importing config..."
                        Log.d("ConfigDownloader", "Downloading...")
                        Retro().getRetrofitInstance()
                            .create(ServerApi::class.java)
                            .downloadConfig(savRequest)
                            .enqueue(savCallback)

                        /**
                         * importing process now
                         */

                        BoostUi.statusText?.text = "Please wait..."
                        // ImportConfigTask.run suspends during its 7000 ms wait and its thread
                        // join, so starting it on Main lets it update views without blocking the
                        // UI thread.
                        GlobalScope.launch(Dispatchers.Main) {
                            ImportConfigTask(
                                iniDestination,
                                savDestination,
                                iniDownloadLoc,
                                savDownloadLoc,
                            ).run()
                        }
                    }
                    return
                } else {
                    // pubg not installed
                    val select = when (selectedId) {
                        0 -> "PUBG Mobile Global"
                        1 -> "PUBG Mobile Korea"
                        2 -> "PUBG Mobile Japan"
                        else -> null
                    }
                    BoostUi.statusText?.text = appContext!!.getString(R.string.report_bugs)
                    BoostUi.progressBar?.visibility = View.GONE

                    Toast.makeText(appContext, "$select Not Installed", Toast.LENGTH_SHORT).show()
                }
                // Both the installed and not-installed paths return before the enclosing Toast is
                // built; the not-installed path shows its own Toast above.
                return
            } else {
                BoostUi.progressBar?.visibility = View.GONE
                appContext!!.getString(R.string.select_version)
            },
            Toast.LENGTH_SHORT
        ).show()

    }

    //copy file simple copier
    @Throws(IOException::class)
    fun copyFile(sourceFile: File, dest: String) {
        try {
            Log.d(
                "ConfigModule", "Copying file: ${sourceFile.absoluteFile}"
                        + " to $dest"
            )
            // dest is appended below the storage root, for example "/storage/emulated/0" +
            // "/Android/data/...". transferFrom copies from position 0 up to the source size in
            // one call, and use closes both streams, on failure too.
            FileInputStream(sourceFile).use { src ->
                FileOutputStream(File("/storage/emulated/0", dest)).use { dst ->
                    val srcChannel = src.channel
                    val dstChannel = dst.channel
                    dstChannel.transferFrom(srcChannel, 0, srcChannel.size())
                }
            }
        } catch (e: FileNotFoundException) {
            // This clause comes before the IOException clause because FileNotFoundException is a
            // subclass. Only this case retries under /storage/sdcard, and an exception from the
            // retry is dropped.
            Log.e("ConfigModule", "File not found: Failed using emulated")
            try {
                Log.d(
                    "ConfigModule", "Copying file using sdcard: ${sourceFile.absoluteFile}"
                            + " to $dest"
                )
                FileInputStream(sourceFile).use { src ->
                    FileOutputStream(File("/storage/sdcard", dest)).use { dst ->
                        val srcChannel = src.channel
                        val dstChannel = dst.channel
                        dstChannel.transferFrom(srcChannel, 0, srcChannel.size())
                    }
                }
            } catch (e: Exception) {
                // nothing
            }
        } catch (e: IOException) {
            // nothing
        }
    }


    fun getDeviceName(): String = Build.MANUFACTURER + " " + Build.MODEL

    /** The screen's diagonal in inches, from its display metrics. */
    fun getDeviceSize(context: Context): Double {
        val metrics = context.resources.displayMetrics
        // xdpi and ydpi are physical pixels per inch along each axis, so dividing gives inches.
        // For example, 1080 px at 400 xdpi is 2.7 in and 2340 px at 400 ydpi is 5.85 in, giving a
        // diagonal of sqrt(7.29 + 34.2225) ≈ 6.44 in.
        val width = metrics.widthPixels / metrics.xdpi
        val height = metrics.heightPixels / metrics.ydpi
        return Math.sqrt((width * width + height * height).toDouble())
    }

    /**
     * Util
     */
    val baseUrl: String = "https://api.configserver.example"
    /**
     * Maps spinner indexes 0, 1 and 2 to three package names and any other index to null, which
     * importAndLaunch treats as no version selected.
     */
    fun packageForIndex(versionSpinner: Int): String? = when (versionSpinner) {
        0 -> "com.tencent.ig"
        1 -> "com.pubg.krmobile"
        2 -> "com.vng.pubgmobile"
        else -> null
    }
}
