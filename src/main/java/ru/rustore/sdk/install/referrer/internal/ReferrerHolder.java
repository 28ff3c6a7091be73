/*
 * Immutable wrapper around a single Sha256Hex value.
 */
package ru.rustore.sdk.install.referrer.internal;

public final class ReferrerHolder {
    public final Sha256Hex client;

    public ReferrerHolder(
            Sha256Hex client
    ) {
        this.client = client;
    }
}
