/*
 * Retrofit callback that saves a download body as GameUserSettings.ini or Active.sav under the
 * app's external files folder, replacing any earlier file.
 */
package app.tracking

import android.content.Context
import android.util.Log
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File

/**
 * Writes a downloaded config into the app's external files dir: GameUserSettings.ini when isIni,
 * else Active.sav.
 */
class ConfigDownloadCallback(private val context: Context, private val isIni: Boolean) : Callback<ResponseBody> {

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        val body = response.body()
        // A non-2xx code or null body logs the code and writes nothing, so an earlier file stays.
        if (!response.isSuccessful || body == null) {
            Log.e("ConfigDownloader", "Download failed: " + response.code())
            return
        }
        val file = File(context.getExternalFilesDir(null), if (isIni) "GameUserSettings.ini" else "Active.sav")
        // Both streams close through use even if the copy throws.
        body.byteStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        Log.d("ConfigDownloader", "Saved " + file.absolutePath)
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        Log.e("ConfigDownloader", t.toString())
    }
}
