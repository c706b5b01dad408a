@file:JvmName("HandlerDispatcher")

package app.coroutines

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.annotation.VisibleForTesting
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

@Volatile
private var choreographer: Choreographer? = null

// Dispatcher for the main looper, or null if it could not be created.
private val mainDispatcher: HandlerDispatcher? = runCatching {
    // runCatching turns any failure building the main-looper handler into a null dispatcher
    // instead of an initialization error.
    asHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
}.getOrNull()

@VisibleForTesting
fun asHandler(looper: Looper, async: Boolean): Handler {
    return if (async) {
        // Below API 28 the async handler needs a hidden constructor; only NoSuchMethodException
        // falls back, other reflection errors propagate.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            try {
                Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                ).newInstance(looper, null, true)
            } catch (e: NoSuchMethodException) {
                // Hidden constructor absent; fall back to a plain handler.
                Handler(looper)
            }
        } else {
            // On API 28+, Handler.createAsync is looked up reflectively.
            Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        }
    } else {
        Handler(looper)
    }
}
