package ru.rustore.sdk.appupdate;

/**
 * Callback of the completeUpdate transaction; it takes the same success and error transactions as
 * UpdateResultCallback.
 */
public abstract class CancelUpdateCallback extends UpdateResultCallback.Stub {
}
