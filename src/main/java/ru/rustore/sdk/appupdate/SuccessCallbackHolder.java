/*
 * Declares a public final class with no fields, methods or declared constructor.
 */
package ru.rustore.sdk.appupdate;

public final class SuccessCallbackHolder {

}
