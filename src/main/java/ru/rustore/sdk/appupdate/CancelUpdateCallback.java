package ru.rustore.sdk.appupdate;

/**
 * Callback of the cancelUpdate transaction; it takes the same success and error transactions as
 * UpdateResultCallback.
 */
public abstract class CancelUpdateCallback extends UpdateResultCallback.Stub {
}
