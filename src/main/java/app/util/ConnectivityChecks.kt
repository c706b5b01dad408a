/*
 * Reports whether the device has a cellular or Wi-Fi connection and whether a VPN is active. It
 * uses the active network's NetworkCapabilities on API 23 and later, and older APIs otherwise.
 * Errors the functions catch yield false.
 */
package app.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Collections

object ConnectivityChecks {

    @JvmStatic
    fun isOnline(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val netInfo = cm.getNetworkCapabilities(cm.activeNetwork)
                if (netInfo == null) {
                    false
                } else {
                    // Order matters: a network with cellular or Wi-Fi alongside VPN counts as
                    // online, while a VPN-only network or another transport such as Ethernet
                    // counts as offline.
                    when {
                        netInfo.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                        netInfo.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                        netInfo.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> false
                        else -> false
                    }
                }
            } else {
                @Suppress("DEPRECATION")
                val netInfo = cm.activeNetworkInfo
                // Below API 23, only the active network's type is tested, and mobile or Wi-Fi
                // means online.
                netInfo != null && (netInfo.type == ConnectivityManager.TYPE_MOBILE ||
                        netInfo.type == ConnectivityManager.TYPE_WIFI)
            }
        } catch (e: Exception) {
            false
        }
    }

    /**
     * VPN check:
     * - On API 23+: check NetworkCapabilities for TRANSPORT_VPN
     * - On older APIs: fall back to checking NetworkInterface names for typical VPN interfaces
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @JvmStatic
    fun isVpnActive(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val caps = cm.getNetworkCapabilities(cm.activeNetwork)
                // Only the active network is examined, and an exception here falls through to
                // false.
                if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) return true
            } catch (e: Exception) {
            }
        } else {
            // older devices: scan the network interfaces for typical VPN interface names
            try {
                val ifaces = Collections.list(NetworkInterface.getNetworkInterfaces())
                // iface keeps the name of the last interface that was up, so an interface that is
                // down re-tests the previous up name.
                var iface = ""
                for (networkInterface in ifaces) {
                    if (networkInterface.isUp) {
                        iface = networkInterface.name
                    }
                    Log.d("DEBUG", "IFACE NAME: " + iface)
                    if (iface.contains("tun") || iface.contains("ppp") || iface.contains("pptp")) {
                        return true // tun0, ppp0, etc.
                    }
                }
            } catch (e: SocketException) {
                e.printStackTrace()
            }
        }
        return false
    }

}
