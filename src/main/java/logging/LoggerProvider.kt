package logging

fun interface LoggerProvider {
    fun provideLogger(): Logger
}

fun interface Logger {
    /** A logger for the named part. */
    fun createLogger(tag: String): Logger
}
