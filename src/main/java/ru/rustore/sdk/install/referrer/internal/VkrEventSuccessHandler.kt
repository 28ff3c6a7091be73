/*
 * Ignores its Unit input and asks the owner's scheduler to schedule event sending.
 */
package ru.rustore.sdk.install.referrer.internal

internal class VkrEventSuccessHandler(
    private val owner: ReferrerComponents,
) : Function1<Unit, Unit> {
    override fun invoke(value: Unit) {
        val scheduler = owner.scheduler
        scheduler.scheduleEventSending()
    }
}
