/*
 * Checked exception for a rejected payload; status 400 gives a message ending "HTTP 400".
 */
package ru.rustore.sdk.metrics.internal;

public final class PayloadRejectedException extends Exception {
    public PayloadRejectedException(int statusCode) {
        super("Metrics backend rejected payload with HTTP " + statusCode);
    }
}
