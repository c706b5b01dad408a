/*
 * Calls library helpers in turn inside one Robolectric test and prints each result: channel and
 * suspend-block helpers, two sequence builders, an EventLoop subclass, a main-looper handler, a
 * thread-local random source, two analytics registrars on one measurement object, and two views.
 * The suppression lets the file name kotlinx.coroutines' internal DispatchedTask.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.torlenia.toxbooster

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Rect
import android.os.Bundle
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.View
import app.analytics.FilteredEventRegistrar
import app.analytics.RawEventRegistrar
import app.chip.ChipOutlineProvider
import app.coroutines.EventLoop
import app.coroutines.asHandler
import app.coroutines.createChannel
import app.coroutines.createSuspendBlock
import app.coroutines.handleCoroutineException
import app.messaging.MessageBridge
import app.random.PlatformThreadLocalRandom
import app.seq.GeneratorSequence
import app.text.DelimitedRangesSequence
import app.ui.starbutton.StarButtonView
import com.google.android.gms.measurement.api.AppMeasurementSdk
import com.google.android.material.chip.Chip
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.DispatchedTask
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume

/** Calls each library part the way a caller would and prints what it returns. */
@RunWith(RobolectricTestRunner::class)
class LibraryExample {

    @Test
    fun run() {
        // Coroutine utilities
        val channel = createChannel<String>(5, BufferOverflow.DROP_OLDEST)
        // send and receive suspend, hence runBlocking; two sends fit the capacity of 5, so nothing
        // is dropped and the receives return first, then second.
        runBlocking {
            channel.send("first"); channel.send("second")
            println("createChannel(5, DROP_OLDEST): ${channel.javaClass.simpleName} received ${channel.receive()}, ${channel.receive()}")
        }
        // The completion gets a Result; if the block runs on the receiver "block", length 5
        // doubled is 10.
        createSuspendBlock<String, Int>({ length * 2 }, "block", Continuation(EmptyCoroutineContext) {
            println("createSuspendBlock: completion got $it")
        }).resume(Unit)
        val handler = CoroutineExceptionHandler { _, e -> println("handleCoroutineException: handler got ${e.message}") }
        handleCoroutineException(handler, IllegalStateException("boom"))

        // Sequences
        val text = "alpha,beta,,gamma"
        // The finder gives the next comma's index and delimiter length 1, or null when none is
        // left; commas at 5, 10 and 11 leave an empty field between the last two.
        val ranges = DelimitedRangesSequence(text, 0, 0) { s, from ->
            s.indexOf(',', from).takeIf { it >= 0 }?.let { it to 1 }
        }.toList()
        println("DelimitedRangesSequence: $ranges = ${ranges.map { text.substring(it) }}")
        // 1 is tripled while below 100: 81 still yields 243, which yields null, so the list is 1,
        // 3, 9, 27, 81, 243 if null ends it.
        println("GeneratorSequence: ${GeneratorSequence({ 1 }) { if (it < 100) it * 3 else null }.toList()}")

        // Event loop: a dispatcher that queues its tasks, run one at a time by
        // processUnconfinedEvent()
        val loop = object : EventLoop() {
            // launch hands its dispatcher a DispatchedTask, so the cast holds; queuing instead of
            // running means no task runs until processUnconfinedEvent.
            override fun dispatch(context: CoroutineContext, block: Runnable) = dispatchUnconfined(block as DispatchedTask<*>)
            override fun shutdown() = println("EventLoop: shutdown")
        }
        for (i in 1..3) GlobalScope.launch(loop) { println("EventLoop: task $i runs") }
        var ran = 0
        // Each call runs one task, so ran ends at 3.
        while (loop.processUnconfinedEvent()) ran++
        println("EventLoop: ran $ran tasks, processUnconfinedEvent() on the empty queue = ${loop.processUnconfinedEvent()}")
        // false adds 1 and sets shared, true adds 4294967296, giving 4294967297, so the loop is
        // active.
        loop.incrementUseCount(false); loop.incrementUseCount(true)
        println("EventLoop: use count ${loop.useCount}, isUnconfinedLoopActive() = ${loop.isUnconfinedLoopActive()}")
        // The first release leaves 1 and returns early; the second reaches 0 with shared set and
        // prints the shutdown line.
        loop.decrementUseCount(true); loop.decrementUseCount(false)

        // Handler and random
        val handlerOnMain = asHandler(Looper.getMainLooper(), true)
        handlerOnMain.post { println("asHandler(main, true): posted runnable ran") }
        // The post only queues; idling the main looper runs it before the next line.
        ShadowLooper.idleMainLooper()
        val random = PlatformThreadLocalRandom()
        println("PlatformThreadLocalRandom: nextInt(1, 7) x5 = ${List(5) { random.nextInt(1, 7) }}, nextDouble() = ${random.nextDouble()}")

        // Analytics
        val sdk = AppMeasurementSdk()
        RawEventRegistrar(sdk, MessageBridge { kind, data -> println("raw sink: kind $kind $data") })
        val filtered = FilteredEventRegistrar(sdk, MessageBridge { kind, data -> println("filtered sink: kind $kind $data") })
        filtered.seenEvents.add("app_open")
        sdk.logEvent("app", "app_open", Bundle().apply { putString("screen", "home") })
        sdk.logEvent("app", "level_up", Bundle())

        // Views
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val chip = Chip(context).apply { setText("Chip") }
        // Measure spec 0 is UNSPECIFIED, so the chip takes its natural size, and the layout gives
        // the nonzero width and height the bitmap needs.
        chip.measure(0, 0)
        chip.layout(0, 0, chip.measuredWidth, chip.measuredHeight)
        // Drawing sets the chip drawable's bounds, as on a device before the outline is asked.
        chip.draw(Canvas(Bitmap.createBitmap(chip.width, chip.height, Bitmap.Config.ARGB_8888)))
        val outline = Outline().apply { alpha = 1f } // a view starts its outline at alpha 1
        ChipOutlineProvider(chip).getOutline(chip, outline)
        val rect = Rect()
        outline.getRect(rect)
        println("ChipOutlineProvider: rect $rect radius ${outline.radius} alpha ${outline.alpha}")
        val star = StarButtonView(context)
        val full = star.findViewById<View>(R.id.fullStarImage)
        // Template parts are evaluated left to right, so the alpha after true is read before the
        // false call.
        println("StarButtonView: on -> alpha ${star.setFullStarVisible(true).let { full.alpha }}, off -> alpha ${star.setFullStarVisible(false).let { full.alpha }}")
    }
}
