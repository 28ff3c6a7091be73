/*
 * Turns the store's referrer JSON text into an InstallReferrerResponse, reading each key through
 * text or number so that a missing or JSON null key gives null instead of throwing.
 */
package referrer

import model.InstallReferrerResponse
import org.json.JSONObject

/**
 * Reads the store's referrer answer, a JSON object whose keys are the response's field names.
 */
internal class ReferrerParser {
    companion object {
        @JvmStatic
        fun parse(json: String): InstallReferrerResponse = JSONObject(json).run {
            InstallReferrerResponse(
                referrerId = text("referrerId"),
                packageName = text("packageName"),
                referrer = text("referrer"),
                clickTimestamp = number("clickTimestamp"),
                installTimestamp = number("installTimestamp"),
                versionCode = number("versionCode"),
                installerPackage = text("installerPackage"),
                referrerSource = text("referrerSource"),
                referrerMedium = text("referrerMedium"),
                referrerCampaign = text("referrerCampaign"),
                referrerContent = text("referrerContent"),
                referrerTerm = text("referrerTerm"),
                referrerExtras = text("referrerExtras"),
                installVersion = text("installVersion"),
                clickTimestampServer = number("clickTimestampServer"),
                installTimestampServer = number("installTimestampServer"),
                instantApp = if (isNull("instantApp")) null else getBoolean("instantApp"),
            )
        }

        private fun JSONObject.text(key: String): String? = if (isNull(key)) null else getString(key)

        /**
         * getLong coerces numbers and numeric strings, so "12" gives 12 and 12.9 gives 12; a value
         * that cannot be read as a number throws JSONException.
         */
        private fun JSONObject.number(key: String): Long? = if (isNull(key)) null else getLong(key)
    }
}
