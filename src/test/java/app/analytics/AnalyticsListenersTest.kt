/*
 * Checks the two analytics registrars that attach to one AppMeasurementSdk and pass logged events
 * on to a MessageBridge. The raw registrar forwards each accepted event as kind 3, with its name,
 * timestamp and params. The filtered registrar forwards as kind 2 only the names held in its
 * seenEvents, and maps some of them to short codes. Each test builds fresh sinks, so both lists
 * start empty.
 */
package app.analytics

import android.os.Bundle
import app.messaging.MessageBridge
import com.google.android.gms.measurement.api.AppMeasurementSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsListenersTest {

    private val sdk = AppMeasurementSdk()
    private val raw = ArrayList<Pair<Int, Bundle>>()
    private val filtered = ArrayList<Pair<Int, Bundle>>()

    @Test
    fun registrarsForwardLoggedEventToTheirSinks() {
        RawEventRegistrar(sdk, MessageBridge { kind, data -> raw += kind to data })
        // The name must be in seenEvents before the event is logged, or the filtered sink receives
        // nothing.
        FilteredEventRegistrar(sdk, MessageBridge { kind, data -> filtered += kind to data }).seenEvents.add("app_open")
        val params = Bundle().apply { putString("screen", "home") }
        val before = System.currentTimeMillis()
        sdk.logEvent("app", "app_open", params)
        val (kind, data) = raw.single()
        assertEquals(3, kind)
        assertEquals("app_open", data.getString("name"))
        assertTrue(data.getLong("timestampInMillis") in before..System.currentTimeMillis())
        // The very Bundle that was logged arrives in the sink, not a copy of it.
        assertSame(params, data.getBundle("params"))
        assertEquals(2, filtered.single().first)
        assertEquals("_o", filtered.single().second.getString("events"))
    }

    @Test
    fun rawListenerDropsNullAndCrashOriginsAndBlockedNames() {
        RawEventRegistrar(sdk, MessageBridge { kind, data -> raw += kind to data })
        sdk.logEvent(null, "level_up", Bundle())
        sdk.logEvent("crash", "level_up", Bundle())
        for (name in EventFilters.blocked) sdk.logEvent("app", name, Bundle())
        // Only this event gets through: null and "crash" origins and every blocked name are
        // dropped, while an "auto" origin is kept.
        sdk.logEvent("auto", "level_up", Bundle())
        assertEquals(listOf("level_up"), raw.map { it.second.getString("name") })
    }

    @Test
    fun filteredListenerForwardsOnlySeenNamesMappedOrAsTheyAre() {
        val registrar = FilteredEventRegistrar(sdk, MessageBridge { kind, data -> filtered += kind to data })
        sdk.logEvent("app", "level_up", Bundle())
        assertTrue(filtered.isEmpty())
        registrar.seenEvents.add("level_up")
        registrar.seenEvents.add("screen_view")
        // A null origin does not stop the filtered listener. app_open is mapped in the first test
        // but is not in seenEvents here, so it is dropped. Only two events arrive, and screen_view
        // arrives as "_vs".
        for (name in listOf("level_up", "screen_view", "app_open")) sdk.logEvent(null, name, Bundle())
        assertEquals(listOf("level_up", "_vs"), filtered.map { it.second.getString("events") })
    }
}
