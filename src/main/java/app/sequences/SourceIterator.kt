/*
 * Adapts a Source to Iterator by reading one item ahead into item; ready marks it unconsumed, and
 * a null read ends iteration.
 */
package app.sequences

import errors.Errors

/** Reads a Source one item ahead. */
internal class SourceIterator(private val source: Source) : Iterator<Any?> {
    private var item: Any? = null
    private var ready = false

    override fun hasNext(): Boolean {
        if (!ready) {
            item = source.read()
            ready = true
        }
        return item != null
    }

    override fun next(): Any? {
        if (!hasNext()) Errors.noNextElement()
        ready = false
        return item
    }
}
