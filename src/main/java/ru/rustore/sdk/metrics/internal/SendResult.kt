/*
 * Gives a closed set of send outcomes: two stateless objects and two cases that carry the affected
 * event UUIDs.
 */
package ru.rustore.sdk.metrics.internal

internal sealed class SendResult() {

    object Idle : SendResult()
    object Failed : SendResult()

    /**
     * Sent and Rejected compare by their UUID lists, and those lists stay mutable ArrayLists after
     * construction.
     */
    data class Sent(
        val values: ArrayList<MetricsEventUuid>
    ) : SendResult()

    data class Rejected(
        val values: ArrayList<MetricsEventUuid>
    ) : SendResult()
}
