package app.sequences

/** The items of sequence from startIndex up to, but not including, endIndex. */
internal class SubSequence<T>(val sequence: Sequence<T>, val startIndex: Int, val endIndex: Int) : Sequence<T> {
    @Suppress("UNCHECKED_CAST")
    override fun iterator(): Iterator<T> = SequenceIterator(this as SubSequence<Any?>) as Iterator<T>
}
