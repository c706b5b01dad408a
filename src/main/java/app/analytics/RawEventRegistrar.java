/*
 * Stores the sink first and then registers a RawEventListener bound to this object, which reads
 * the sink on every event.
 */
package app.analytics;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import app.analyticsapi.AnalyticsConfig;

public final class RawEventRegistrar {
    public final AnalyticsConfig.AnalyticsSink sink;

    public RawEventRegistrar(AppMeasurementSdk appMeasurementSdk, AnalyticsConfig.AnalyticsSink analyticsSink) {
        this.sink = analyticsSink;
        appMeasurementSdk.registerOnMeasurementEventListener(new RawEventListener(this));
    }
}
