package f5;

import j.Intrinsics;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Implements a thread-safe source of random values from the [ThreadLocalRandom] generator.
 */
public final class a_2 extends e5.a_2 {
    /**
     * Returns the calling thread's own generator, so the result should not be handed to or cached
     * for other threads.
     */
    @Override
    public Random b() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        Intrinsics.d(current, "current()");
        return current;
    }
}
