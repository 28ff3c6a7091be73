/*
 * Converts a non-null Iterable to its iterator, throwing ClassCastException for null or any
 * non-Iterable input.
 */
package app.sequences

internal class IterableIteratorFunction : (Any?) -> Any? {
    override fun invoke(obj: Any?): Any? {
        return ((obj ?: throw ClassCastException("null")) as Iterable<*>).iterator()
    }
    
    companion object {
        val ITERABLE_ITERATOR = IterableIteratorFunction()
    }
}
