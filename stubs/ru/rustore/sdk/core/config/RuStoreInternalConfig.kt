// Stand-in for the store SDK's core library: the SDK's internal config (its sdk type).
package ru.rustore.sdk.core.config

class SdkType(val value: String)

class RuStoreInternalConfig private constructor(val sdkType: SdkType) {
    companion object {
        /**
         * The sdk type is the map's "type" entry, else "native".
         */
        fun create(params: Map<String, Any?>?): RuStoreInternalConfig =
            RuStoreInternalConfig(SdkType(params?.get("type") as? String ?: "native"))
    }
}
