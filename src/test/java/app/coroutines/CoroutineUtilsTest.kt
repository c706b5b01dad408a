/*
 * Exercises coroutine helpers that reach kotlinx internals, which is why visibility checks are
 * suppressed. It covers the channel factory for each capacity and overflow mode, starting a
 * suspend block by hand, routing coroutine exceptions to a handler or the thread, starting a scope
 * undispatched, and small range and collection helpers. Suspending test blocks park their
 * continuation in the shared pending list, and the test resumes them itself, so no dispatcher
 * takes part.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume

@RunWith(RobolectricTestRunner::class)
class CoroutineUtilsTest {

    @Test
    fun channelCarriesElementsFromProducerToConsumer() = runBlocking {
        val channel = createChannel<Int>()
        launch { for (i in 1..3) channel.send(i); channel.close() }
        assertEquals(listOf(1, 2, 3), channel.toList())
    }

    /** How many of 1..10 trySend takes, and what is then received. */
    private fun fill(channel: Channel<Int>): Pair<Int, List<Int>> {
        // trySend never suspends, so a channel with no waiting receiver refuses any send it cannot
        // buffer. Closing the channel lets tryReceive drain what is left and then fail, which ends
        // the sequence.
        val taken = (1..10).count { channel.trySend(it).isSuccess }
        channel.close()
        return taken to generateSequence { channel.tryReceive().getOrNull() }.toList()
    }

    @Test
    fun eachCapacityAndOverflowGivesChannelThatBehavesSo() {
        // 0 is rendezvous, so nothing is taken. -1 is conflated: all ten are taken and only the
        // last is kept. Int.MAX_VALUE is unlimited. 5 is a buffer that refuses sends 6 to 10.
        assertEquals(0 to emptyList<Int>(), fill(createChannel(0)))
        assertEquals(10 to listOf(10), fill(createChannel(-1)))
        assertEquals(10 to (1..10).toList(), fill(createChannel(Int.MAX_VALUE)))
        assertEquals(5 to (1..5).toList(), fill(createChannel(5)))
        // With capacity 2 and DROP_OLDEST, sends 1 to 10 all succeed and the buffer ends holding 9
        // and 10. With DROP_LATEST it keeps 1 and 2.
        assertEquals(10 to listOf(9, 10), fill(createChannel(2, BufferOverflow.DROP_OLDEST)))
        assertEquals(10 to listOf(1, 2), fill(createChannel(2, BufferOverflow.DROP_LATEST)))
        assertEquals(10 to listOf(10), fill(createChannel(1, BufferOverflow.DROP_OLDEST)))
        assertEquals(10 to listOf(10), fill(createChannel(0, BufferOverflow.DROP_OLDEST)))
        // -2 with a dropping overflow gives a one-slot buffer, so DROP_LATEST keeps only 1.
        assertEquals(10 to listOf(1), fill(createChannel(-2, BufferOverflow.DROP_LATEST)))
        val buffered = createChannel<Int>(-2)
        // -2 with the default overflow buffers 64 elements, so the 65th trySend fails.
        assertEquals(64, (1..65).count { buffered.trySend(it).isSuccess })
        // -1 accepts no overflow mode but the default.
        assertThrows(IllegalArgumentException::class.java) { createChannel<Int>(-1, BufferOverflow.DROP_LATEST) }
    }

    /** A suspend block that is not a compiled lambda, so createSuspendBlock wraps it itself. */
    class Twice(val fail: Boolean) : suspend (String) -> Int {
        override suspend fun invoke(p1: String): Int {
            // The block parks in pending here, so its result only arrives once the test resumes
            // it.
            yieldOnce()
            if (fail) throw IllegalStateException(p1)
            return p1.length * 2
        }
    }

    @Test
    fun createSuspendBlockCompletesWithValueOrException() {
        for (context in listOf(EmptyCoroutineContext, CoroutineName("named"))) {
            val results = ArrayList<Result<Int>>()
            val blocks: List<suspend String.() -> Int> =
                listOf({ length }, { throw IllegalStateException(this) }, Twice(false), Twice(true))
            for (block in blocks) {
                // The first two blocks finish during resume. Both Twice blocks stop in yieldOnce
                // until the loop below.
                createSuspendBlock(block, "abc", Continuation(context) { results += it }).resume(Unit)
            }
            // Resuming in list order fills results[2] with 6 and results[3] with the exception.
            while (pending.isNotEmpty()) pending.removeAt(0).resume(Unit)
            assertEquals(Result.success(3), results[0])
            assertEquals("abc", results[1].exceptionOrNull()?.message)
            assertEquals(Result.success(6), results[2])
            assertEquals("abc", results[3].exceptionOrNull()?.message)
        }
    }

    /** Runs [block] with this thread's uncaught-exception handler recording what reaches it. */
    private fun uncaught(block: () -> Unit): List<Throwable> {
        val seen = ArrayList<Throwable>()
        val thread = Thread.currentThread()
        val old = thread.uncaughtExceptionHandler
        // Exceptions are recorded instead of ending the thread. The finally block restores the old
        // handler even when the block throws.
        thread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> seen += e }
        try { block() } finally { thread.uncaughtExceptionHandler = old }
        return seen
    }

    @Test
    fun handleCoroutineExceptionUsesHandlerElseFallsBack() {
        val error = IllegalStateException("boom")
        val handled = ArrayList<Throwable>()
        assertEquals(emptyList<Throwable>(), uncaught {
            // A handler in the context takes the exception, so nothing reaches the thread.
            handleCoroutineException(CoroutineExceptionHandler { _, e -> handled += e }, error)
        })
        assertEquals(listOf(error), handled)
        assertEquals(listOf(error), uncaught { handleCoroutineException(EmptyCoroutineContext, error) })
        // A handler that rethrows the same exception passes it on unwrapped. A different exception
        // thrown by the handler is wrapped instead, with the original attached as suppressed.
        assertEquals(listOf(error), uncaught { handleCoroutineException(CoroutineExceptionHandler { _, e -> throw e }, error) })
        val failure = IllegalArgumentException("handler failed")
        val wrapped = uncaught { handleCoroutineException(CoroutineExceptionHandler { _, _ -> throw failure }, error) }.single()
        assertEquals("Exception while trying to handle coroutine exception", wrapped.message)
        assertSame(failure, wrapped.cause)
        assertSame(error, wrapped.suppressed.first())
    }

    private suspend fun <R> scope(block: suspend ScopeCoroutine<R>.() -> R): R =
        suspendCoroutineUninterceptedOrReturn { uCont ->
            val coroutine = ScopeCoroutine(uCont.context, uCont)
            // The block runs at once on the caller's thread. The call returns either the block's
            // value or the suspension marker, and the marker makes scope suspend until the
            // coroutine completes.
            coroutine.startUndispatchedOrReturn(coroutine, block)
        }

    @Test
    fun startUndispatchedOrReturnGivesValueSuspensionOrException() = runBlocking {
        assertEquals(1, scope { 1 })
        assertEquals(2, scope { yield(); 2 })
        val order = ArrayList<String>()
        // The scope does not complete until its launched child finishes, so "child" is logged
        // before also adds "scope".
        assertEquals(3, scope { launch { yield(); order += "child" }; 3 }.also { order += "scope" })
        assertEquals(listOf("child", "scope"), order)
        assertEquals("bad", assertThrows(IllegalStateException::class.java) {
            runBlocking { scope<Int> { throw IllegalStateException("bad") } }
        }.message)
    }

    @Test
    fun smallHelpersFollowTheirRules() {
        for (first in -7..7) for (last in -7..7) for (step in listOf(-3, -2, -1, 1, 2, 3)) {
            // IntProgression gives the reference last element for every case, empty ranges such as
            // 5..-5 step 1 included.
            val expected = IntProgression.fromClosedRange(first, last, step).last
            assertEquals("$first..$last step $step", expected, lastProgressionElement(first, last, step))
        }
        assertThrows(IllegalArgumentException::class.java) { lastProgressionElement(0, 5, 0) }
        // Negative sizes pass through unchanged, 0 and 2 become 1 and 3, 3 and 12 become 5 and 17,
        // and 1 shl 30 is capped at Int.MAX_VALUE.
        assertEquals(listOf(-1, 1, 3, 5, 17, Int.MAX_VALUE),
            listOf(-1, 0, 2, 3, 12, 1 shl 30).map { computeInitialCapacity(it) })
        // On null, addToList returns the element itself, not a list.
        assertEquals("a", null.addToList("a"))
        val list = "a".addToList("b")
        assertEquals(listOf("a", "b"), list)
        // Once the receiver is a list, addToList appends to it in place and returns that same
        // list.
        assertSame(list, list.addToList("c"))
        assertEquals(listOf("a", "b", "c"), list)
        // Only the first entry of the linked map is kept.
        assertEquals(mapOf(1 to "x"), linkedMapOf(1 to "x", 2 to "y").toSingletonMap())
        assertThrows(NoSuchElementException::class.java) { emptyMap<Int, Int>().toSingletonMap() }
    }

    companion object {
        /**
         * This list is shared by all tests; each suspended yieldOnce adds its continuation here.
         */
        val pending = ArrayList<Continuation<Unit>>()

        suspend fun yieldOnce() = suspendCoroutineUninterceptedOrReturn<Unit> { pending += it; kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED }
    }
}
