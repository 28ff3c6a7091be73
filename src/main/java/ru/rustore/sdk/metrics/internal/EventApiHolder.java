package ru.rustore.sdk.metrics.internal;

/**
 * Holds one EventApi, fixed at construction.
 */
public final class EventApiHolder {
    public final EventApi eventApi;

    public EventApiHolder(EventApi eventApi) {
        this.eventApi = eventApi;
    }
}
