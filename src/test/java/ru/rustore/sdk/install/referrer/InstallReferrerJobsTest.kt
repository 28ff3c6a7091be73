/*
 * InstallReferrerClient and the SDK's two sender job services run against a store package
 * registered in Robolectric's package manager and against HttpsBackend. The store package is bound
 * to a StoreReferrerService that answers for one package with a referrer record and a device id.
 * HttpsBackend records each HTTPS request and serves answers set per path. setUp clears the SDK's
 * singleton components so each test builds its stores and analytics afresh. Tasks become
 * value/error pairs through result. Queued events, pending jobs and analytics batches are waited
 * for by polling while idling the main looper.
 */
package ru.rustore.sdk.install.referrer

import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Looper
import com.torvovio.host.HttpsBackend
import com.torvovio.host.StoreReferrerService
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowJobService
import ru.rustore.sdk.core.exception.RuStoreException
import ru.rustore.sdk.core.exception.RuStoreNotInstalledException
import ru.rustore.sdk.core.exception.RuStoreOutdatedException
import ru.rustore.sdk.core.tasks.Task
import ru.rustore.sdk.install.referrer.internal.InstallReferrerComponents
import ru.rustore.sdk.install.referrer.internal.InstallReferrerEvent
import ru.rustore.sdk.install.referrer.internal.InternalConfigStore
import ru.rustore.sdk.install.referrer.internal.SslSocketFactoryProvider
import ru.rustore.sdk.install.referrer.internal.VkrConnectionFactory
import ru.rustore.sdk.install.referrer.internal.VkrProxyEventDto
import ru.rustore.sdk.install.referrer.internal.presentation.FsaEventSenderJobService
import ru.rustore.sdk.install.referrer.internal.presentation.VkrEventSenderJobService
import ru.rustore.sdk.install.referrer.model.FsaEvent
import ru.rustore.sdk.install.referrer.model.FsaEventType
import ru.rustore.sdk.install.referrer.model.InstallReferrerException
import ru.rustore.sdk.install.referrer.model.PhoneNumber
import java.io.IOException
import java.net.URL
import java.util.concurrent.atomic.AtomicReference

@RunWith(RobolectricTestRunner::class)
class InstallReferrerJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: HttpsBackend

    /**
     * The store's referrer answer, with timestamps in milliseconds.
     */
    private val record = JSONObject()
        .put("referrerId", "ref-7")
        .put("referrer", "utm_source=vk")
        .put("referrerSource", "vk")
        .put("clickTimestamp", 1_700_000_123_456L)
        .put("installTimestamp", 1_700_000_200_999L)
        .put("versionCode", 3)
        .toString()

    @Before
    fun setUp() {
        // Both classes keep their singleton in a static instance field. Nulling it by reflection
        // makes the next getInstance build a new object instead of returning one left from an
        // earlier test with its stored events and config.
        for (name in listOf(InstallReferrerComponents::class.java.name, "ru.rustore.sdk.metrics.internal.TrustingMetricsComponent")) {
            Class.forName(name).getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        backend = HttpsBackend()
    }

    @After
    fun tearDown() = backend.close()

    @Test
    fun serviceCheckAndDebugInfo() {
        // Availability needs both the store package and a resolvable referrer service; no package
        // and package-only both give false.
        assertFalse(InstallReferrerClient(app).isReferrerServiceAvailable())
        installStore(null)
        assertFalse(InstallReferrerClient(app).isReferrerServiceAvailable())
        installStore(StoreReferrerService(app.packageName, record, "gaid-1"))
        val client = InstallReferrerClient(app)
        assertTrue(client.isReferrerServiceAvailable())
        val info = client.getDebugInfo()
        assertTrue(info, info.contains("installed: true") && info.contains("Service available: true") && info.contains(app.packageName))
    }

    @Test
    fun referrerV1AndV2WithRefIdEventsAndProxyEvent() {
        installStore(StoreReferrerService(app.packageName, record, "gaid-1"))
        val client = InstallReferrerClient(app)
        val referrer = result(client.getInstallReferrer()).first!!
        // The record has no packageName or referrerMedium, and they come back as empty and null.
        assertEquals("", referrer.packageName)
        assertEquals("utm_source=vk", referrer.referrer)
        assertEquals(1_700_000_123_456L, referrer.clickTimestamp)
        assertEquals(3L, referrer.versionCode)
        assertEquals("vk", referrer.referrerSource)
        assertNull(referrer.referrerMedium)
        val referrerV2 = result(client.getInstallReferrerV2()).first!!
        // V2 drops the milliseconds rather than rounding: 1_700_000_123_456 becomes 1_700_000_123
        // and 1_700_000_200_999 becomes 1_700_000_200.
        assertEquals(1_700_000_123L, referrerV2.clickTimestampSeconds)
        assertEquals(1_700_000_200L, referrerV2.installTimestampSeconds)

        // Each of the two referrer calls sends one referrer-id request metric and one response
        // metric; the response carries referrer_id ref-7.
        awaitTrue { metrics("SDKInstallReferrerRefidResponse").size == 2 }
        assertEquals(2, metrics("SDKInstallReferrerRefidRequest").size)
        assertEquals("ref-7", metrics("SDKInstallReferrerRefidResponse")[0].getJSONObject("data").getString("referrer_id"))
        // The stored proxy event takes viewId from referrerId, utmSource from referrerSource and
        // deviceId from the store's device id, and a send job is left pending.
        val proxy = await { components().proxyEventStore.loadEvent() }
        assertEquals("ref-7", proxy.viewId)
        assertEquals("vk", proxy.utmSource)
        assertEquals("gaid-1", proxy.deviceId)
        assertNotNull(jobs().getPendingJob(1847392653))
    }

    @Test
    fun referrerErrorsFailTheTask() {
        // No package gives RuStoreNotInstalledException and package-only gives
        // RuStoreOutdatedException. A service that answers for another package gives a message
        // naming this one.
        assertTrue(result(InstallReferrerClient(app).getInstallReferrer()).second is RuStoreNotInstalledException)
        installStore(null)
        assertTrue(result(InstallReferrerClient(app).getInstallReferrer()).second is RuStoreOutdatedException)
        installStore(StoreReferrerService("other.app", record, null))
        assertEquals("No install referrer for " + app.packageName, result(InstallReferrerClient(app).getInstallReferrer()).second!!.message)

        val task = InstallReferrerClient(app).getInstallReferrer()
        // Waits for the client's bound connection and disconnects it by hand, so the pending task
        // fails with onServiceDisconnected.
        val connection = await { shadowOf(app).boundServiceConnections.firstOrNull() }
        connection.onServiceDisconnected(null)
        val error = result(task).second
        assertTrue(error is RuStoreException && error.message == "onServiceDisconnected")

        // When binding is refused, the task fails and no connection stays bound. sendFsaEvent
        // still succeeds and queues its event with an empty device id.
        shadowOf(app).declareComponentUnbindable(ComponentName("ru.vk.store", "ru.vk.store.ReferrerService"))
        assertTrue(result(InstallReferrerClient(app).getInstallReferrer()).second is RuStoreException)
        assertTrue(shadowOf(app).boundServiceConnections.isEmpty())
        assertEquals(Unit, result(InstallReferrerClient(app).sendFsaEvent(FsaEvent(FsaEventType.Install, PhoneNumber("89123456789"), "tok"))).first)
        assertEquals("", await { queue().loadEvents().firstOrNull() }.deviceId)
    }

    @Test
    fun referrerWithoutVkrFlagStoresNoProxyEvent() {
        installStore(StoreReferrerService(app.packageName, record, "gaid-1"))
        // With the analytics flag set to false in this app's meta-data, the referrer still
        // arrives, but no proxy event is stored and no send job is scheduled.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
            .putBoolean("ru.rustore.sdk.install.referrer.ENABLE_VKR_ANALYTICS", false)
        assertEquals("utm_source=vk", result(InstallReferrerClient(app).getInstallReferrer()).first!!.referrer)
        assertNull(components().proxyEventStore.loadEvent())
        assertNull(jobs().getPendingJob(1847392653))
    }

    @Test
    fun fsaEventIsQueuedThenSentByTheJob() {
        installStore(StoreReferrerService(app.packageName, record, "gaid-1"))
        // A number with spaces, parentheses and dashes is accepted. The queued event carries the
        // lowercase type name, the store's device id and a 64-character phone, the length of a hex
        // SHA-256 digest, which the request later sends as phoneSha256.
        val event = FsaEvent(FsaEventType.Purchase, PhoneNumber("8 (912) 345-67-89"), "tok", "sku-1")
        assertEquals(Unit, result(InstallReferrerClient(app).sendFsaEvent(event)).first)
        val queued = await { queue().loadEvents().firstOrNull() }
        assertEquals("purchase", queued.eventName)
        assertEquals("gaid-1", queued.deviceId)
        assertEquals(64, queued.phone.length)
        assertNotNull(jobs().getPendingJob(1847392654))

        // A successful send finishes without rescheduling and posts the event with the token in
        // Authorization and this package as partner. It then empties the queue and reports gaid in
        // its metric.
        val job = runJob(FsaEventSenderJobService::class.java)
        assertFalse(job.getIsRescheduleNeeded())
        val post = backend.requests.single { it.path == "/fsa/" }
        assertEquals("POST", post.method)
        assertEquals("Token tok", post.headers["Authorization"]!![0])
        val body = JSONObject(post.body)
        assertEquals(queued.phone, body.getString("phoneSha256"))
        assertEquals(app.packageName, body.getString("partner"))
        assertEquals("sku-1", body.getJSONObject("event").getJSONObject("eventParams").getString("productId"))
        assertTrue(queue().loadEvents().isEmpty())
        awaitTrue { metrics("SDKInstallReferrerEventSendToFSA").isNotEmpty() }
        assertEquals("gaid-1", metrics("SDKInstallReferrerEventSendToFSA")[0].getJSONObject("data").getString("gaid"))
    }

    @Test
    fun fsaBadPhoneFailsAndJobReschedulesOnlyOnError() {
        // "12-34" fails validation, so the job that follows finds nothing, finishes without
        // rescheduling and makes no request.
        val bad = FsaEvent(FsaEventType.Install, PhoneNumber("12-34"), "tok")
        assertTrue(result(InstallReferrerClient(app).sendFsaEvent(bad)).second is InstallReferrerException.InvalidPhoneNumberException)

        assertFalse(runJob(FsaEventSenderJobService::class.java).getIsRescheduleNeeded())
        assertTrue(backend.requests.none { it.path == "/fsa/" })

        // A 500 answer keeps the event queued, asks for a reschedule and logs a send-error metric.
        queue().saveEvents(listOf(InstallReferrerEvent("tok", "hash", "", "install", null)))
        backend.answer("/fsa/", 500, "")
        assertTrue(runJob(FsaEventSenderJobService::class.java).getIsRescheduleNeeded())
        assertEquals(1, queue().loadEvents().size)
        awaitTrue { metrics("SDKInstallReferrerSendError").isNotEmpty() }
    }

    @Test
    fun vkrJobSendsTheStoredEventAndClearsIt() {
        val path = "/user-event-handler/v1/install_referer_event"
        val event = VkrProxyEventDto("id-1", "ref-7", app.packageName, "vk", null, null, null, null, null, null, 42L, "gaid-1")
        components().proxyEventStore.saveEvent(event)
        // A 503 keeps the stored event and asks for a reschedule. A later 200 sends it, omits null
        // fields such as utm_medium and clears the store.
        backend.answer(path, 503, "")
        assertTrue(runJob(VkrEventSenderJobService::class.java).getIsRescheduleNeeded())
        assertEquals(event, components().proxyEventStore.loadEvent())
        awaitTrue { metrics("InstallReferrerProxyError").isNotEmpty() }

        backend.answer(path, 200, "{}")
        assertFalse(runJob(VkrEventSenderJobService::class.java).getIsRescheduleNeeded())
        val body = JSONObject(backend.requests.last { it.path == path }.body)
        assertEquals("ref-7", body.getString("view_id"))
        assertEquals("vk", body.getString("utm_source"))
        assertFalse(body.has("utm_medium"))
        assertNull(components().proxyEventStore.loadEvent())
    }

    @Test
    fun vkrConnectionRefusesACertificateThatDoesNotNameTheHost() {
        // Opening is lazy: reading responseCode forces the handshake and the request. That fails
        // with IOException, and the backend records nothing for the path.
        val connection = VkrConnectionFactory(SslSocketFactoryProvider(components())).openConnection(URL("https://localhost/x"))
        assertThrows(IOException::class.java) { connection.responseCode }
        assertTrue(backend.requests.none { it.path == "/x" })
    }

    @Test
    fun providerConfigTypeReachesTheAnalytics() {
        // Creating the provider stores the config type unity, and building the components then
        // sends an SDK-info metric carrying that type.
        Robolectric.buildContentProvider(InstallReferrerContentProvider::class.java).create()
        assertEquals(mapOf("type" to "unity"), InternalConfigStore.internalConfig)
        components()
        awaitTrue { metrics("SDKInfoNewImplementationTemporary").isNotEmpty() }
        assertEquals("unity", metrics("SDKInfoNewImplementationTemporary")[0].getJSONObject("data").getString("sdkType"))
    }

    private fun components() = InstallReferrerComponents.getInstance(app)

    private fun queue() = components().eventStore

    private fun jobs() = app.getSystemService(JobScheduler::class.java)!!

    private fun installStore(service: StoreReferrerService?) {
        val pm = shadowOf(app.packageManager)
        // Unbinding then no longer triggers onServiceDisconnected, so a disconnect the client sees
        // comes only from the test itself.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false)
        pm.installPackage(PackageInfo().apply {
            packageName = "ru.vk.store"
            applicationInfo = ApplicationInfo().apply { packageName = "ru.vk.store" }
        })
        // A null service leaves only the package, which the client reports as outdated.
        if (service != null) {
            val component = ComponentName("ru.vk.store", "ru.vk.store.ReferrerService")
            pm.addServiceIfNotPresent(component)
            pm.addIntentFilterForService(component, IntentFilter("ru.vk.store.sdk.install.referrer.InstallReferrerProvider"))
            shadowOf(app).setComponentNameAndServiceForBindService(component, service)
        }
    }

    private fun runJob(type: Class<out JobService>): ShadowJobService {
        val service = Robolectric.buildService(type).create().get()
        // JobParameters has no public constructor, so the first declared one with more than one
        // parameter is used. Int::class.java and Boolean::class.java are the primitive classes, so
        // primitive parameters get 0 or false and every other parameter gets null.
        val constructor = JobParameters::class.java.declaredConstructors.first { it.parameterCount > 1 }.apply { isAccessible = true }
        val args = constructor.parameterTypes.map { if (it == Int::class.java) 0 else if (it == Boolean::class.java) false else null }
        // onStartJob must return true, meaning the work continues in the background. The shadow is
        // then polled until the job reports itself finished.
        assertTrue(service.onStartJob(constructor.newInstance(*args.toTypedArray()) as JobParameters))
        val shadow = shadowOf(service)
        await<Boolean> { shadow.getIsJobFinished().takeIf { it } }
        return shadow
    }

    /**
     * Collects every event from all analytics batch requests the backend received and keeps those
     * with the given name, in arrival order.
     */
    private fun metrics(name: String) = backend.requests
        .filter { it.path == "/v1/send_custom_event_batch" }
        .flatMap { request -> JSONObject(request.body).getJSONArray("events").let { a -> List(a.length()) { a.getJSONObject(it) } } }
        .filter { it.getString("name") == name }

    private fun <T> result(task: Task<T>): Pair<T?, Throwable?> {
        // The AtomicReference makes a listener's write visible to the polling thread.
        val outcome = AtomicReference<Pair<T?, Throwable?>>()
        task.addOnSuccessListener { outcome.set(it to null) }.addOnFailureListener { outcome.set(null to it) }
        return await { outcome.get() }
    }

    /**
     * Polls up to 600 times, idling the main looper and sleeping 20 ms each time, about 12 seconds
     * in all. A value still null after that makes the final !! throw NullPointerException.
     */
    private fun <T> await(value: () -> T?): T {
        repeat(600) {
            value()?.let { return it }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return value()!!
    }

    /**
     * False is mapped to null so await keeps polling. On timeout, await throws before assertTrue
     * runs.
     */
    private fun awaitTrue(check: () -> Boolean) = assertTrue(await<Boolean> { check().takeIf { it } })
}
