/*
 * Declares an empty class with no members, state or behaviour.
 */
package ru.rustore.sdk.install.referrer.internal

internal class ClockProvider
