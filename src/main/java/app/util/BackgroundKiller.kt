/*
 * Kills background processes for two package lists read from GameIcon, shows BoostUi's progress
 * bar while doing so, and asks for the permission this needs. Each call of killBackgroundApps
 * overwrites the object's fields with the current context, lists and bar. It hides the bar again
 * one second later on the main thread.
 */
package app.util

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import androidx.core.app.ActivityCompat
import app.gameicons.BoostUi
import app.gameicons.GameIcon

/**
 * The object holds a Context and a ProgressBar in fields that outlive the call.
 */
@SuppressLint("StaticFieldLeak")
object BackgroundKiller {

    var keepAliveProcesses: List<String>? = null
    var targetProcesses: List<String>? = null
    var appContext: Context? = null

    var progressBar: ProgressBar? = null

    @JvmStatic
    fun killBackgroundApps(context: Context?) {
        appContext = context
        keepAliveProcesses = GameIcon.favoritePackages
        targetProcesses = GameIcon.recentPackages
        progressBar = BoostUi.progressBar
        // BoostUi.progressBar must be set before this call, or the !! throws.
        progressBar!!.visibility = View.VISIBLE
        // Returns early, hiding the bar again, only when both lists are null. An empty list just
        // kills nothing.
        val activityManager = appContext!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        if (keepAliveProcesses == null && targetProcesses == null) {
            progressBar!!.visibility = View.GONE
            return
        }

        keepAliveProcesses?.forEach { persistedProcess ->
            try {
                // Every favorite package is killed except GameIcon.selectedPackage, and an
                // exception for one package is swallowed so the loop goes on.
                if(GameIcon.selectedPackage!= persistedProcess) {
                    activityManager.killBackgroundProcesses(persistedProcess)
                    Log.d("DATA", "killed: " + persistedProcess)
                }
                else{
                    Log.d("DATA", "not killed: " + persistedProcess)
                }
            } catch (e: Exception) {
            }
        }

        targetProcesses?.forEach { process ->
            activityManager.killBackgroundProcesses(process)
        }

        // The bar is hidden after a fixed 1000 ms, counted from after the kill calls above have
        // returned.
        Handler(Looper.getMainLooper()).postDelayed({
            progressBar!!.visibility = View.GONE
        }, 1_000)
    }

    @JvmStatic
    fun requestKillPermission(context: Context, activity: Activity?): Boolean {
        // Returns true whatever the grant state. On API 23+, a missing permission triggers a
        // request with code 3, so activity must then be non-null.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // Ask for the kill permission when it is missing
            val permission = Manifest.permission.KILL_BACKGROUND_PROCESSES
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                val permissions = arrayOf(Manifest.permission.KILL_BACKGROUND_PROCESSES)
                ActivityCompat.requestPermissions(activity!!, permissions, 3)
            }
        }
        return true
    }

}
