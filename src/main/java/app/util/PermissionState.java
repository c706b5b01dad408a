package app.util;

/**
 * Set once the storage permissions are found granted.
 */
public final class PermissionState {
    public static boolean isGranted;
}
