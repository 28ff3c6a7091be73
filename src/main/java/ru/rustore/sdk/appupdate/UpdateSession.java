/*
 * Keeps an UpdateInfoRequestor. The constructor requires the success callback holder and config
 * holder to be non-null but stores neither of them.
 */
package ru.rustore.sdk.appupdate;

public final class UpdateSession {
    public final UpdateInfoRequestor store;

    public UpdateSession(UpdateInfoRequestor store, SuccessCallbackHolder successCallbackHolder, ConfigHolder configHolder) {
        store.getClass();
        successCallbackHolder.getClass();
        configHolder.getClass();
        this.store = store;
    }
}
