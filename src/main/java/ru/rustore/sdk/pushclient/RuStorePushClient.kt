/*
 * Keeps at most one IPC client, paired with the application context, in a volatile field, so an
 * init on one thread is seen by getToken on another. getToken reads that pair once, so a
 * concurrent re-init cannot mix an old context with a new client. Each call settles its Task's
 * provider once, with the token or an error.
 */
package ru.rustore.sdk.pushclient

import android.content.Context
import ru.rustore.sdk.core.tasks.Task
import ru.rustore.sdk.pushclient.errors.IpcErrorHandler
import ru.rustore.sdk.pushclient.ipc.PushIpcApi
import ru.rustore.sdk.pushclient.ipc.PushIpcClient
import ru.rustore.sdk.pushclient.messaging.exception.RuStorePushClientException
import s5.e_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

/** The push client: set up for a project by init, then getToken registers the app with the push service. */
object RuStorePushClient {
    private const val PUSH_SERVICE_PACKAGE = "ru.vk.store"
    private const val REQUEST_TIMEOUT_MS = 30_000L

    @Volatile
    private var client: Pair<Context, PushIpcApi>? = null

    /** A missing or blank project id leaves the client uninitialised. */
    fun init(context: Context, projectId: String?) {
        val app = context.applicationContext
        // A null or blank id sets the field to null, dropping any earlier client.
        client = projectId?.takeIf { it.isNotBlank() }?.let {
            app to PushIpcClient(it, app, listOf(PUSH_SERVICE_PACKAGE), e_2("RuStorePushClient"), IpcErrorHandler(), REQUEST_TIMEOUT_MS)
        }
    }

    fun isInitialized(): Boolean = client != null

    fun getToken(): Task<String> {
        val (task, provider) = Task.create<String>()
        val (context, ipc) = client ?: run {
            provider.setTaskErrorResult(RuStorePushClientException("push client is not initialised"))
            return task
        }
        // A failed Result is rethrown inside mapCatching, so it and any error thrown by the call
        // both fail the task; success passes on only the token.
        suspend { ipc.registerForPushes(context.packageName) }.startCoroutine(Continuation(EmptyCoroutineContext) { outcome ->
            outcome.mapCatching { it.getOrThrow().result.token }
                .fold({ provider.setTaskSuccessResult(it) }, { provider.setTaskErrorResult(it) })
        })
        return task
    }
}
