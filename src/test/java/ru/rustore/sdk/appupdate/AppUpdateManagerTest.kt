/*
 * RuStore's app-update manager runs against a store set up in Robolectric's package manager.
 * installStore registers the store package, an update service bound to a StoreUpdateService that
 * answers from an update bundle, and a force-update activity. Manager calls return Task objects,
 * which await turns into a Result by idling the main looper. Analytics events are read from
 * ShadowLog entries under the AnalyticsEvent tag, which waitForLog polls because they arrive
 * asynchronously.
 */
package ru.rustore.sdk.appupdate

import android.app.Activity
import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Looper
import com.torvovio.host.StoreUpdateService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import ru.rustore.sdk.appupdate.errors.RuStoreInstallException
import ru.rustore.sdk.appupdate.listener.InstallStateUpdateListener
import ru.rustore.sdk.appupdate.manager.RuStoreAppUpdateManager
import ru.rustore.sdk.appupdate.manager.factory.RuStoreAppUpdateManagerFactory
import ru.rustore.sdk.appupdate.model.AppUpdateInfo
import ru.rustore.sdk.appupdate.model.AppUpdateOptions
import ru.rustore.sdk.core.exception.RuStoreException
import ru.rustore.sdk.core.exception.RuStoreNotInstalledException
import ru.rustore.sdk.core.exception.RuStoreOutdatedException
import ru.rustore.sdk.core.tasks.Task

@RunWith(RobolectricTestRunner::class)
class AppUpdateManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val storePackage = "ru.vk.store"

    /** Plays the host: the store installed, its update service resolved and bound to the stand-in. */
    private fun installStore(availableVersion: Long = 2, withService: Boolean = true): StoreUpdateService {
        val pm = shadowOf(app.packageManager)
        pm.installPackage(PackageInfo().apply { packageName = storePackage })
        val update = Bundle().apply {
            putString("APP_NAME", "Maps")
            putLong("AVAILABLE_VERSION_CODE_LONG", availableVersion)
            putLong("FILE_SIZE", 1024)
            putInt("UPDATE_PRIORITY", 3)
        }
        // The service is built even when withService is false, so callers can still set its error
        // fields. With only the package present, the manager reports RuStoreOutdatedException.
        val service = StoreUpdateService(app, update)
        if (withService) {
            val component = ComponentName(storePackage, "$storePackage.UpdateService")
            pm.addServiceIfNotPresent(component)
            // The manager finds the update service by this action, and type 1 finds the activity
            // by the next one. Calling installStore again rebinds the component to a new service,
            // which is how a test swaps the offered version.
            pm.addIntentFilterForService(component, IntentFilter("ru.vk.store.provider.appupdate.RemoteAppUpdateFlowProvider"))
            shadowOf(app).setComponentNameAndServiceForBindService(component, service)
            val activity = ComponentName(storePackage, "$storePackage.ForceUpdate")
            pm.addActivityIfNotPresent(activity)
            pm.addIntentFilterForActivity(activity, IntentFilter("ru.vk.store.AnyAppForceUpdateActivity"))
        }
        return service
    }

    /**
     * Checks up to 200 times, each time idling the main looper and sleeping 10 ms, so about two
     * seconds of sleep pass before result!! throws NullPointerException. Failures are kept in the
     * Result, not thrown.
     */
    private fun <T> Task<T>.await(): Result<T> {
        var result: Result<T>? = null
        addOnSuccessListener { result = Result.success(it) }
        addOnFailureListener { result = Result.failure(it) }
        repeat(200) {
            if (result == null) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
        }
        return result!!
    }

    private fun manager(): RuStoreAppUpdateManager = RuStoreAppUpdateManagerFactory.create(app)

    /**
     * Throws the task's failure, so it is used only where the store is expected to answer.
     */
    private fun RuStoreAppUpdateManager.info(): AppUpdateInfo = getAppUpdateInfo().await().getOrThrow()

    @Test
    fun createGivesANewManagerAndPostsSdkInfoWithTheConfigType() {
        val first = RuStoreAppUpdateManagerFactory.create(app, mapOf("type" to "unity"))
        // Each call creates a new manager. The config map's type reaches the sdkInfo analytics
        // event as sdkType=unity.
        assertNotSame(first, manager())
        assertTrue(waitForLog("sdkInfo {sdkName=ru.rustore.sdk:appupdate, sdkVersion=10.5.2, sdkType=unity}"))
    }

    @Test
    fun getAppUpdateInfoSendsTheInstalledVersionAndMapsTheAnswer() {
        installStore(availableVersion = 2)
        // Each bundle key fills one info field. With version 2 offered, the availability is 2.
        val info = manager().info()
        assertEquals("Maps", info.appName)
        assertEquals(2L, info.availableVersionCode)
        assertEquals(1024L, info.fileSize)
        assertEquals(3, info.updatePriority)
        assertEquals(2, info.updateAvailability)
    }

    /**
     * Polls the AnalyticsEvent tag for any message containing text, up to 200 times at 10 ms each,
     * and returns false on timeout.
     */
    private fun waitForLog(text: String): Boolean {
        repeat(200) {
            if (ShadowLog.getLogsForTag("AnalyticsEvent").any { text in it.msg }) return true
            Thread.sleep(10)
        }
        return false
    }

    @Test
    fun startUpdateFlowRunsTheOptionsType() {
        installStore()
        val manager = manager()
        // Type 0 completes with RESULT_OK, while type 1 fails with code -2.
        assertEquals(Activity.RESULT_OK, manager.startUpdateFlow(manager.info(), AppUpdateOptions(0)).await().getOrThrow())
        // The stand-in store is not signed with a pinned hash, so its force-update activity is not trusted.
        val immediate = manager.startUpdateFlow(manager.info(), AppUpdateOptions(1)).await().exceptionOrNull()
        assertEquals(-2, (immediate as RuStoreInstallException).code)
    }

    @Test
    fun installStatesReachRegisteredListenersOnly() {
        val store = installStore()
        val manager = manager()
        val heard = mutableListOf<Int>()
        val listener = InstallStateUpdateListener { heard += it.installStatus }
        manager.registerListener(listener)
        manager.startUpdateFlow(manager.info(), AppUpdateOptions(0)).await().getOrThrow()
        // The looper is idled once more, so every posted install state reaches the listener before
        // the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(2, 1), heard)
        assertTrue(waitForLog("updateStart.downloaded"))

        // With installErrorCode set, the next type 2 flow reports statuses 2 and then 3, and logs
        // errorCode=4005.
        store.installErrorCode = 4005
        manager.startUpdateFlow(manager.info(), AppUpdateOptions(2)).await().getOrThrow()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(2, 1, 2, 3), heard)
        assertTrue(waitForLog("errorCode=4005"))

        // After unregistering, completeUpdate reaches no listener, and the list stays at four
        // entries.
        manager.unregisterListener(listener)
        manager.completeUpdate(AppUpdateOptions(0)).await().getOrThrow()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(4, heard.size)
    }

    @Test
    fun completeUpdateFinishesThroughTheService() {
        val store = installStore()
        assertEquals(Unit, manager().completeUpdate(AppUpdateOptions(0)).await().getOrThrow())
        // Setting an error code and message makes the next completeUpdate fail with the store's
        // message.
        store.errorCode = 7
        store.errorMessage = "no update to finish"
        val error = manager().completeUpdate(AppUpdateOptions(2)).await().exceptionOrNull()
        assertEquals("no update to finish", error!!.message)
    }

    @Test
    fun anInfoStartsOneFlowAndOnlyAnAvailableUpdate() {
        installStore()
        val manager = manager()
        val info = manager.info()
        manager.startUpdateFlow(info, AppUpdateOptions(0)).await().getOrThrow()
        // An info that has already started a flow is refused for any further flow, whatever the
        // type.
        val again = manager.startUpdateFlow(info, AppUpdateOptions(1)).await().exceptionOrNull()
        assertEquals("AppUpdateInfo object is already used. Call the method getAppUpdateInfo() again", again!!.message)

        // Offering version 1 yields availability 1, and a flow started from that info fails with
        // "update not available".
        installStore(availableVersion = 1)
        val current = manager.info()
        assertEquals(1, current.updateAvailability)
        val error = manager.startUpdateFlow(current, AppUpdateOptions(0)).await().exceptionOrNull()
        assertEquals("update not available", error!!.message)
    }

    @Test
    fun mapperClampsPriorityAndDefaultsMissingFields() {
        val dateUtils = DateUtils()
        // Factory and mapper share one DateUtils, so the default updatedAt can be compared with
        // its calendar.
        val mapper = AppUpdateInfoMapper(AppUpdateInfo.Factory(dateUtils), dateUtils)
        // Priority is clamped to 0..5: 9 becomes 5 and -3 becomes 0.
        assertEquals(5, mapper.fromBundle(Bundle().apply { putInt("UPDATE_PRIORITY", 9) }).updatePriority)
        assertEquals(0, mapper.fromBundle(Bundle().apply { putInt("UPDATE_PRIORITY", -3) }).updatePriority)
        // Without the long version key the int key is read, giving 42L. Missing strings become
        // empty, the file size 0, and updatedAt the calendar's time as text.
        val info = mapper.fromBundle(Bundle().apply { putInt("AVAILABLE_VERSION_CODE", 42) })
        assertEquals(42L, info.availableVersionCode)
        assertEquals(listOf("", "", "", ""), listOf(info.appName, info.iconUrl, info.packageName, info.whatsNew))
        assertEquals(0L, info.fileSize)
        assertEquals(dateUtils.calendar.time.toString(), info.updatedAt)
    }

    @Test
    fun missingStoreOrServiceAndServiceErrorsBecomeTheirExceptions() {
        assertTrue(manager().getAppUpdateInfo().await().exceptionOrNull() is RuStoreNotInstalledException)
        installStore(withService = false)
        assertTrue(manager().getAppUpdateInfo().await().exceptionOrNull() is RuStoreOutdatedException)

        val store = installStore()
        val manager = manager()
        val info = manager.info()
        // The error is set after info was fetched, so only the flow fails. Code 9 comes back as
        // exactly RuStoreException, carrying the store's message.
        store.errorCode = 9
        store.errorMessage = "not signed in"
        val other = manager.startUpdateFlow(info, AppUpdateOptions(0)).await().exceptionOrNull()
        assertTrue(other!!::class == RuStoreException::class && other.message == "not signed in")
    }
}
