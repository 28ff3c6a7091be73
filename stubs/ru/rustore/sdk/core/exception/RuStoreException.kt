// Stand-in for the store SDK's core library: its exceptions.
package ru.rustore.sdk.core.exception

open class RuStoreException(message: String) : RuntimeException(message)

class RuStoreNotInstalledException : RuStoreException("The store app is not installed")

class RuStoreOutdatedException : RuStoreException("The store app does not provide the service")

class RuStoreConnectionTimeout : RuStoreException("The connection to the store app timed out")
