// Stand-in for the Kotlin stdlib's delimited-ranges iterator under its lost short name: yields the
// ranges of the text (source.operation) between the matches that source.input finds.
package ba

import app.sequences.SequenceSource

internal class b_2(source: SequenceSource) : Iterator<IntRange> {
    private val text = source.operation as CharSequence
    @Suppress("UNCHECKED_CAST")
    private val nextMatch = source.input as (CharSequence, Int) -> Pair<Int, Int>?
    private var start = 0
    private var searchIndex = 0
    private var item: IntRange? = null

    override fun hasNext(): Boolean {
        if (item == null && searchIndex >= 0) {
            val match = if (searchIndex > text.length) null else nextMatch(text, searchIndex)
            if (match == null) {
                item = start..text.length - 1
                searchIndex = -1
            } else {
                item = start until match.first
                start = match.first + match.second
                searchIndex = start + if (match.second == 0) 1 else 0
            }
        }
        return item != null
    }

    override fun next(): IntRange {
        if (!hasNext()) throw NoSuchElementException()
        return item!!.also { item = null }
    }
}
