package app.gameicons;

/**
 * The last measured connect time to the game host.
 */
public final class PingResult {
    public static int latencyMs;
}
