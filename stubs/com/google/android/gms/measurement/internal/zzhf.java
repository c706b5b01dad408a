// Stand-in for the measurement event-name table (com.google.android.gms.measurement.internal.zzhf):
// a small table of this project's choosing, from public event names to short internal forms.
package com.google.android.gms.measurement.internal;

import java.util.Map;

public final class zzhf {
    private static final Map<String, String> SHORT_NAMES = Map.of(
            "app_open", "_o",
            "first_open", "_f",
            "session_start", "_s",
            "user_engagement", "_e",
            "screen_view", "_vs",
            "in_app_purchase", "_iap");

    private zzhf() {
    }

    /** The short internal form of name, or null when the table does not map it (or name is null). */
    public static String zza(String name) {
        return name == null ? null : SHORT_NAMES.get(name);
    }
}
