/*
 * Checked exception for JSON conversion failures that takes the originating JSONException as its
 * cause.
 */
package ru.rustore.sdk.install.referrer.internal;

import org.json.JSONException;

/** Ошибка сериализации/десериализации JSON. */
public final class VkrJsonException extends Exception {
    public VkrJsonException(String message, JSONException cause) {
        super(message, cause);
    }
}
