/*
 * Provides one iterator class with two modes chosen by the constructor. Mode 0 walks a generated
 * sequence: it takes a seed from the source's input and then applies its operation to each
 * previous value until a null ends it. Mode 1 walks a window of an underlying sequence, skipping
 * items up to startIndex and yielding items until endIndex. In both modes, hasNext and next share
 * the state and value fields, so the position can advance in either call.
 */
package app.sequences

import errors.Errors

internal class SequenceIterator : Iterator<Any?> {
    private val mode: Int
    private val source: Sequence<Any?>
    
    // Mode 0: -2 before the first item, -1 when the next item is due, 0 when exhausted, 1 when an item is ready.
    // Mode 1: count of items already taken from the underlying iterator.
    private var state = 0
    /**
     * Mode 0 keeps the latest generated item here, and mode 1 keeps the underlying iterator.
     */
    private var value: Any? = null
    
    constructor(subSequence: SubSequence<Any?>) {
        mode = 1
        source = subSequence
        value = subSequence.sequence.iterator()
    }
    
    constructor(sequenceSource: SequenceSource) {
        mode = 0
        source = sequenceSource
        state = -2
    }
    
    /**
     * value!! does not fail here, because state reaches -1 only after next has returned a non-null
     * value.
     */
    private fun computeNext() {
        if (state == -2) {
            value = ((source as SequenceSource).input as () -> Any?).invoke()
        } else {
            value = ((source as SequenceSource).operation as (Any?) -> Any?).invoke(value!!)
        }
        state = if (value == null) 0 else 1
    }
    
    override fun hasNext(): Boolean {
        when(mode) {
            0 -> {
                if (state < 0) {
                    computeNext()
                }
                return state == 1
            }
            else -> {
                val subSequence = source as SubSequence<Any?>
                val iterator = value as Iterator<Any?>
                while (true) {
                    // Items before startIndex are consumed here, so asking hasNext can itself
                    // advance the underlying iterator.
                    if (state < subSequence.startIndex && iterator.hasNext()) {
                        iterator.next()
                        state++
                    } else {
                        // For example, with startIndex 2 and endIndex 5 the items at positions 2,
                        // 3 and 4 are yielded, and then this returns false.
                        return state < subSequence.endIndex && iterator.hasNext()
                    }
                }
            }
        }
    }
    
    override fun next(): Any? {
        when(mode) {
            0 -> {
                if (state < 0) {
                    computeNext()
                }
                if (state == 0) {
                    Errors.noNextElement()
                    return null
                }
                val result = value
                // Setting state to -1 makes the following call compute the next item from the one
                // just returned.
                state = -1
                return result
            }
            else -> {
                val subSequence = source as SubSequence<Any?>
                val iterator = value as Iterator<Any?>
                while (state < subSequence.startIndex && iterator.hasNext()) {
                    iterator.next()
                    state++
                }
                // Reaching endIndex means there are no more items even if the underlying iterator
                // has some; that iterator's own next throws when it runs out before endIndex.
                if (state < subSequence.endIndex) {
                    state++
                    return iterator.next()
                }
                Errors.noNextElement()
                return null
            }
        }
    }
}
