/*
 * Holds one EventBatchSender, fixed at construction.
 */
package ru.rustore.sdk.metrics.internal;

public final class SenderHolder {
    public final EventBatchSender sender;

    public SenderHolder(EventBatchSender sender) {
        this.sender = sender;
    }
}
