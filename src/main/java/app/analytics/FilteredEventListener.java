package app.analytics;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.google.android.gms.measurement.internal.zzhf;

import app.messaging.MessageBridge;

/**
 * Forwards a measurement event to the sink only if its name is already in the registrar's
 * seenEvents set.
 */
public final class FilteredEventListener implements AppMeasurementSdk.OnEventListener {
    public final FilteredEventRegistrar filter;

    public FilteredEventListener(FilteredEventRegistrar filteredEventRegistrar) {
        this.filter = filteredEventRegistrar;
    }

    @Override // com.google.android.gms.measurement.api.AppMeasurementSdk.OnEventListener
    public final void onEvent(String str, String str2, Bundle bundle, long j) {
        // The check is on the event name, not the origin, so events outside the set are dropped
        // without reaching the sink.
        if (!this.filter.seenEvents.contains(str2)) {
            return;
        }
        Bundle bundle2 = new Bundle();
        // This listener sends message kind 2. Its bundle holds only the key "events", and no
        // params or timestamp are carried.
        String strZza = zzhf.zza(str2);
        // fall back to the original event name when no mapping exists
        bundle2.putString("events", strZza != null ? strZza : str2);
        ((MessageBridge) this.filter.sink).dispatch(2, bundle2);
    }
}
