/*
 * Checked exception for failed requests, built either from a message alone with no cause, or with
 * an IOException as its cause.
 */
package ru.rustore.sdk.install.referrer.internal;

import java.io.IOException;

/** Ошибка запроса. */
public final class VkrRequestException extends Exception {
    public VkrRequestException(String message) {
        super(message, (Throwable) null);
    }

    public VkrRequestException(String message, IOException cause) {
        super(message, cause);
    }
}
