/*
 * Wraps one send of a fixed event as a no-argument action, letting the sender's exceptions
 * propagate.
 */
package ru.rustore.sdk.install.referrer.internal

internal class SendEventAction(
    private val sender: VkrEventSender,
    private val event: VkrProxyEventDto,
) : Function0<Unit> {
    override fun invoke() {
        sender.sendEvent(event)
    }
}
