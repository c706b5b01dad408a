/*
 * Runs one of three boost-screen jobs, picked by kind: 0 pings a game host, 1 refreshes memory
 * info, checks connectivity, registers the battery receiver and rebuilds the app list, and any
 * other value writes the ping label to the fragment's meter. Kind 1 starts the others: when a
 * cellular or Wi-Fi transport is active, it starts kind 0 on a new thread and posts kind 2 to the
 * main looper one second later. All shared state lives on the passed fragment, which each branch
 * reads and writes directly.
 */
package app.boost

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.gameicons.BoostUi
import app.ui.AppAdapter
import app.util.PingTask
import java.net.URL

class BoostTask(val fragment: BoostFragment, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                try {

                    // Host and port come from system properties with built-in defaults and are
                    // joined as "host:port", so port 443 gives "<host>:443"; a malformed result
                    // makes URL throw, and the catch below only prints it.
                    val gameHost = System.getProperty("game.host", "https://mobilelegends.com")
                    val gamePort = System.getProperty("game.port", "443")

                    val address = "$gameHost:$gamePort"
                    val url = URL(address)

                    // PingTask gets the fragment's context and the parsed URL before pingHost is
                    // called.
                    val makePing = PingTask()
                    makePing.context = fragment.context
                    makePing.host = url
                    makePing.pingHost()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            1 -> {
                try {

                    fragment.updateMemoryInfo()

                    // Stays false unless the active network reports cellular or Wi-Fi, so a
                    // missing network or one with only a VPN transport skips the ping and the
                    // label update.
                    var networkConnected = false
                    val manager = fragment.context!!
                        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
// Check whether a mobile or Wi-Fi network is active
                    try {
                        // API 23 and later read the active network's capabilities, and older
                        // releases check the activeNetworkInfo type instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            val network = manager.activeNetwork
                            if (network != null) {
                                val capabilities = manager.getNetworkCapabilities(network)
                                if (capabilities != null) {
                                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                                        networkConnected = true
                                    } else {
                                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                                    }
                                }
                            }
                        } else {
                            val networkInfo = manager.activeNetworkInfo
                            if (networkInfo != null) {
                                val type = networkInfo.type
                                if (type == ConnectivityManager.TYPE_MOBILE || type == ConnectivityManager.TYPE_WIFI) {
                                    networkConnected = true
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Ignore
                    }

                    if (networkConnected) {
                        Log.w("showPingMeter()", "showpingmeter")
                        // The ping runs on its own thread because Android disallows network I/O on
                        // the main thread, while the label write is posted to the main looper 1000
                        // ms later because it touches a view.
                        Thread(BoostTask(fragment, 0))
                            .start()
                        Handler(Looper.getMainLooper())
                            .postDelayed(
                                BoostTask(fragment, 2),
                                1000
                            )
                    }

                    // ACTION_BATTERY_CHANGED is a sticky broadcast, so batteryReceiver gets the
                    // current battery state right after registration.
                    fragment.activity!!.registerReceiver(
                        fragment.batteryReceiver,
                        IntentFilter(Intent.ACTION_BATTERY_CHANGED)
                    )
                    // The model list is reloaded, and a new adapter is built over it and attached
                    // to the recycler view; an exception before the last step leaves the earlier
                    // adapter attached.
                    fragment.mListappModels = fragment.mAppBoostList.loadAppModels()
                    fragment.mGameListAdapter =
                        AppAdapter(
                            fragment.mListappModels,
                            fragment.activity!!.applicationContext,
                            fragment.activity!!
                        )
                    fragment.mGameListAdapter
                        .notifyDataSetChanged()
                    fragment.mRecyclerView.adapter = fragment.mGameListAdapter

                } catch (e: Exception) {
                    // NOP
                }
            }
            else -> {

                // The ?. skips the write when pingMeter is null.
                fragment.pingMeter?.text = BoostUi.pingLabel
            }
        }
    }
}
