package ru.vk.store.sdk.install.referrer;

/**
 * Callback of the service's getAdv call.
 */
public abstract class GetAdvCallbackStub extends ResultCallbackStub {
}
