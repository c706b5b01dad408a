/*
 * Drives the event loop as an unconfined task queue and checks its use counter and shutdown. It
 * also covers a Handler built for a Looper with or without asynchronous messages, and the bounds
 * of the platform random. The Loop subclass turns each dispatch into a queued unconfined task, so
 * launched coroutines run only when the test calls processUnconfinedEvent.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import android.os.Looper
import android.os.Message
import app.random.PlatformThreadLocalRandom
import kotlinx.coroutines.DispatchedTask
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import kotlin.coroutines.CoroutineContext

@RunWith(RobolectricTestRunner::class)
class EventLoopTest {

    /** An event loop used as a coroutine dispatcher: each dispatch queues the task. */
    class Loop : EventLoop() {
        var shutdowns = 0
        /**
         * The cast holds because launch hands this dispatcher DispatchedTask instances.
         */
        override fun dispatch(context: CoroutineContext, block: Runnable) = dispatchUnconfined(block as DispatchedTask<*>)
        override fun shutdown() { shutdowns++ }
    }

    @Test
    fun eventLoopRunsQueuedTasksInOrder() {
        val loop = Loop()
        assertFalse(loop.processUnconfinedEvent())
        val log = ArrayList<String>()
        // Nothing runs at launch. Processing runs "a1" first, then the yield requeues the rest of
        // the coroutine behind b, which gives a1, b, a2.
        GlobalScope.launch(loop) { log += "a1"; yield(); log += "a2" }
        GlobalScope.launch(loop) { log += "b" }
        assertTrue(log.isEmpty())
        while (loop.processUnconfinedEvent()) { }
        assertEquals(listOf("a1", "b", "a2"), log)
        assertFalse(loop.processUnconfinedEvent())
    }

    @Test
    fun useCountsShutDownOnlyAfterAFalseUse() {
        val loop = Loop()
        loop.incrementUseCount(true)
        assertTrue(loop.isUnconfinedLoopActive())
        loop.decrementUseCount(true)
        assertFalse(loop.isUnconfinedLoopActive())
        assertEquals(0, loop.shutdowns)
        loop.incrementUseCount(false); loop.incrementUseCount(true); loop.incrementUseCount(true)
        // One false use and two true uses give 2 × 2^32 + 1: true uses count in the upper 32 bits
        // and false uses in the lower.
        assertEquals(8589934593L, loop.useCount)
        loop.decrementUseCount(false); loop.decrementUseCount(true)
        assertTrue(loop.isUnconfinedLoopActive())
        assertEquals(0, loop.shutdowns)
        // The count reaches zero here after a false use had been counted, and only then does
        // shutdown run. The earlier round with only true uses reached zero without a shutdown.
        loop.decrementUseCount(true)
        assertEquals(0L, loop.useCount)
        assertEquals(1, loop.shutdowns)
    }

    @Test
    fun handlerForLooperRunsPostedWorkAsyncOrNot() {
        for (async in listOf(true, false)) {
            val handler = asHandler(Looper.getMainLooper(), async)
            var ran = false
            val message = Message.obtain(handler) { ran = true }
            handler.sendMessage(message)
            // Messages sent through the handler carry the async flag that was passed to asHandler.
            assertEquals(async, message.isAsynchronous)
            ShadowLooper.idleMainLooper()
            assertTrue(ran)
        }
    }

    @Test
    fun platformRandomStaysWithinBounds() {
        val random = PlatformThreadLocalRandom()
        repeat(1000) {
            // Upper bounds are exclusive, so nextInt(-3, 4) stays within -3..3.
            assertTrue(random.nextInt(-3, 4) in -3..3)
            assertTrue(random.nextInt(10) in 0..9)
            assertTrue(random.nextLong(5L, 7L) in 5L..6L)
            assertTrue(random.nextDouble().let { it >= 0.0 && it < 1.0 })
        }
    }
}
