/*
 * Compares DelimitedRangesSequence with Kotlin's split. That sequence yields the index ranges
 * between delimiter matches, which a caller-supplied finder reports as start and length, or null
 * when none remain. GeneratorSequence starts from a seed function and applies a step until the
 * step returns null.
 */
package app.seq

import app.text.DelimitedRangesSequence
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test

class SequencesTest {

    /** The pieces of [input] between matches of [delimiter], as Kotlin's split gives them. */
    private fun split(input: String, delimiter: String, limit: Int = 0) =
        DelimitedRangesSequence(input, 0, limit) { s, from ->
            s.indexOf(delimiter, from).takeIf { it >= 0 }?.let { it to delimiter.length }
        }.map { input.substring(it) }.toList()

    @Test
    fun delimitedRangesSplitAtEachDelimiter() {
        // An empty piece comes both from two adjacent delimiters and from a trailing delimiter.
        assertEquals(listOf("a", "bb", "", "c", ""), split("a,bb,,c,", ","))
    }

    @Test
    fun delimitedRangesKeepLimitZeroLengthMatchesAndEmptyInput() {
        assertEquals("a,b,c".split(",", limit = 2), split("a,b,c", ",", 2))
        assertEquals(listOf("a,b"), split("a,b", ",", 1))
        // An empty delimiter matches at every index, giving empty pieces at both ends just as
        // split does.
        assertEquals("abc".split(""), split("abc", ""))
        // Empty input gives one empty range, 0..-1, not an empty sequence.
        assertEquals(listOf(0..-1), DelimitedRangesSequence("", 0, 0) { _, _ -> null }.toList())
    }

    @Test
    fun generatorSequenceStepsUntilNull() {
        // The step returns null at 27, so 27 is the last element.
        assertEquals(listOf(1, 3, 9, 27), GeneratorSequence({ 1 }) { if (it < 27) it * 3 else null }.toList())
    }

    @Test
    fun generatorSequenceSeedNullAndReIteration() {
        val empty = GeneratorSequence<Int>({ null }) { throw AssertionError("step called") }.iterator()
        assertFalse(empty.hasNext())
        assertThrows(NoSuchElementException::class.java) { empty.next() }
        var seeds = 0
        val countdown = GeneratorSequence({ seeds++; 3 }) { if (it > 1) it - 1 else null }
        assertEquals(listOf(3, 2, 1), countdown.toList())
        assertEquals(listOf(3, 2, 1), countdown.toList())
        // Each iteration calls the seed function again.
        assertEquals(2, seeds)
    }
}
