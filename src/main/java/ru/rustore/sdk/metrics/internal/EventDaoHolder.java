package ru.rustore.sdk.metrics.internal;

/**
 * Holds one EventDao, fixed at construction.
 */
public final class EventDaoHolder {
    public final EventDao eventDao;

    public EventDaoHolder(EventDao eventDao) {
        this.eventDao = eventDao;
    }
}
