/*
 * Passes on a measurement event only when its name is already in the registrar's seenEvents set.
 * It sends the name from zzhf.zza, or the raw name when that returns null, in a Bundle under
 * "events" through the registrar's sink with code 2.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.android.gms.measurement.internal.zzhf;

import app.messaging.MessageBridge;

public final class FilteredEventListener implements AppMeasurementSdk.OnEventListener {
    public final FilteredEventRegistrar filter;

    public FilteredEventListener(FilteredEventRegistrar filteredEventRegistrar) {
        this.filter = filteredEventRegistrar;
    }

    @Override // com.google.android.gms.measurement.api.AppMeasurementSdk.OnEventListener
    public final void onEvent(String origin, String name, Bundle params, long timestampInMillis) {
        // Names never added to seenEvents are dropped here, so an empty set forwards nothing.
        if (!this.filter.seenEvents.contains(name)) {
            return;
        }
        Bundle event = new Bundle();
        String shortName = zzhf.zza(name);
        // fall back to the original event name when no mapping exists
        event.putString("events", shortName != null ? shortName : name);
        ((MessageBridge) this.filter.sink).dispatch(2, event);
    }
}
