/*
 * Uses the kind to choose one function: 0 returns a Sequence's iterator, 1 returns the input
 * unchanged, and 2 tests it for null. Any other kind ignores the input and returns a random Int
 * from 65536 to 2147483647.
 */
package app.sequences

internal class SequenceMapper(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(obj: Any?): Any? {
        when (kind) {
            0 -> return ((obj ?: throw ClassCastException("null")) as Sequence<*>).iterator()
            1 -> {}
            2 -> return obj == null
            else -> return kotlin.random.Random.Default.nextInt(2147418112) + 65536
        }
        return obj
    }
    
    companion object {
        val ITERATOR_MAPPER = SequenceMapper(0)
        val IDENTITY_MAPPER = SequenceMapper(1)
        val IS_NULL_MAPPER = SequenceMapper(2)
    }
}
