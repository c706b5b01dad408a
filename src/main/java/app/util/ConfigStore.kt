package app.util

import android.content.Context
import java.io.File

/**
 * Small settings kept as private files, one per key, so that they survive a restart.
 */
object ConfigStore {

    /** The stored value, or "" when there is none. */
    @JvmStatic
    fun readConfig(key: String, context: Context): String {
        val file = File(context.filesDir, key)
        return if (file.exists()) file.readText() else ""
    }

    /**
     * Mode 1 keeps the file private: Context.MODE_WORLD_READABLE, also 1, throws on current
     * Android.
     */
    @JvmStatic
    fun writeConfig(key: String, value: String, context: Context, mode: Int) {
        context.openFileOutput(key, if (mode == 1) Context.MODE_PRIVATE else mode).use {
            it.write(value.toByteArray())
        }
    }
}
