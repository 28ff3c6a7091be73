/*
 * Holds one FsaEventSender, fixed at construction, with no other state.
 */
package ru.rustore.sdk.install.referrer.internal

internal class FsaEventSenderHolder(
    val sender: FsaEventSender,
)
