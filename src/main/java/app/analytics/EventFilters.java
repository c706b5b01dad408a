package app.analytics;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Event names that are not forwarded to the sink.
 */
public final class EventFilters {
    public static final Set<String> blocked = Collections.unmodifiableSet(new HashSet<>(
            Arrays.asList("_ae", "_ai", "_e", "_s")));
}
