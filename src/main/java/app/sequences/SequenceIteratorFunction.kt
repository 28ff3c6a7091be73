/*
 * Converts a non-null Sequence to its iterator, throwing ClassCastException for null or any other
 * type.
 */
package app.sequences

internal class SequenceIteratorFunction : (Any?) -> Any? {
    override fun invoke(obj: Any?): Any? {
        return ((obj ?: throw ClassCastException("null")) as Sequence<*>).iterator()
    }
    
    companion object {
        val SEQUENCE_ITERATOR = SequenceIteratorFunction()
    }
}
