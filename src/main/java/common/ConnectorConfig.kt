/*
 * Holds an untyped, nullable factory, handler and settings together.
 */
package common

class ConnectorConfig(val factory: Any?, val handler: Any?, val settings: Any?)
