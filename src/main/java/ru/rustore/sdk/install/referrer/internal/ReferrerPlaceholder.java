/*
 * Empty final class; it declares no fields or methods.
 */
package ru.rustore.sdk.install.referrer.internal;

public final class ReferrerPlaceholder {}
