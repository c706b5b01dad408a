package app.messaging;

import android.os.Bundle;

import app.analyticsapi.AnalyticsConfig;

/**
 * A sink that takes forwarded events as messages: kind 3 for raw events, kind 2 for filtered ones.
 */
public interface MessageBridge extends AnalyticsConfig.AnalyticsSink {
    void dispatch(int kind, Bundle data);
}
