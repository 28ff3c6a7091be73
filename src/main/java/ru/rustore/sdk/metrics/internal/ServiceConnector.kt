/*
 * Built from a context and a service holder; having no body, it stores neither.
 */
package ru.rustore.sdk.metrics.internal

import android.content.Context

internal class ServiceConnector(
    context: Context,
    serviceHolder: ServiceHolder,
)
