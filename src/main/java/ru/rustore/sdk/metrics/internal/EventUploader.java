/*
 * Turns pending events into upload records and posts them through the event API held by
 * EventApiHolder. Package name, user id and token are read once per call, so every event in a
 * batch carries the same values. A NetworkError or PayloadRejectedException from the post
 * propagates to the caller.
 */
package ru.rustore.sdk.metrics.internal;

import java.util.ArrayList;
import java.util.List;

import ru.rustore.sdk.metrics.MetricsException;

public final class EventUploader {
    public final UserIdProvider userIdProvider;
    public final AppContextHolder appContext;
    public final EventApiHolder eventApiHolder;
    public final TokenHolder tokenHolder;

    public EventUploader(
            UserIdProvider userIdProvider,
            AppContextHolder appContext,
            EventApiHolder eventApiHolder,
            TokenHolder tokenHolder
    ) {
        this.userIdProvider = userIdProvider;
        this.appContext = appContext;
        this.eventApiHolder = eventApiHolder;
        this.tokenHolder = tokenHolder;
    }

    /**
     * Stamps every event with the package name, user id and current token, then posts them in
     * one API call, keeping input order.
     */
    public final void upload(List<PendingEvent> pendingEvents) throws MetricsException.NetworkError, PayloadRejectedException {
        String packageName = appContext.context.getPackageName();
        // May create and persist a new id on first use, through UserIdProvider.
        String userId = userIdProvider.getUserId();
        Token token = tokenHolder.token.getValue();
        // With no current token, the events are sent with a null token.
        String tokenValue = token != null ? token.token : null;

        List<UploadEvent> uploadEvents = new ArrayList<>(pendingEvents.size());
        for (PendingEvent pendingEvent : pendingEvents) {
            uploadEvents.add(new UploadEvent(
                    packageName,
                    pendingEvent.uuid,
                    userId,
                    tokenValue,
                    pendingEvent.event
            ));
        }
        eventApiHolder.eventApi.post(uploadEvents);
    }
}
