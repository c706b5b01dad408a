package app.analyticsapi;

/**
 * Analytics types that the library's caller implements.
 */
public final class AnalyticsConfig {
    /** Where forwarded measurement events go; handed in by the caller. */
    public interface AnalyticsSink {
    }
}
