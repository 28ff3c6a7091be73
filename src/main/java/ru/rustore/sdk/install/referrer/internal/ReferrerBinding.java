package ru.rustore.sdk.install.referrer.internal;

/**
 * Holder pairing the event storage with its executor wrapper.
 */
public final class ReferrerBinding {
    public final VkrEventStorage config;
    public final ReferrerExecutorWrapper executorWrapper;

    public ReferrerBinding(
            VkrEventStorage config,
            ReferrerExecutorWrapper executorWrapper
    ) {
        this.config = config;
        this.executorWrapper = executorWrapper;
    }
}
