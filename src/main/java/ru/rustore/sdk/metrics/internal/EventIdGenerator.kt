package ru.rustore.sdk.metrics.internal

import java.util.UUID

internal class EventIdGenerator {

    /**
     * A fresh id for each upload request.
     */
    fun generate(): String = UUID.randomUUID().toString()
}
