/*
 * Asks the platform JobScheduler to run VkrEventSenderJobService once any network is available,
 * without requiring charging or an idle device.
 */
package ru.rustore.sdk.install.referrer.internal;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import ru.rustore.sdk.install.referrer.internal.presentation.VkrEventSenderJobService;

public final class VkrEventSenderScheduler {
    public final Context context;

    public VkrEventSenderScheduler(Context context) {
        this.context = context;
    }

    public final void scheduleEventSending() {
        JobScheduler scheduler = null;
        final Object sys = context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (sys instanceof JobScheduler) scheduler = (JobScheduler) sys;

        // Without a JobScheduler the request is dropped silently, and nothing here retries it.
        if (scheduler == null) return;

        ComponentName jobService = new ComponentName(context, VkrEventSenderJobService.class);
        // Because the job id is fixed, each call replaces any pending job with that id instead of
        // queuing another one.
        JobInfo jobInfo = new JobInfo.Builder(1847392653, jobService)
            .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
            .setRequiresCharging(false)
            .setRequiresDeviceIdle(false)
            .build();

        scheduler.schedule(jobInfo);
    }
}
