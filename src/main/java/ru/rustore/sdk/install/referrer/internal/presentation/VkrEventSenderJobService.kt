/*
 * Runs a scheduled background job that builds a Single from a proxy source over the client and
 * maps it through a further flatMap stage on the io dispatcher. Any error is reported as an
 * analytics event and the job is rescheduled. Because there is no onErrorReturn here, every
 * failure takes that path. The start, stop and finish handshake matches the other job service:
 * return true, then finish only if no stop has been requested.
 */
package ru.rustore.sdk.install.referrer.internal.presentation

import android.app.job.JobParameters
import android.app.job.JobService
import ru.rustore.sdk.install.referrer.internal.InstallReferrerComponents
import ru.rustore.sdk.install.referrer.internal.ReferrerProxyMapper
import ru.rustore.sdk.install.referrer.internal.ReferrerProxySource
import ru.rustore.sdk.reactive.core.Dispatchers
import ru.rustore.sdk.reactive.core.Disposable
import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.flatMap
import ru.rustore.sdk.reactive.single.subscribe
import ru.rustore.sdk.reactive.single.subscribeOn

internal class VkrEventSenderJobService : JobService() {

    /**
     * Visible to the io callbacks, so a stop is seen before they call jobFinished.
     */
    @Volatile
    private var stopRequested = false

    /**
     * Holds the running chain so that onStopJob can dispose it.
     */
    private var subscription: Disposable? = null

    private val component by lazy {
        InstallReferrerComponents.getInstance(applicationContext)
    }

    private val sender by lazy {
        component.vkrClient
    }

    private val analytics by lazy {
        component.analytics
    }

    override fun onStartJob(params: JobParameters): Boolean =
        Single.from(ReferrerProxySource(sender))
            .flatMap(ReferrerProxyMapper(sender))
            .subscribeOn(Dispatchers.io)
            .subscribe(
                {
                    // A missing message is sent as "Unknown error" instead of null.
                    val errorCode = it.message ?: "Unknown error"
                    analytics.sendEvent(
                        "InstallReferrerProxyError",
                        buildMap {
                            put("error_code", errorCode)
                            analytics.addCommonParams(this)
                        },
                    )
                    // Errors lead to a reschedule, while success at the other callback finishes
                    // without one.
                    finishIfNotStopped(params, needsReschedule = true)
                },
                {
                    finishIfNotStopped(params, needsReschedule = false)
                }
            )
            .also { subscription = it }
            .let { true } // We need to defer job finishing

    override fun onStopJob(params: JobParameters): Boolean {
        stopRequested = true
        subscription?.dispose()
        // Returning true lets the scheduler run the job again after the stop.
        return true
    }

    private fun finishIfNotStopped(params: JobParameters, needsReschedule: Boolean) {
        if (!stopRequested) {
            jobFinished(params, needsReschedule)
        }
    }

}
