/*
 * Carries one update's details from the store and is built only through Factory inside the module.
 * isUsed starts false and markIsUsed sets it; startUpdateFlow in AppUpdateManagerImpl refuses an
 * instance whose isUsed is true.
 */
package ru.rustore.sdk.appupdate.model

import ru.rustore.sdk.appupdate.DateUtils

/**
 * Update of the app as the store's update service reports it. An instance starts one update flow;
 * after that it is marked used.
 */
class AppUpdateInfo internal constructor(
    val applicationId: Long,
    val appName: String,
    val iconUrl: String,
    val fileSize: Long,
    val packageName: String,
    val availableVersionName: String,
    val availableVersionCode: Long,
    val installStatus: Int,
    val updateAvailability: Int,
    val updatePriority: Int,
    val updatedAt: String,
    val whatsNew: String,
) {
    /**
     * Volatile so a mark made on one thread is seen by a flow check on another; only markIsUsed
     * can set it.
     */
    @Volatile
    internal var isUsed = false
        private set

    internal fun markIsUsed() {
        isUsed = true
    }

    internal class Factory(private val dateUtils: DateUtils) {
        /**
         * Passes all twelve arguments to the constructor in the same order, unchanged.
         */
        @JvmName("create\$sdk_public_appupdate_release")
        fun create(
            applicationId: Long,
            appName: String,
            iconUrl: String,
            fileSize: Long,
            packageName: String,
            availableVersionName: String,
            availableVersionCode: Long,
            installStatus: Int,
            updateAvailability: Int,
            updatePriority: Int,
            updatedAt: String,
            whatsNew: String,
        ) = AppUpdateInfo(
            applicationId, appName, iconUrl, fileSize, packageName, availableVersionName,
            availableVersionCode, installStatus, updateAvailability, updatePriority, updatedAt, whatsNew,
        )
    }
}
