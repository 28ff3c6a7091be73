package ru.rustore.sdk.appupdate.errors

import ru.rustore.sdk.core.exception.RuStoreException

/**
 * An update could not be installed; code says why.
 */
class RuStoreInstallException(val code: Int) : RuStoreException("Install error: $code")
