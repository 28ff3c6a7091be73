/*
 * Wraps an AppVersionProvider in a holder whose constructor throws on null.
 */
package ru.rustore.sdk.appupdate;

public final class StateSource {
    public final AppVersionProvider source;

    public StateSource(AppVersionProvider source) {
        source.getClass();
        this.source = source;
    }
}
