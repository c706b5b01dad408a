/*
 * Yields a lazy sequence that starts with seed's value and applies step to each element in turn,
 * ending at the first null. Repeated hasNext calls compute the next element only once.
 */
package app.seq

import java.util.NoSuchElementException

internal class GeneratorSequence<T : Any>(val seed: () -> T?, val step: (T) -> T?) : Sequence<T> {

    override fun iterator(): Iterator<T> = object : Iterator<T> {

        var nextState: Int = -2 // -2 for initial unknown, -1 for next unknown, 0 for done, 1 for continue
        var nextItem: T? = null

        fun calcNext() {
            // nextItem is non-null here because -1 is set only by next, after it returned a
            // non-null item.
            nextItem = if (nextState == -2) seed() else step(nextItem!!)
            nextState = if (nextItem == null) 0 else 1
        }

        override fun next(): T {
            if (nextState < 0) calcNext()
            if (nextState == 0) throw NoSuchElementException()
            val result = nextItem as T
            nextState = -1
            return result
        }

        override fun hasNext(): Boolean {
            if (nextState < 0) calcNext()
            return nextState == 1
        }
    }
}
