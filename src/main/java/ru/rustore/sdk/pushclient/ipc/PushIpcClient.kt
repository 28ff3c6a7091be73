/*
 * Registers this app for push messages by calling a PushProvider service over Android binder IPC.
 * The base m_2 receives the context, services list, timeout, error handler and logger.
 * registerForPushes hands makeAsyncRequest the remote call, mappers for success and failure, and
 * findPushService to pick the component, while createInterface turns the bound binder into a
 * PushProvider.
 */
package ru.rustore.sdk.pushclient.ipc

import android.content.ComponentName
import android.content.Context
import android.os.IBinder
import com.vk.push.core.push.PushProvider
import com.vk.push.core.push.RegisterForPushesResult
import ru.rustore.sdk.pushclient.errors.IpcErrorHandler
import ru.rustore.sdk.pushclient.registration.RegistrationResponse
import s5.e_2
import v6.m_2

internal class PushIpcClient(
    private val clientId: String,
    context: Context,
    services: List<String>,
    logger: e_2,
    errorHandler: IpcErrorHandler,
    timeout: Long
) : m_2<PushProvider>(
    context,
    services,
    timeout,
    errorHandler,
    logger
), PushIpcApi {

    override val logTag: String = "PushIPCClient"

    /**
     * On success, result.b is cast to RegisterForPushesResult, so any other type throws
     * ClassCastException; the failure value becomes Result.failure.
     */
    override suspend fun registerForPushes(packageName: String): Result<RegistrationResponse> = makeAsyncRequest(
        { service, callback -> service.registerForPushes(packageName, clientId, callback) },
        "registerForPushes",
        { result, withRequestId ->
            Result.success(
                RegistrationResponse(
                    result.b as RegisterForPushesResult,
                    withRequestId
                )
            )
        },
        { result -> Result.failure(result) },
        ::findPushService
    )

    override fun createInterface(binder: IBinder): PushProvider {
        // Reading the stub's static field loads and initialises the stub class
        PushProvider.Stub.DESCRIPTOR
        // Returns the service object only when it lives in this process; otherwise null, so the
        // proxy branch runs.
        val localInterface = binder.queryLocalInterface("com.vk.push.core.push.PushProvider")
        return if (localInterface is PushProvider) {
            localInterface
        } else {
            // Remote binder: wrap it in a proxy
            PushProvider.Stub.Proxy().also { it.remote = binder }
        }
    }

    private fun findPushService(packageName: String): ComponentName {
        // If no component answers the action, this falls back to a fixed class name, which the
        // service package may lack.
        return a.a_2.k(context, packageName, "com.vk.push.PUSH_SERVICE") ?: run {
            logger.warn("Unable to resolve service in $packageName by action com.vk.push.PUSH_SERVICE, try connect to com.vk.push.pushsdk.ipc.PushService", null)
            ComponentName(packageName, "com.vk.push.pushsdk.ipc.PushService")
        }
    }
}
