package ru.rustore.sdk.metrics.internal;

/**
 * Holds one MetricsClient, fixed at construction.
 */
public final class ClientHolder {
    public final MetricsClient client;

    public ClientHolder(MetricsClient client) {
        this.client = client;
    }
}
