package errors

object Errors {
    /** Throws IllegalStateException with the parts joined into one message. */
    fun fail(vararg parts: Any?) {
        throw IllegalStateException(parts.joinToString(""))
    }

    fun noNextElement() {
        throw NoSuchElementException()
    }
}
