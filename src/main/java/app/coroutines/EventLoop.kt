@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_PARAMETER_TYPE")

package app.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.DispatchedTask
import kotlinx.coroutines.internal.ArrayQueue

/**
 * Event loop with a use count and a queue of tasks that [processUnconfinedEvent] runs one at a
 * time.
 */
abstract class EventLoop : CoroutineDispatcher() {
    /**
     * Use count. A use for which [delta] gets `true` adds `1L shl 32`, any other use adds `1`.
     */
    var useCount = 0L

    /**
     * Set once the loop has been used with `false`; only then does [decrementUseCount] call
     * [shutdown].
     */
    var shared = false

    /**
     * Tasks waiting to be run by [processUnconfinedEvent]; created on the first call to
     * [dispatchUnconfined].
     */
    var unconfinedQueue: ArrayQueue<DispatchedTask<*>>? = null

    /**
     * Runs the next queued task. Returns `true` if there was one and `false` if the queue is empty.
     */
    fun processUnconfinedEvent(): Boolean {
        val queue = unconfinedQueue ?: return false
        val task = queue.removeFirstOrNull() ?: return false
        task.run()
        return true
    }

    /** Returns `true` while at least one use counted with `true` is held. */
    fun isUnconfinedLoopActive() = useCount >= delta(true)

    /** Enqueues task for further execution in this event loop. */
    fun dispatchUnconfined(task: DispatchedTask<*>) {
        // Allocated on the first enqueue; until then [processUnconfinedEvent] returns false.
        val queue = unconfinedQueue ?: ArrayQueue<DispatchedTask<*>>().also { unconfinedQueue = it }
        queue.addLast(task)
    }

    /** Called when the last use is released after [shared] was set. */
    open fun shutdown() {}

    /** Increments [useCount] by the weight of one use. */
    fun incrementUseCount(unconfined: Boolean) {
        useCount += delta(unconfined)
        if (!unconfined) shared = true
    }

    /** Decrements [useCount] by the weight of one use. */
    fun decrementUseCount(unconfined: Boolean) {
        useCount -= delta(unconfined)
        // At zero or below, shutdown runs only if some use passed false; any remaining use of
        // either weight returns early.
        if (useCount > 0) return
        if (shared) shutdown()
    }

    /**
     * Weight 2^32 keeps true uses in the high 32 bits: two true and three other uses give
     * useCount = 8589934595.
     */
    fun delta(unconfined: Boolean) =
        if (unconfined) 4294967296L else 1L
}
