/*
 * Decides what follows a referrer response. A null response, or an analytics flag that is off,
 * passes the response straight through. Otherwise the factory requests the advertising id, builds
 * and maps a referrer entity, and schedules event sending on success. In every case it emits the
 * original response.
 */
package ru.rustore.sdk.install.referrer.internal

import java.util.concurrent.TimeUnit
import model.InstallReferrerResponse
import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.doOnSuccess
import ru.rustore.sdk.reactive.single.flatMap
import ru.rustore.sdk.reactive.single.map
import ru.rustore.sdk.reactive.single.onErrorReturn
import ru.rustore.sdk.reactive.single.timeout

internal class ReferrerSingleFactory(
    private val owner: ReferrerComponents,
) : Function1<InstallReferrerResponse?, Single<InstallReferrerResponse?>> {
    override fun invoke(response: InstallReferrerResponse?): Single<InstallReferrerResponse?> {
        return if (response != null) {
            val flagProvider = owner.vkrAnalyticsFlagProvider
            // The flag is lazy, so the manifest is read once, on the first non-null response.
            val shouldEnrich = flagProvider.flag.value

            if (shouldEnrich) {
                val executor = owner.executor
                val dependencies = executor.dependencies

                // ThrowableIgnorer turns any error in the enrichment steps into Unit, and the last
                // map restores the original response, so the caller gets the same response whether
                // enrichment succeeds or fails.
                Single.create(AdvertisingIdRequest(dependencies))
                    .timeout(15, TimeUnit.SECONDS)
                    .onErrorReturn(TimeoutErrorMapper)
                    .onErrorReturn(NullOnErrorMapper)
                    .map(ReferrerEntityFactory(response, owner))
                    .flatMap(ReferrerSingleMapper(owner))
                    .doOnSuccess(VkrEventSuccessHandler(owner))
                    .onErrorReturn(ThrowableIgnorer)
                    .map(ConstantResultMapper(response))
            } else {
                Single.from(ConstantSupplier(response))
            }
        } else {
            Single.from(ConstantSupplier(response))
        }
    }
}
