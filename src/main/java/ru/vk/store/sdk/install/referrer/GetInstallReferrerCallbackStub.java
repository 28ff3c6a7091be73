package ru.vk.store.sdk.install.referrer;

/**
 * Callback of the service's getInstallReferrer call.
 */
public abstract class GetInstallReferrerCallbackStub extends ResultCallbackStub {
}
