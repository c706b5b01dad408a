/*
 * Copies the two downloaded config files held by ConfigModule into document-tree folders, the ini
 * first and then the save. Each copy creates a new document, streams the local file into it, and
 * logs rather than throws on failure.
 */
package app.saf

import android.net.Uri
import android.provider.DocumentsContract
import android.util.Log
import app.boost.ConfigModule
import java.io.File

/**
 * Creates GameUserSettings.ini in iniDirUri and Active.sav in savDirUri through the documents
 * provider and writes the downloaded files into them.
 */
class SafCopyTask(
    private val iniUrl: String,
    private val iniDirUri: Uri,
    private val savUrl: String,
    private val savDirUri: Uri,
) : Runnable {

    override fun run() {
        copy(ConfigModule.iniFile!!, iniDirUri, "GameUserSettings.ini", iniUrl)
        copy(ConfigModule.savFile!!, savDirUri, "Active.sav", savUrl)
    }

    private fun copy(source: File, directory: Uri, name: String, url: String) {
        val resolver = ConfigModule.appContext!!.contentResolver
        try {
            // A null from createDocument skips this file without logging; the other copy still
            // runs.
            val document = DocumentsContract.createDocument(resolver, directory, "application/octet-stream", name)
                ?: return
            resolver.openOutputStream(document)?.use { out -> source.inputStream().use { it.copyTo(out) } }
            Log.d("SafCopyTask", "Copied $url to $document")
        } catch (e: Exception) {
            Log.e("SafCopyTask", "Copy of $url failed: $e")
        }
    }
}
