package app.analytics;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import app.analyticsapi.AnalyticsConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * Owns the sink and the set of event names that FilteredEventListener lets through.
 */
public final class FilteredEventRegistrar {
    public final AnalyticsConfig.AnalyticsSink sink;
    public final Set seenEvents;

    public FilteredEventRegistrar(AppMeasurementSdk appMeasurementSdk, AnalyticsConfig.AnalyticsSink analyticsSink) {
        // The sink and the set are assigned before the listener is registered, because the
        // listener reads both on every event.
        this.sink = analyticsSink;
        // The set starts empty, so nothing is forwarded until names are added. Being a HashSet, a
        // repeated name is kept once.
        this.seenEvents = new HashSet<>();
        appMeasurementSdk.registerOnMeasurementEventListener(new FilteredEventListener(this));
    }
}
