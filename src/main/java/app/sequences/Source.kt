package app.sequences

/** Gives its items one by one on read(); null marks the end. */
internal fun interface Source {
    fun read(): Any?
}
