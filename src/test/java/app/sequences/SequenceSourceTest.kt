/*
 * Checks this package's sequence classes without Android. SequenceSource is built from a seed and
 * a next function, from a pull source with a comparator, from text with a delimiter finder, and
 * from a folder. The tests also cover SubSequence windows and the shared iterator and mapper
 * functions.
 */
package app.sequences

import androidx.recyclerview.widget.u_2
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class SequenceSourceTest {
    @get:Rule
    val temp = TemporaryFolder()

    @Test
    fun eachKindYieldsItsItems() {
        // Generation stops once the next function returns null, giving 1 to 4 and then exhaustion.
        val generated = SequenceSource({ 1 }, { x -> if ((x as Int) < 4) x + 1 else null })
        assertEquals(listOf(1, 2, 3, 4), generated.toList())
        val iterator = generated.iterator()
        repeat(4) { iterator.next() }
        assertThrows(NoSuchElementException::class.java) { iterator.next() }

        val items = ArrayDeque(listOf("pear", "fig", "apple"))
        val byLength = object : u_2() {
            override fun compare(a: Any?, b: Any?) = (a as String).length - (b as String).length
        }
        // Items are pulled until the source yields null, then given back ordered by length,
        // shortest first.
        assertEquals(listOf("fig", "pear", "apple"), SequenceSource(Source { items.removeFirstOrNull() }, byLength).toList())

        // The finder returns each comma's index and a length of 1. The pieces between commas
        // become ranges, including the empty one between two commas, shown as 5 until 5.
        val ranges = SequenceSource("a,bc,,d") { text, from -> text.indexOf(',', from).takeIf { it >= 0 }?.let { it to 1 } }
        assertEquals(listOf(0..0, 2..3, 5 until 5, 6..6), ranges.toList())

        val root = temp.newFolder("root")
        val sub = File(root, "sub").apply { mkdir() }
        val file = File(sub, "file").apply { createNewFile() }
        // Files come before their folders, so the walk ends at the root.
        assertEquals(listOf(file, sub, root), SequenceSource(root).toList())

        assertEquals(listOf(2, 3, 4), SubSequence((0..9).asSequence(), 2, 5).toList())
        // An end past the sequence is cut to its length, leaving 8 and 9.
        assertEquals(listOf(8, 9), SubSequence((0..9).asSequence(), 8, 12).toList())
    }

    @Test
    fun functionsGiveIteratorsOrTheArgument() {
        val sequence = sequenceOf(1, 2)
        assertEquals(listOf(1, 2), (SequenceMapper.ITERATOR_MAPPER(sequence) as Iterator<*>).asSequence().toList())
        assertEquals(listOf(1, 2), (SequenceIteratorFunction.SEQUENCE_ITERATOR(sequence) as Iterator<*>).asSequence().toList())
        assertEquals(listOf(3), (IterableIteratorFunction.ITERABLE_ITERATOR(listOf(3)) as Iterator<*>).asSequence().toList())
        assertEquals("same", SequenceMapper.IDENTITY_MAPPER("same"))
        assertEquals(true, SequenceMapper.IS_NULL_MAPPER(null))
        assertEquals(false, SequenceMapper.IS_NULL_MAPPER(0))
        for (function in listOf(SequenceIteratorFunction.SEQUENCE_ITERATOR, IterableIteratorFunction.ITERABLE_ITERATOR)) {
            // Both functions cast their argument, so null or a string throws rather than returning
            // it.
            assertThrows(ClassCastException::class.java) { function(null) }
            assertThrows(ClassCastException::class.java) { function("text") }
        }
    }
}
