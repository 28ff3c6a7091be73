/*
 * Implements the public update manager by passing the info, start and complete calls to
 * AppUpdateManagerImpl and wrapping each Single as a Task. It also keeps the install-state
 * listeners: the broadcast receiver feeds InstallStateStore, whose subject is observed by an
 * InstallStateHandler holding this manager. The receiver is registered with the application
 * context only while the listener set is non-empty.
 */
package ru.rustore.sdk.appupdate

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import java.util.concurrent.CopyOnWriteArraySet
import ru.rustore.sdk.appupdate.listener.InstallStateUpdateListener
import ru.rustore.sdk.appupdate.manager.RuStoreAppUpdateManager
import ru.rustore.sdk.appupdate.model.AppUpdateInfo
import ru.rustore.sdk.appupdate.model.AppUpdateOptions
import ru.rustore.sdk.core.tasks.Task

/**
 * The manager that the factory returns. It makes its own AppUpdateComponents; install-state
 * broadcasts are received while at least one listener is registered.
 */
internal class AppUpdateManager(context: Context) : RuStoreAppUpdateManager {
    private val components = AppUpdateComponents(context.applicationContext)
    /**
     * Read once at construction, so all calls share this one impl.
     */
    val managerImpl: AppUpdateManagerImpl = components.managerImplProvider.value

    /** Options of the last started flow, for the install-state analytics. */
    @Volatile
    var updateOptions: AppUpdateOptions? = null
    val installStateListeners = CopyOnWriteArraySet<InstallStateUpdateListener>()
    private val store = InstallStateStore()
    private val receiver = InstallStateReceiver(store)

    init {
        store.stateSubject.observe(InstallStateHandler(this))
    }

    override fun getAppUpdateInfo(): Task<AppUpdateInfo> = managerImpl.getAppUpdateInfo().toTask()

    override fun startUpdateFlow(info: AppUpdateInfo, options: AppUpdateOptions): Task<Int> {
        // Recorded before the flow starts so later install-state analytics see these options; each
        // newer call overwrites it.
        updateOptions = options
        return managerImpl.startUpdateFlow(info, options.appUpdateType).toTask()
    }

    @Synchronized
    override fun registerListener(listener: InstallStateUpdateListener) {
        // Only the first listener registers the receiver, so it is registered once however many
        // listeners are added.
        if (installStateListeners.isEmpty()) {
            val filter = IntentFilter(ACTION_INSTALL_STATE)
            // From API 33 the export flag can be passed; RECEIVER_EXPORTED accepts broadcasts sent
            // by other apps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                components.context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
            } else {
                components.context.registerReceiver(receiver, filter)
            }
        }
        installStateListeners.add(listener)
    }

    @Synchronized
    override fun unregisterListener(listener: InstallStateUpdateListener) {
        // Unregisters only when a listener actually left and none remain; removing an unknown
        // listener changes nothing.
        if (installStateListeners.remove(listener) && installStateListeners.isEmpty()) {
            components.context.unregisterReceiver(receiver)
        }
    }

    override fun completeUpdate(options: AppUpdateOptions): Task<Unit> =
        managerImpl.completeUpdate(options.appUpdateType).toTask()

    private companion object {
        const val ACTION_INSTALL_STATE = "ru.rustore.sdk.appupdate.INSTALL_STATE"
    }
}
