/*
 * Declares an empty class: no constructor parameters, fields or methods.
 */
package ru.rustore.sdk.metrics.internal

internal class ConfigSource
