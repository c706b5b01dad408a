/*
 * Estimates latency to host by timing a TCP connect to its port, after checking that some network
 * is connected or connecting. context and host must be set first. The measured milliseconds go to
 * PingResult.latencyMs and BoostUi.pingLabel, and pingHost returns null on every path.
 */
package app.util

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import app.gameicons.BoostUi
import app.gameicons.PingResult
import java.net.InetAddress
import java.net.MalformedURLException
import java.net.Socket
import java.net.URL

class PingTask {
    var host: URL? = null
    var context: Context? = null


    @RequiresApi(Build.VERSION_CODES.M)
    @Throws(MalformedURLException::class)
    fun pingHost(): PingResult? {
        if(NetworkHelper.instance == null) {
            NetworkHelper.instance = NetworkHelper()
        }
        val context = this.context!!
        val host = this.host!!

        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetwork = cm.activeNetworkInfo

        val isOnline = activeNetwork?.isConnectedOrConnecting == true


        if(!isOnline) {
            return null
        }
        else{
            try{
                val inetAddress = InetAddress.getByName(host.host)
                val ip = inetAddress.hostAddress!!
                // Timing starts after the DNS lookup, so latency covers only the socket connect
                // and close; a 42 ms connect sets the label to 42 ms.
                val startTime = System.currentTimeMillis()
                // A URL without an explicit port gives -1 here: its scheme's default port is used.
                Socket(ip, if (host.port == -1) host.defaultPort else host.port).close()
                val latency = (System.currentTimeMillis() - startTime).toInt()
                PingResult.latencyMs = latency
                BoostUi.pingLabel = "${PingResult.latencyMs} ms"

            }catch (e: Exception){
                // On failure, the previous latency and label stay unchanged.
                Log.d("PING", "Errors: $e")
            }
        }

        return null
    }
}
