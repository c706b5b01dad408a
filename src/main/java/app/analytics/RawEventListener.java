package app.analytics;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import app.messaging.MessageBridge;

/**
 * Forwards every measurement event to the sink as message kind 3, except the excluded ones.
 */
public final class RawEventListener implements AppMeasurementSdk.OnEventListener {
    public final RawEventRegistrar owner;

    public RawEventListener(RawEventRegistrar rawEventRegistrar) {
        this.owner = rawEventRegistrar;
    }

    @Override // com.google.android.gms.measurement.api.AppMeasurementSdk.OnEventListener
    public final void onEvent(String str, String str2, Bundle bundle, long j) {
        // Events are skipped when the origin is null, when the origin is "crash", or when the name
        // is in EventFilters.blocked.
        if (str != null && !str.equals("crash") && !EventFilters.blocked.contains(str2)) {
            Bundle bundle2 = new Bundle();
            bundle2.putString("name", str2);
            bundle2.putLong("timestampInMillis", j);
            // The params bundle is attached as received, not rebuilt key by key.
            bundle2.putBundle("params", bundle);
            ((MessageBridge) this.owner.sink).dispatch(3, bundle2);
        }
    }
}
