/*
 * Passes on each measurement event whose origin is non-null and not "crash", and whose name is not
 * in EventFilters.blocked. The name, timestamp and original params Bundle go into a new Bundle
 * sent through the owner's sink with code 3.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import app.messaging.MessageBridge;

public final class RawEventListener implements AppMeasurementSdk.OnEventListener {
    public final RawEventRegistrar owner;

    public RawEventListener(RawEventRegistrar rawEventRegistrar) {
        this.owner = rawEventRegistrar;
    }

    @Override // com.google.android.gms.measurement.api.AppMeasurementSdk.OnEventListener
    public final void onEvent(String origin, String name, Bundle params, long timestampInMillis) {
        // A null origin fails the first test, so equals is never called on null.
        if (origin != null && !origin.equals("crash") && !EventFilters.blocked.contains(name)) {
            Bundle event = new Bundle();
            event.putString("name", name);
            event.putLong("timestampInMillis", timestampInMillis);
            event.putBundle("params", params);
            ((MessageBridge) this.owner.sink).dispatch(3, event);
        }
    }
}
