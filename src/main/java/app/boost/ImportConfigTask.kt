/*
 * Carries out the copy stage of an import that ConfigModule.importAndLaunch starts after enqueuing
 * its two downloads. On API 29 and up it needs a persisted read and write grant on the picked
 * document tree. With that grant, run waits through checkConfigFilesExist, deletes the old
 * documents, copies through SafCopyTask on a separate thread and waits for it; without it, run
 * shows a dialog asking for access. On API 28 and below it waits the same way and copies the local
 * files with ConfigModule.copyFile, and all state is read from ConfigModule and AppContext, so
 * packageName, iniFile and savFile must already be set.
 */
package app.boost

import android.content.UriPermission
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.DocumentsContract
import android.util.Log
import android.view.View
import androidx.core.net.toUri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.google.android.material.dialog.MaterialAlertDialogBuilder as AlertDialogBuilder
import app.gameicons.BoostUi
import app.saf.SafCopyTask
import app.util.AppContext
import app.listener.DismissDialogClickListener
import app.util.Preferences
import com.torlenia.toxbooster.R

/**
 * iniPath and savPath are used only on API 28 and below, and the download URLs only on the newer
 * path, where they go to SafCopyTask.
 */
internal class ImportConfigTask(
    private val iniPath: String,
    private val savPath: String,
    private val iniDownloadUrl: String,
    private val savDownloadUrl: String,
) {

    suspend fun run() {
        /**
         * pubgm/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Config/Android/GameUserSettings.ini
         * pubgm/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/SaveGames/Active.sav
         */
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            // VERSION_CODES.P is API 28, so this branch covers API 29 and above.
            BoostUi.progressBar!!.visibility = View.VISIBLE
            Log.d("ConfigPubg", "Iam in android 11")

            // Copied before the permission check so the directory URIs below are built on the same
            // tree that the grant is matched against.
            ConfigModule.treeUri = AppContext.treeUri

            // check whether read and write access to the picked tree has already been persisted
            val safPermissionGranted =
                AppContext.activity?.let { activity ->
                    (activity.contentResolver?.persistedUriPermissions as List<UriPermission>).any {
                        // A grant counts only when it is on exactly this tree URI and allows both
                        // reading and writing; a read-only grant leads to the request dialog.
                        it.uri == AppContext.treeUri && it.isReadPermission && it.isWritePermission
                    }
                } ?: false

            if (safPermissionGranted) {
                // commit writes the flag synchronously before the import goes on.
                Preferences.editor.putBoolean("req_saf_access", false)
                Preferences.editor.commit()
                BoostUi.statusText?.text = "Importing config..."
                // Suspends for 7000 ms on the main dispatcher, leaving the UI thread free during
                // the wait.
                val config = ConfigModule.checkConfigFilesExist()
                if (config) {
                    val DIRECTORY_INI =
                        "primary:Android/data/${ConfigModule.packageName}/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Config/Android"
                    // buildDocumentUriUsingTree joins the tree URI with a document ID made of
                    // "primary:" and a path; for package a.b, the ini directory ID becomes
                    // "primary:Android/data/a.b/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Config/Android".
                    val iniDirectoryUri = DocumentsContract.buildDocumentUriUsingTree(
                        ConfigModule.treeUri,
                        DIRECTORY_INI
                    )

                    //sav
                    val DIRECTORY_SAV =
                        "primary:Android/data/${ConfigModule.packageName}/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/SaveGames"
                    val savDirectoryUri = DocumentsContract.buildDocumentUriUsingTree(
                        ConfigModule.treeUri,
                        DIRECTORY_SAV
                    )
                    val iniFile = ConfigModule.iniFile!!
                    val savFile = ConfigModule.savFile!!
                    val packageName = ConfigModule.packageName!!
                    val DOCUMENT_INI =
                        "primary:Android/data/$packageName/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/Config/Android/GameUserSettings.ini"
                    val iniUri = DocumentsContract.buildDocumentUriUsingTree(
                        ConfigModule.treeUri,
                        DOCUMENT_INI
                    )
                    val DOCUMENT_SAV =
                        "primary:Android/data/$packageName/files/UE4Game/ShadowTrackerExtra/ShadowTrackerExtra/Saved/SaveGames/Active.sav"
                    // Unlike the other three URIs, this one takes its tree from the saved tree_uri
                    // preference rather than from ConfigModule.treeUri.
                    val savUri = DocumentsContract.buildDocumentUriUsingTree(
                        Preferences.sharedPreferences.getString("tree_uri", "")?.toUri(),
                        DOCUMENT_SAV
                    )
                    // old file delete for new one
                    if (iniFile.exists() && savFile.exists()) {
                        // Old documents are removed only when both local downloads exist. Each
                        // delete has its own try, so an ini that is missing or fails to go still
                        // lets the sav be removed.
                        try {
                            DocumentsContract.deleteDocument(
                                ConfigModule.appContext!!.contentResolver,
                                iniUri
                            )
                        } catch (e: Exception) {
                            // nothing
                        }
                        try {
                            DocumentsContract.deleteDocument(
                                ConfigModule.appContext!!.contentResolver,
                                savUri
                            )
                        } catch (e: Exception) {
                            // nothing
                        }
                    }
                    // copy the downloaded files into the granted directories
                    val copyFileTask: Runnable = SafCopyTask(
                        iniDownloadUrl, iniDirectoryUri,
                        savDownloadUrl, savDirectoryUri
                    )
                    // The copy runs on its own thread; the success text below waits for it to end.
                    val thread = Thread(copyFileTask)
                    thread.start()
                    // join blocks, so it runs on the IO dispatcher; the coroutine then resumes on
                    // Main before touching the views below.
                    withContext(Dispatchers.IO) { thread.join() }
                    BoostUi.statusText?.text = "Import Success ready to Play"
                    BoostUi.progressBar?.visibility = View.GONE

                    // then ready
                    val mainThread = Looper.getMainLooper()
                    // ImportDone.notifier runs on the main thread 1000 ms after the status is
                    // updated.
                    Handler(mainThread).postDelayed(ImportDone.notifier, 1000)
                } else {
                    // Reached when either downloaded file is still missing after the 7000 ms wait.
                    Log.d("ConfigPubg", "File not downloaded")
                    BoostUi.statusText?.text = "Whoops network failed..."
                    BoostUi.progressBar?.visibility = View.GONE
                }
            } else {
                /**
                 * Requesting the permission
                 */
                BoostUi.progressBar?.visibility = View.VISIBLE
                // Without a matching grant no file is copied; the dialog offers the request, and
                // the progress bar set visible above stays on.
                AlertDialogBuilder(ConfigModule.appContext!!)
                    .setTitle(R.string.request_title)
                    .setMessage(R.string.request_message)
                    .setNegativeButton(
                        R.string.request_negative,
                        RequestNegativeListener.instance
                    )
                    .setPositiveButton(
                        R.string.request_positive,
                        DismissDialogClickListener.instance
                    )
                    .show()
            }
        } else {
            // API 28 and below: the files are copied directly

            BoostUi.progressBar!!.visibility = View.VISIBLE
            BoostUi.statusText?.text = "Importing config..."

            val config = ConfigModule.checkConfigFilesExist()
            if (config) {
                // runCatching covers only building and starting the two threads, since an
                // exception inside copyFile is raised on its own thread. The threads are not
                // joined, so the copies run alongside each other and alongside the status update
                // below.
                runCatching {
                    // iniPath and savPath are relative to the storage root that copyFile prepends.
                    val copyProfile = Runnable { ConfigModule.copyFile(ConfigModule.iniFile!!, iniPath) }
                    Thread(copyProfile).start()

                    val copySav = Runnable { ConfigModule.copyFile(ConfigModule.savFile!!, savPath) }
                    Thread(copySav).start()
                }
                BoostUi.statusText?.text = "Import Success ready to Play"
                BoostUi.progressBar?.visibility = View.GONE

                // then ready
                val mainThread = Looper.getMainLooper()
                Handler(mainThread).postDelayed(ImportDone.notifier, 1000)
            } else {
                // Reached in the same case as on the newer path: a downloaded file is still
                // missing after the wait.
                BoostUi.statusText?.text = "Whoops network failed..."
                BoostUi.progressBar?.visibility = View.GONE
            }
        }
    }
}
