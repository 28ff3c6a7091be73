/*
 * Builds and holds, once per process, the object graph of the install referrer SDK. Each
 * dependency is a lazy property created on first read, and most reference each other, so reading
 * installReferrerController pulls in the repository, the event queues, the VKR client and sender,
 * the connection factory and analytics. FSA events and VKR proxy events persist in two separate
 * private SharedPreferences files. getInstance is the entry point, and it records an SDK info
 * counter only when it first creates the instance.
 */
package ru.rustore.sdk.install.referrer.internal

import android.content.Context
import android.content.SharedPreferences
import ru.rustore.sdk.core.config.RuStoreInternalConfig
import ru.rustore.sdk.metrics.MetricsClient
import referrer.ReferrerConfig
import referrer.ReferrerParser

internal class InstallReferrerComponents(
    val context: Context
) {

    companion object {

        /**
         * Volatile so other threads see the published instance; it is written only inside the
         * synchronized block.
         */
        @Volatile
        private var instance: InstallReferrerComponents? = null

        /**
         * The whole lookup runs under the companion's lock, so concurrent first calls create one
         * instance; on later calls the passed context is ignored and the first one is kept.
         */
        fun getInstance(context: Context): InstallReferrerComponents =
            synchronized(this) {
                instance
                    ?: InstallReferrerComponents(context)
                        .also {
                            instance = it

                            // Reading analytics here forces its lazy creation; this runs after the
                            // constructor has finished, so sdkInfoProvider is already set.
                            val analytics = it.analytics
                            val sdkInfo = buildMap { analytics.mark(this) }
                            analytics
                                .incrementCounter("SDKInfoNewImplementationTemporary", sdkInfo)
                        }
            }

    }

    /**
     * sdkType is read from the internal config once, when analytics is first used.
     */
    val analytics : Analytics by lazy {
        Analytics(
            context,
            metricsClient = MetricsClient.getInstance(context),
            sdkInfoProvider = sdkInfoProvider,
            sdkType = RuStoreInternalConfig.create(InternalConfigStore.internalConfig).sdkType.value
        )
    }

    val referrerExecutor: ReferrerExecutor by lazy {
        ReferrerExecutor(
            ReferrerDependencies(
                context,
                ReferrerConfig()
            )
        )
    }

    val installReferrerV2Mapper: InstallReferrerV2Mapper by lazy {
        InstallReferrerV2Mapper()
    }

    val installReferrerMapper: ClockProvider by lazy {
        ClockProvider()
    }

    val installReferrerController: ReferrerComponents by lazy {
        ReferrerComponents(
            context,
            ReferrerParser(),
            ReferrerClock(),
            ReferrerHolder(sdkInfoProvider),
            referrerRepository,
            VkrEncoder(context),
            analytics,
            referrerExecutor,
            vkrClient,
            VkrEventSenderScheduler(context),
            vkrAnalyticsFlagProvider,
            sessionProvider
        )
    }

    /**
     * Backs the FSA event queue and is separate from the VKR proxy event file.
     */
    val preferences: SharedPreferences by lazy {
        context
            .getSharedPreferences(
                "install_referrer_fsa_sp",
                Context.MODE_PRIVATE
            )
    }

    val eventStore: FsaEventQueue by lazy {
        FsaEventQueue(
            preferences,
            FsaEventJsonMapper()
        )
    }

    val referrerRepository: FsaEventRepository by lazy {
        FsaEventRepository(
            eventStore = eventStore,
            senderHolder = fsaEventSenderHolder,
            services = ReferrerServices(
                context,
                sessionProvider
            )
        )
    }

    val fsaEventSenderHolder: FsaEventSenderHolder by lazy {
        FsaEventSenderHolder(
            sender = FsaEventSender(
                RequestBodySerializer()
            )
        )
    }

    val vkrClient: ReferrerBinding by lazy {
        ReferrerBinding(
            proxyEventStore,
            proxyEventSender
        )
    }

    val proxyEventPreferences : SharedPreferences by lazy {
        context
            .getSharedPreferences(
                "ru.rustore.sdk.install.referrer.vkr_proxy_events",
                Context.MODE_PRIVATE
            )
    }

    val proxyEventStore: VkrEventStorage by lazy {
        VkrEventStorage(
            preferences = proxyEventPreferences,
            serializer = eventJsonMapper
        )
    }

    /**
     * One mapper instance serves both proxy event storage and sending, so stored and sent events
     * go through the same serializer.
     */
    val eventJsonMapper: VkrEventJsonMapper by lazy {
        VkrEventJsonMapper()
    }

    val proxyEventMapper: ReferrerPlaceholder by lazy {
        ReferrerPlaceholder()
    }

    val proxyEventSender: ReferrerExecutorWrapper by lazy {
        ReferrerExecutorWrapper(
            VkrEventSender(
                config = proxyEventMapper,
                serializer = eventJsonMapper,
                connectionFactory = connectionFactory
            )
        )
    }

    /**
     * Passes this graph so the SSL provider can reach the context for its certificate resources.
     */
    val connectionFactory: VkrConnectionFactory by lazy {
        VkrConnectionFactory(
            sslSocketFactoryProvider = SslSocketFactoryProvider(this)
        )
    }

    val vkrAnalyticsFlagProvider: VkrAnalyticsFlagProvider by lazy {
        VkrAnalyticsFlagProvider(
            context = context
        )
    }

    val sessionProvider: ReferrerSettings by lazy {
        ReferrerSettings()
    }

    /**
     * A plain property set in the constructor, unlike the lazy properties that read it.
     */
    val sdkInfoProvider: Sha256Hex = Sha256Hex
}
