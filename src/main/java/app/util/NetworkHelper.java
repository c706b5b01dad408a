package app.util;

/**
 * The one network helper that PingTask makes on its first ping.
 */
public final class NetworkHelper {
    public static NetworkHelper instance;
}
