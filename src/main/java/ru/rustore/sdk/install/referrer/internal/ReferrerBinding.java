/*
 * Pairs the event storage with the executor wrapper so both are passed around as one dependency.
 */
package ru.rustore.sdk.install.referrer.internal;

public final class ReferrerBinding {
    public final VkrEventStorage storage;
    public final ReferrerExecutorWrapper executorWrapper;

    public ReferrerBinding(
            VkrEventStorage storage,
            ReferrerExecutorWrapper executorWrapper
    ) {
        this.storage = storage;
        this.executorWrapper = executorWrapper;
    }
}
