// Stand-in for Google Play services' measurement API (com.google.android.gms.measurement.api.AppMeasurementSdk):
// events logged here go only to the listeners registered here.
package com.google.android.gms.measurement.api;

import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppMeasurementSdk {
    private final List<OnEventListener> listeners = new CopyOnWriteArrayList<>();

    public AppMeasurementSdk() {
    }

    public void registerOnMeasurementEventListener(OnEventListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /** Hands the event, stamped with the current time, to every registered listener in order. */
    public void logEvent(String origin, String name, Bundle params) {
        long now = System.currentTimeMillis();
        for (OnEventListener listener : listeners) {
            listener.onEvent(origin, name, params, now);
        }
    }

    public interface OnEventListener {
        void onEvent(String origin, String name, Bundle params, long timestampInMillis);
    }
}
