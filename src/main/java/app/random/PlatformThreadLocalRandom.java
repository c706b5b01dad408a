package app.random;

import kotlin.jvm.internal.Intrinsics;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Implements a thread-safe source of random values from the [ThreadLocalRandom] generator.
 */
public final class PlatformThreadLocalRandom extends kotlin.random.AbstractPlatformRandom {
    /**
     * Returns the calling thread's own generator, so the result should not be handed to or cached
     * for other threads.
     */
    @Override
    public Random getImpl() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        Intrinsics.checkNotNullExpressionValue(current, "current()");
        return current;
    }
}
