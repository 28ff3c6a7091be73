/*
 * Holds three untyped values given at construction.
 */
package security

class SecureConnector(val factory: Any?, val handler: Any?, val settings: Any?)
