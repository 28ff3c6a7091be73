/*
 * Runs a scheduled background job that builds a Single from a supplier over the referrer
 * repository and passes its value through three flatMap stages on the io dispatcher. The job then
 * tells the scheduler whether to reschedule. onStartJob subscribes and returns true, so the job
 * stays open until a callback calls jobFinished. onStopJob marks the stop and disposes the chain,
 * after which finishIfNotStopped no longer reports completion.
 */
package ru.rustore.sdk.install.referrer.internal.presentation

import android.app.job.JobParameters
import android.app.job.JobService
import ru.rustore.sdk.install.referrer.internal.EventSendPipeline
import ru.rustore.sdk.install.referrer.internal.EventSendStep
import ru.rustore.sdk.install.referrer.internal.FallbackOnError
import ru.rustore.sdk.install.referrer.internal.InstallReferrerComponents
import ru.rustore.sdk.install.referrer.internal.ReferrerRequestMapper
import ru.rustore.sdk.install.referrer.internal.PendingEventSupplier
import ru.rustore.sdk.reactive.core.Dispatchers
import ru.rustore.sdk.reactive.core.Disposable
import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.flatMap
import ru.rustore.sdk.reactive.single.onErrorReturn
import ru.rustore.sdk.reactive.single.subscribe
import ru.rustore.sdk.reactive.single.subscribeOn

internal class FsaEventSenderJobService : JobService() {

    /**
     * Set in onStopJob and read from the io callbacks, so it is volatile to keep the flag visible
     * across threads.
     */
    @Volatile
    private var stopRequested = false

    /**
     * Kept only so onStopJob can dispose the running chain; it is null until onStartJob
     * subscribes.
     */
    private var subscription: Disposable? = null

    /**
     * Built on first access from the application context; sender, analytics and referrer all read
     * from this one component.
     */
    private val component by lazy {
        InstallReferrerComponents.getInstance(applicationContext)
    }

    internal val sender by lazy {
        component.referrerRepository
    }

    internal val analytics by lazy {
        component.analytics
    }

    internal val referrer by lazy {
        component.referrerExecutor
    }

    /**
     * FallbackOnError(0) turns NoEventsException into a success value of 0, so only other errors
     * reach the first callback, which is the error handler.
     */
    override fun onStartJob(params: JobParameters): Boolean =
        Single.from(PendingEventSupplier(sender))
            .flatMap(ReferrerRequestMapper(sender))
            .flatMap(EventSendPipeline(this))
            .flatMap(EventSendStep(this, 0))
            .onErrorReturn(FallbackOnError(0))
            .subscribeOn(Dispatchers.io)
            .subscribe(
                {
                    analytics.sendEvent(
                        "SDKInstallReferrerSendError",
                        buildMap {
                            // If the message is null, toString yields the text "null".
                            put("error_code", it.message.toString())
                            put("phone", "")
                            analytics.addCommonParams(this)
                        },
                    )
                    // A failure asks the scheduler to reschedule the job, while success finishes
                    // it without a retry.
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
        // Returning true asks the scheduler to retry the job after it was stopped.
        return true
    }

    private fun finishIfNotStopped(params: JobParameters, needsReschedule: Boolean) {
        if (!stopRequested) {
            jobFinished(params, needsReschedule)
        }
    }
}
