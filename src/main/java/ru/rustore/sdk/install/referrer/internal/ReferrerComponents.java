/*
 * Holds the twelve collaborators of the install referrer code in final fields, set once by the
 * constructor and read directly. It adds no behavior. It groups a context, a parser, a clock, a
 * hash holder, the event repository, an encoder, analytics, an executor, the storage and executor
 * pair, the job scheduler wrapper, a flag provider and settings.
 */
package ru.rustore.sdk.install.referrer.internal;

import android.content.Context;

import referrer.ReferrerParser;

public final class ReferrerComponents {
    public final Context context;
    public final ReferrerParser referrerParser;
    public final ReferrerClock clock;
    /**
     * clientHolder is a ReferrerHolder, so it wraps a Sha256Hex value.
     */
    public final ReferrerHolder clientHolder;
    public final FsaEventRepository referrerRepository;
    public final VkrEncoder encoder;
    public final Analytics logger;
    public final ReferrerExecutor executor;
    /**
     * vkrClient is a ReferrerBinding, the pair of event storage and executor wrapper.
     */
    public final ReferrerBinding vkrClient;
    public final VkrEventSenderScheduler scheduler;
    public final VkrAnalyticsFlagProvider vkrAnalyticsFlagProvider;
    public final ReferrerSettings settings;

    public ReferrerComponents(
            Context context,
            ReferrerParser referrerParser,
            ReferrerClock clock,
            ReferrerHolder clientHolder,
            FsaEventRepository referrerRepository,
            VkrEncoder encoder,
            Analytics logger,
            ReferrerExecutor executor,
            ReferrerBinding vkrClient,
            VkrEventSenderScheduler scheduler,
            VkrAnalyticsFlagProvider vkrAnalyticsFlagProvider,
            ReferrerSettings settings
    ) {
        this.context = context;
        this.referrerParser = referrerParser;
        this.clock = clock;
        this.clientHolder = clientHolder;
        this.referrerRepository = referrerRepository;
        this.encoder = encoder;
        this.logger = logger;
        this.executor = executor;
        this.vkrClient = vkrClient;
        this.scheduler = scheduler;
        this.vkrAnalyticsFlagProvider = vkrAnalyticsFlagProvider;
        this.settings = settings;
    }
}
