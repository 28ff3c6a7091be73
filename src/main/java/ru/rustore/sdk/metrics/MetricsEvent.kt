package ru.rustore.sdk.metrics

/**
 * One event for the metrics backend; time is taken when the event is made unless given.
 */
data class MetricsEvent @JvmOverloads constructor(
    val name: String,
    val data: Map<String, String>,
    val time: Long = System.currentTimeMillis(),
)
