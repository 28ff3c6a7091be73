/*
 * Declares an empty class with no members, state or behaviour.
 */
package referrer

internal class ReferrerConfig
