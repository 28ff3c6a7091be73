package ru.rustore.sdk.metrics.internal;

/**
 * Holds one ServiceFactory, fixed at construction.
 */
public final class ClientHolder {
    public final ServiceFactory client;

    public ClientHolder(ServiceFactory client) {
        this.client = client;
    }
}
