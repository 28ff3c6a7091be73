package model

/**
 * The advertising id that the store's getAdv call answers for the app.
 */
internal data class AdvertisingIdInfo(
    val id: String,
)
