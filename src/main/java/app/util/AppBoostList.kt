package app.util

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageManager
import app.gameicons.GameIcon

/**
 * The installed apps that can be launched, this app left out, as Boost page cards.
 */
class AppBoostList(private val context: Context) {

    fun loadAppModels(): List<GameIcon> {
        val packageManager = context.packageManager
        val apps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA).filter {
            it.packageName != context.packageName &&
                packageManager.getLaunchIntentForPackage(it.packageName) != null
        }
        // The card at position i is the package at index i of installedPackages.
        GameIcon.installedPackages = apps.map { it.packageName }
        GameIcon.favoritePackages = GameIcon.installedPackages
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        GameIcon.recentPackages = activityManager.runningAppProcesses.orEmpty()
            .flatMap { it.pkgList.orEmpty().toList() }
            .filter { it != context.packageName }
            .distinct()
        return apps.map {
            GameIcon(packageManager.getApplicationLabel(it).toString(), packageManager.getApplicationIcon(it))
        }
    }
}
