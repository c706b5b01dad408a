/*
 * Handles the result of a folder picker. On success it persists read and write access to the
 * returned URI, then checks whether the persisted grants include read and write on
 * AppContext.treeUri. Only then does it update the UI and store the flag and the URI.
 */
package app.util

import android.app.Activity
import android.content.Intent
import android.content.UriPermission
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.gameicons.BoostUi
import app.gameicons.PagerController

object SafPermissionCallback : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        Log.d(
            "SafHelper",
            "Result${result.resultCode}"
        )
        Log.d(
            "SafHelper",
            "Result Data: " + result.data
        )

        if (result.resultCode == Activity.RESULT_OK) {
            // An OK result that carries no Intent or no URI returns without doing anything.
            val resultUri = result.data?.data ?: return
            // The grant is taken on whichever URI was picked, before it is compared with treeUri,
            // so a grant on a different folder stays persisted too.
            AppContext.activity!!.contentResolver.takePersistableUriPermission(
                resultUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )

            var granted = false
            val c = AppContext.activity
            if (c != null) {
                val permissions = c.contentResolver?.persistedUriPermissions as List<UriPermission>
                for (p in permissions) {
                    // The first persisted grant on exactly treeUri with both read and write access
                    // sets granted.
                    if (p.uri == AppContext.treeUri &&
                        p.isReadPermission && p.isWritePermission
                    ) {
                        granted = true
                        break
                    }
                }
            }

            // Controlla che l'utente abbia scelto la cartella giusta
            if (granted) {
                Log.d(
                    "SafHelper",
                    "Granted"
                )
                val progressBar = BoostUi.progressBar
                progressBar?.visibility = View.GONE
                // Only a grant on the required tree moves the pager to page 1 and says so.
                PagerController.viewPager!!.currentItem = 1
                Toast.makeText(AppContext.context, "Permission granted run import again", Toast.LENGTH_SHORT).show()
                if (true) {
                    Preferences.editor.putBoolean("saf_access", true)
                }
                Preferences.editor.commit()
                // granted implies that treeUri equaled a persisted URI, so this stores that URI's
                // text; saf_access was committed separately above.
                val TreeUri = AppContext.treeUri.toString()
                Preferences.editor.putString("tree_uri", TreeUri)
                Preferences.editor.commit()
            } else {
                Log.d(
                    "SafHelper",
                    "you didn't grant permission to the correct folder"
                )
            }
        }
    }
}
