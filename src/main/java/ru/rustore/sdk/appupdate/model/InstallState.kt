package ru.rustore.sdk.appupdate.model

import android.os.Bundle

/**
 * Install state of an update, as the store broadcasts it; status 1 is downloaded, 3 failed.
 */
class InstallState internal constructor(
    val installStatus: Int,
    val installErrorCode: Int,
) {
    companion object {
        /**
         * Null when the extras carry no INSTALL_STATUS.
         */
        @JvmName("of\$sdk_public_appupdate_release")
        internal fun of(extras: Bundle): InstallState? =
            if (extras.containsKey("INSTALL_STATUS")) {
                InstallState(extras.getInt("INSTALL_STATUS"), extras.getInt("INSTALL_ERROR_CODE"))
            } else {
                null
            }

        @JvmName("empty\$sdk_public_appupdate_release")
        internal fun empty() = InstallState(0, 0)
    }
}
