/*
 * Holds one VkrEventSender, fixed at construction, with no other state.
 */
package ru.rustore.sdk.install.referrer.internal

internal class ReferrerExecutorWrapper(
    val sender: VkrEventSender,
)
