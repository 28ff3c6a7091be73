package ru.rustore.sdk.install.referrer.internal;

/**
 * Исключение, когда в очереди нет событий для отправки.
 */
public final class NoEventsException extends Exception {
    /**
     * Checked exception with a fixed message and no cause.
     */
    public NoEventsException() {
        super("No events in queue to send");
    }
}
