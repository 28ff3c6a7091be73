/*
 * Returns the MetricsClient from getInstance for the shared components' context on every
 * invocation.
 */
package ru.rustore.sdk.appupdate

import ru.rustore.sdk.metrics.MetricsClient

internal class MetricsClientProvider(
    private val components: AppUpdateComponents,
) : Function0<MetricsClient> {
    override fun invoke() = MetricsClient.getInstance(components.context)
}
