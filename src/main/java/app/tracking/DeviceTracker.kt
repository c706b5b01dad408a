/*
 * Sends a one-off device report to the server through the Retrofit ServerApi, reusing the
 * bug-report request with a fixed action, subject and "Tracking" message. The call is enqueued, so
 * sendDeviceInfo returns at once, and the callbacks only log the outcome.
 */
package app.tracking

import android.content.Context
import android.util.Log
import app.boost.ConfigModule
import com.torlenia.toxbooster.component.network.ReportBugsRequest
import com.torlenia.toxbooster.component.network.ReportBugsResponse
import com.torlenia.toxbooster.component.network.Retro
import com.torlenia.toxbooster.component.network.ServerApi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object DeviceTracker {

    @JvmStatic
    fun sendDeviceInfo(context: Context) {

        val param = ReportBugsRequest()
        param.action = "report_bugs"
        param.subject = "Report Bug or Problems"
        // The device name is followed by " Inches: " and the size as a Double, so a size of 6
        // gives "<name> Inches: 6.0".
        param.deviceName =
            ConfigModule.getDeviceName() +" Inches: "+ ConfigModule.getDeviceSize(context).toDouble()

        param.bugs_message = "Tracking"
        val retrofit = Retro().getRetrofitInstance()
        val apiService = retrofit.create(ServerApi::class.java)
        val request = apiService.reportBugs(param)

        request.enqueue(object : Callback<ReportBugsResponse?> {
            override fun onResponse(
                call: Call<ReportBugsResponse?>,
                response: Response<ReportBugsResponse?>
            ) {
                val responseBody = response.body()
                // toString on a null body or message yields "null", so only a literal "success"
                // message is logged and any other reply is silent.
                if (responseBody?.message.toString() == "success") {
                    Log.d("Tracking.kt", "Tracking success")
                }
            }

            override fun onFailure(call: Call<ReportBugsResponse?>, t: Throwable) {
                // Network and conversion failures end here, and a null message is logged as
                // "null".
                Log.e("Tracking.kt", t.message.toString())
            }
        })
    }
}
