/*
 * Holds one ClientHolder, fixed at construction.
 */
package ru.rustore.sdk.metrics.internal;

public final class ServiceHolder {
    public final ClientHolder clientHolder;

    public ServiceHolder(ClientHolder clientHolder) {
        this.clientHolder = clientHolder;
    }
}
