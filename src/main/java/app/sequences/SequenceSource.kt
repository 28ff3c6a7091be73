/*
 * Serves as one Sequence type whose constructor decides how iteration works: a seed with a
 * next-value operation, a fully read and sorted Source, text scanned by a match function, or a
 * file tree. Each constructor stores two values in input and operation, and their meanings change
 * with the kind.
 */
package app.sequences

import androidx.recyclerview.widget.u_2
import java.io.File

internal class SequenceSource : Sequence<Any?> {
    private val kind: Int
    val input: Any?
    val operation: Any?
    
    constructor(seed: () -> Any?, operation: (Any?) -> Any?) {
        kind = 0
        input = seed
        this.operation = operation
    }
    
    constructor(source: Source, operation: u_2) {
        kind = 1
        input = source
        this.operation = operation
    }
    
    constructor(text: CharSequence, nextMatch: (CharSequence, Int) -> Pair<Int, Int>?) {
        kind = 2
        // For this kind the fields are reversed: input holds the match function and operation
        // holds the text.
        input = nextMatch
        this.operation = text
    }
    
    constructor(directory: File) {
        kind = 3
        input = directory
        // Files are walked bottom-up, so the entries inside a directory come before the directory
        // itself.
        operation = FileWalkDirection.BOTTOM_UP
    }
    
    override fun iterator(): Iterator<Any?> {
        when (kind) {
            // Each call starts a new generator run from the seed, so the sequence can be iterated
            // more than once.
            0 -> return SequenceIterator(this)
            1 -> {
                // Every item is read from the Source into a list before sortWith runs with the
                // operation. A Source without an end would keep this loop from finishing.
                val source = input as Source
                val list = ArrayList<Any?>()
                val iterator = SourceIterator(source)
                while (iterator.hasNext()) {
                    list.add(iterator.next())
                }
                list.sortWith(operation as u_2)
                return list.iterator()
            }
            2 -> return ba.b_2(this)
            else -> return (input as File).walk(operation as FileWalkDirection).iterator()
        }
    }
}
