@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_PARAMETER_TYPE")

package k5

import kotlinx.coroutines.CoroutineDispatcher as x_2
import kotlinx.coroutines.DispatchedTask as e0_2
import kotlinx.coroutines.internal.ArrayQueue

/**
 * Event loop with a use count and a queue of tasks that [A] runs one at a time.
 */
abstract class j0_2 : x_2() {
    /**
     * Use count. A use for which [w] gets `true` adds `1L shl 32`, any other use adds `1`.
     */
    var a = 0L

    /** Set once the loop has been used with `false`; only then does [v] call [shutdown]. */
    var b = false

    /** Tasks waiting to be run by [A]; created on the first call to [x]. */
    var c: ArrayQueue<e0_2<*>>? = null

    /**
     * Runs the next queued task. Returns `true` if there was one and `false` if the queue is empty.
     */
    fun A(): Boolean {
        val queue = c ?: return false
        val task = queue.removeFirstOrNull() ?: return false
        task.run()
        return true
    }

    /** Returns `true` while at least one use counted with `true` is held. */
    fun z() = a >= w(true)

    /** Enqueues task for further execution in this event loop. */
    fun x(task: e0_2<*>) {
        // Allocated on the first enqueue; until then [A] returns false.
        val queue = c ?: ArrayQueue<e0_2<*>>().also { c = it }
        queue.addLast(task)
    }

    /** Called when the last use is released after [b] was set. */
    open fun shutdown() {}

    /** Increments [a] by the weight of one use. */
    fun y(unconfined: Boolean) {
        a += w(unconfined)
        if (!unconfined) b = true
    }

    /** Decrements [a] by the weight of one use. */
    fun v(unconfined: Boolean) {
        a -= w(unconfined)
        // At zero or below, shutdown runs only if some use passed false; any remaining use of
        // either weight returns early.
        if (a > 0) return
        if (b) shutdown()
    }

    /**
     * Weight 2^32 keeps true uses in the high 32 bits: two true and three other uses give a =
     * 8589934595.
     */
    fun w(unconfined: Boolean) =
        if (unconfined) 4294967296L else 1L
}
