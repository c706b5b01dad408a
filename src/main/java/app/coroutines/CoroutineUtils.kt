/*
 * Gathers low-level helpers that reach into internal kotlinx.coroutines and Kotlin runtime
 * classes, which is why visibility checks are suppressed for the whole file. createChannel maps a
 * capacity code and an overflow policy onto a concrete channel class. createSuspendBlock and
 * startUndispatchedOrReturn start a suspend lambda, either through a continuation wrapper or by
 * calling it directly. The exception helpers send a failure to the context's handler or to the
 * fallback handler and attach suppressed causes. The other functions are independent utilities for
 * progressions, hash map sizing, identity strings and list accumulation, and no function keeps
 * state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines

import kotlinx.coroutines.channels.ArrayChannel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ConflatedChannel
import kotlinx.coroutines.channels.LinkedListChannel
import kotlinx.coroutines.channels.RendezvousChannel

import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl

import kotlinx.coroutines.COMPLETING_WAITING_CHILDREN
import kotlinx.coroutines.CancellableContinuationImpl
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.unboxState
import kotlinx.coroutines.handleCoroutineExceptionImpl

import kotlinx.coroutines.internal.DispatchedContinuation
import kotlinx.coroutines.internal.ScopeCoroutine

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted

import java.util.ArrayList
import java.util.Collections

import kotlinx.coroutines.CoroutineExceptionHandler

import kotlin.internal.IMPLEMENTATIONS

import kotlin.throwOnFailure

import kotlin.jvm.internal.iterator as ArrayIterator

/**
 * Creates a channel for the given [capacity]: 0 gives a rendezvous channel, -1 a conflated one,
 * -2 a buffered one and [Int.MAX_VALUE] an unlimited one.
 * [onUndeliveredElement] is not passed on to the created channel.
 */
fun <E> createChannel(
    capacity: Int = 0,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND,
    onUndeliveredElement: ((E) -> Unit)? = null
): Channel<E> = when (capacity) {
    -2 /*BUFFERED*/ -> ArrayChannel<E>(
        if (onBufferOverflow === BufferOverflow.SUSPEND) Channel.Factory.CHANNEL_DEFAULT_CAPACITY else 1,
        onBufferOverflow,
        null
    )
    -1 /*CONFLATED*/ -> {
        require(onBufferOverflow === BufferOverflow.SUSPEND) { "CONFLATED capacity cannot be used with non-default onBufferOverflow" }
        ConflatedChannel<E>(null)
    }
    0 /*RENDEZVOUS*/ -> {
        // A rendezvous channel has no buffer, so any policy other than SUSPEND gets a one-slot
        // array channel that can drop elements.
        if (onBufferOverflow === BufferOverflow.SUSPEND) RendezvousChannel<E>(null)
        else ArrayChannel<E>(1, onBufferOverflow, null)
    }
    Int.MAX_VALUE /*UNLIMITED*/ -> LinkedListChannel<E>(null)
    else -> {
        // One slot with DROP_OLDEST keeps only the newest element, which is what a conflated
        // channel does, so that class is used instead of a one-slot array.
        if (capacity == 1 && onBufferOverflow === BufferOverflow.DROP_OLDEST) ConflatedChannel<E>(null)
        else {
            ArrayChannel<E>(
                capacity,
                onBufferOverflow,
                null
            )
        }
    }
}

/**
 * Wraps [block] in a continuation that runs it with [receiver] and then resumes [completion].
 */
fun <R, T> createSuspendBlock(
    block: suspend R.() -> T,
    receiver: R,
    completion: Continuation<T>
): Continuation<Unit> {
    // A compiled suspend lambda can build its own continuation, so the hand-written state machine
    // below is needed only for other function objects.
    if (block is BaseContinuationImpl) {
        return block.create(receiver, completion)
    } else {
        val context: CoroutineContext = completion.context

        return if (context === EmptyCoroutineContext)
            // RestrictedContinuationImpl is used only when the context is empty, and
            // ContinuationImpl otherwise, so the wrapper never has to carry an interceptor it
            // cannot use.
            object : RestrictedContinuationImpl(completion as Continuation<Any?>) {
                private var label = 0

                override fun invokeSuspend(result: Result<Any?>): Any? {
                    when (this.label) {
                        0 -> {
                            this.label = 1
                            result.throwOnFailure()
                            // If the block suspends, it returns COROUTINE_SUSPENDED, and its later
                            // resumption calls invokeSuspend again with label 1.
                            return (block as Function2<R, Continuation<*>, Any?>).invoke(
                                receiver,
                                this
                            )
                        }
                        1 -> {
                            this.label = 2
                            result.throwOnFailure()
                            // Label 1 passes the block's eventual value on to completion, and any
                            // third call falls through to the already-completed error.
                            return result.getOrThrow()
                        }
                        else -> throw IllegalStateException("This coroutine had already completed")
                    }
                }
            }
        else object : ContinuationImpl(completion as Continuation<Any?>, context) {
            private var label = 0

            override fun invokeSuspend(result: Result<Any?>): Any? {
                when (this.label) {
                    0 -> {
                        this.label = 1
                        result.throwOnFailure()
                        return (block as Function2<R, Continuation<*>, Any?>).invoke(
                            receiver,
                            this
                        )
                    }
                    1 -> {
                        this.label = 2
                        result.throwOnFailure()
                        return result.getOrThrow()
                    }
                    else -> throw IllegalStateException("This coroutine had already completed")
                }
            }
        }
    }
}

/**
 * (0..6 step 2).last == 6
 * (0..5 step 2).last == 4
 */
fun lastProgressionElement(first: Int, last: Int, step: Int): Int = when {
    step > 0 -> {
        // Example for first 0, last 5, step 2: positiveModulo(5,2)=1 and positiveModulo(0,2)=0, so
        // the difference is 1 and the result is 5-1=4.
        if (first >= last) last else last - positiveModulo(
            positiveModulo(last, step) - positiveModulo(
                first,
                step
            ), step)
    }
    step < 0 -> {
        // Example for first 10, last 2, step -3: positiveModulo(10,3)=1 and positiveModulo(2,3)=2,
        // and positiveModulo(-1,3)=2, so the result is 2+2=4, the last value of 10,7,4.
        if (first <= last) last else last + positiveModulo(
            positiveModulo(first, -step) - positiveModulo(
                last,
                -step
            ), -step)
    }
    else -> throw IllegalArgumentException("Step is zero.")
}

/**
 * Passes [exception] to the [CoroutineExceptionHandler] of [context]; without one, or when that
 * handler throws, the exception goes to [handleCoroutineExceptionImpl].
 */
internal fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
    // Invoke an exception handler from the context if present
    try {
        context[CoroutineExceptionHandler]?.let {
            it.handleException(context, exception)
            // The early return keeps the fallback below from running a second time after a context
            // handler has succeeded.
            return
        }
    } catch (t: Throwable) {
        // If the handler rethrew the same exception, it is passed on unchanged; otherwise it is
        // wrapped in a RuntimeException with the original attached as suppressed.
        handleCoroutineExceptionImpl(
            context,
            if (t === exception) exception
            else RuntimeException("Exception while trying to handle coroutine exception", t).also {
                addSuppressedException(it, exception)
            }
        )
        return
    }
    // No handler in the context: fall back to the global handler
    handleCoroutineExceptionImpl(context, exception)
}

/**
 * Runs block on the current thread with this coroutine as its continuation; a failure thrown while
 * starting it becomes a CompletedExceptionally state rather than escaping.
 */
internal fun <T, R> ScopeCoroutine<T>.startUndispatchedOrReturn(
    receiver: R,
    block: suspend R.() -> T
): Any? {
    val result = try {
        (block as Function2<R, Continuation<T>, Any?>).invoke(receiver, this)
    } catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    // makeCompletingOnce returns COMPLETING_WAITING_CHILDREN while child jobs are still running,
    // and the caller then sees a suspension, as if the block itself had suspended.
    val state = makeCompletingOnce(result)
    if (state === COMPLETING_WAITING_CHILDREN) return COROUTINE_SUSPENDED
    if (state is CompletedExceptionally) throw state.cause
    return state.unboxState()
}

internal fun addSuppressedException(cause: Throwable, exception: Throwable) {
    // The identity check keeps an exception from being added as its own suppressed exception.
    if (cause !== exception) {
        IMPLEMENTATIONS.addSuppressed(
            cause,
            exception
        )
    }
}

public fun Any.getClassSimpleName(): String = this.javaClass.simpleName

/**
 * This uses the identity hash, so the string does not change when a class overrides hashCode.
 */
public fun Any.hexIdentityHash(): String = Integer.toHexString(System.identityHashCode(this))

internal fun <T> Continuation<T>.claimCancellableContinuation(): CancellableContinuationImpl<T> {
    // A continuation that is not dispatched always gets a fresh wrapper; a dispatched one first
    // tries to reuse its cached wrapper, which is kept only if its state can be reset.
    if (this !is DispatchedContinuation<T>) return CancellableContinuationImpl(this, 1)
    // Attempt to claim the reused continuation first
    claimReusableCancellableContinuation()?.takeIf { it.resetStateReusable() }?.let { return it }
    // Otherwise, create fresh continuation
    return CancellableContinuationImpl(
        this,
        2
    )
}

/**
 * Only ContinuationImpl instances are intercepted; any other continuation is returned unchanged.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> Continuation<T>.intercepted(): Continuation<T> =
    ((this as? ContinuationImpl)?.intercepted() ?: this) as Continuation<T>

internal fun <T> arrayIterator(array: Array<T>): Iterator<T> = ArrayIterator(
    array
)

/** Initial hash map capacity that holds [expectedSize] entries at a load factor of 0.75. */
internal fun computeInitialCapacity(expectedSize: Int): Int = when {
    // Example: 12 gives 12/0.75+1=17, and 2 gives 3; negative sizes are returned unchanged.
    expectedSize < 0 -> expectedSize
    expectedSize < 3 -> expectedSize + 1
    expectedSize < 1073741824 -> ((expectedSize / 0.75F) + 1).toInt()
    else -> Int.MAX_VALUE
}

/**
 * Kotlin's % keeps the sign of the dividend, so -7 % 3 is -1, and adding the divisor gives 2.
 */
internal fun positiveModulo(value: Int, divisor: Int): Int = (value % divisor).let { if (it < 0) it + divisor else it }

/**
 * Grows a value into a list in steps: null plus a gives a, a plus b gives a new list [a, b], and
 * adding c to that list appends to it in place.
 */
internal fun Any?.addToList(any: Any?) =
    if (this == null) {
        any
    } else if (this is ArrayList<*>) {
        (this as ArrayList<Any?>).apply { add(any) }
    } else {
        val list = ArrayList<Any?>(4)
        list.add(this)
        list.add(any)
        list
    }

/**
 * If the continuation's own toString throws, the class name is used in its place before the
 * identity hash.
 */
public fun Continuation<*>.continuationToString(): String =
    if (this is DispatchedContinuation<*>) toString() else runCatching {
        "$this@${hexIdentityHash()}"
    }.getOrElse {
        "${this.javaClass.name}@${hexIdentityHash()}"
    }

internal fun <K, V> Map<out K, V>.toSingletonMap(): Map<K, V> {
    // For an empty map, iterator().next() throws NoSuchElementException, and only the first entry
    // of a larger map is kept.
    val (key, value) = entries.iterator().next()
    return Collections.singletonMap(key, value)
}
