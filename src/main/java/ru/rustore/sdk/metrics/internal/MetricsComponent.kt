/*
 * Wires the metrics objects into a graph of lazily created, per-component single instances that
 * ends in the public metricsClient. Each property builds its own dependencies on first read, so
 * the first read of metricsClient builds every property here. This covers storage, encoding,
 * networking and the service connection. Shared instances such as taskRunner, batchSender and
 * sslSocketFactory are created once per component, so every consumer sees the same state. Kotlin's
 * default lazy is synchronized, so concurrent first reads still create each object once.
 */
package ru.rustore.sdk.metrics.internal

import android.content.Context
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import ru.rustore.sdk.metrics.MetricsClient
import ru.rustore.sdk.reactive.core.Dispatcher

internal abstract class MetricsComponent(
    private val context: Context,
) {

    private val dispatcher: Dispatcher by lazy {
        SingleThreadDispatcher()
    }

    /**
     * This one runner is passed to storage, the sender, networking, the scheduler and the client,
     * so they all use the same runner.
     */
    private val taskRunner by lazy {
        NoOpTaskRunner()
    }

    private val configHolder by lazy {
        ConfigHolder(ConfigSource())
    }

    private val prefsStorage by lazy {
        SharedPrefsStorage(context)
    }

    private val migrator by lazy {
        DatabaseMigrator(
            EventRecordParser(),
            MigrationV1Reader(),
            configHolder,
            MigrationV2Reader(),
        )
    }

    private val databaseHelper by lazy {
        MetricsDatabaseHelper(context, migrator)
    }

    private val metricsStorage by lazy {
        MetricsStorage(databaseHelper, taskRunner)
    }

    /**
     * This encoder gets a ClientInfoProvider while recordEncoder gets only a serializer, and each
     * holds its own EventSerializer instance.
     */
    private val newEncoder by lazy {
        NewEventEncoder(EventSerializer(), ClientInfoProvider())
    }

    private val recordEncoder by lazy {
        EventRecordEncoder(EventSerializer())
    }

    /**
     * The scheduler, flusher, processor and SenderHolder all share this sender and, through it,
     * one metricsStorage.
     */
    private val batchSender by lazy {
        EventBatchSender(metricsStorage, newEncoder, recordEncoder, taskRunner)
    }

    /**
     * SecureConnectionFactory and EventApi share this factory. The cast throws ClassCastException
     * at first access if the runtime object is any other subclass.
     */
    private val sslSocketFactory: SSLSocketFactory by lazy {
        // Only the concrete component supplies the trust manager.
        val trustManager = (this@MetricsComponent as TrustingMetricsComponent).trustManager
        // If TLSv1.2 is unavailable, the exception leaves the lazy uninitialized, so the next
        // access retries.
        val sslContext = SSLContext.getInstance("TLSv1.2")
        // Null key managers mean no client certificate is sent, and a null SecureRandom makes the
        // context use its default source.
        sslContext.init(null, arrayOf(trustManager), null)
        sslContext.socketFactory
    }

    /**
     * The same provider serves both connection setup and uploads.
     */
    private val userIdProvider by lazy {
        UserIdProvider(prefsStorage, ClientInfoProvider())
    }

    private val endpointResolver by lazy {
        EndpointResolver(SecureConnectionFactory(sslSocketFactory, taskRunner, userIdProvider))
    }

    private val eventApiHolder by lazy {
        EventApiHolder(EventApi(endpointResolver, EventIdGenerator(), taskRunner, sslSocketFactory))
    }

    private val tokenHolder by lazy {
        TokenHolder(context)
    }

    /**
     * The flusher and the scheduler share this one uploader.
     */
    private val eventUploader by lazy {
        EventUploader(userIdProvider, AppContextHolder(context), eventApiHolder, tokenHolder)
    }

    private val storedEventsFlusher by lazy {
        StoredEventsFlusher(batchSender, eventUploader)
    }

    private val eventSendScheduler by lazy {
        EventSendScheduler(batchSender, eventUploader, taskRunner)
    }

    private val serviceHolder by lazy {
        ServiceHolder(ClientHolder(ServiceFactory()))
    }

    private val eventProcessor by lazy {
        MetricsEventProcessor(batchSender, storedEventsFlusher, eventSendScheduler)
    }

    private val serviceConnector by lazy {
        ServiceConnector(context, serviceHolder)
    }

    /**
     * Building metricsClient reaches eventApiHolder and so forces the SSL setup above.
     */
    val metricsClient by lazy {
        // Every constructor argument is read here, which forces the whole graph above.
        MetricsClient(
            MetricsClientImpl(
                eventProcessor,
                SenderHolder(batchSender),
                serviceConnector,
                dispatcher,
                taskRunner,
            )
        )
    }
}
