/*
 * Declares an empty class: no constructor parameters, fields or methods.
 */
package ru.rustore.sdk.install.referrer.internal

internal class InstallReferrerV2Mapper
