/*
 * Groups a metrics event with its identifying strings; of these, only token may be null.
 */
package ru.rustore.sdk.metrics.internal

import ru.rustore.sdk.metrics.MetricsEvent

internal class UploadEvent(
    val packageName: String,
    val uuid: String,
    val userId: String,
    val token: String?,
    val event: MetricsEvent,
)
