package ru.rustore.sdk.appupdate.model

/**
 * Options of an update flow; appUpdateType is 0 for a delayed update, 1 for an immediate one and
 * 2 for a silent one.
 */
class AppUpdateOptions(val appUpdateType: Int = 0)
