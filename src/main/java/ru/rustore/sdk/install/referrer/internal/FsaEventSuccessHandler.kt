package ru.rustore.sdk.install.referrer.internal

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import ru.rustore.sdk.install.referrer.internal.presentation.FsaEventSenderJobService

/**
 * Schedules the FSA job once any network is connected; the fixed id makes a new schedule replace
 * the pending job.
 */
internal class FsaEventSuccessHandler(
    private val owner: ReferrerComponents,
) : (Unit) -> Unit {
    override fun invoke(value: Unit) {
        val scheduler = owner.context.getSystemService(JobScheduler::class.java) ?: return
        val jobService = ComponentName(owner.context, FsaEventSenderJobService::class.java)
        scheduler.schedule(
            JobInfo.Builder(1847392654, jobService)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build()
        )
    }
}
