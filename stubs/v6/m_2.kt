// Stand-in for the push core library's IPC client base (lost short name v6.m_2): binds the service
// in the first installed package of the given ones, makes one request on it and unbinds; a failure,
// a lost connection or the timeout passes the error handler before the caller's failure mapping.
package v6

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Handler
import android.os.IBinder
import android.os.IInterface
import android.os.Looper
import s5.e_2
import java.util.UUID
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

abstract class m_2<T : IInterface>(
    protected val context: Context,
    private val services: List<String>,
    private val timeout: Long,
    private val errorHandler: ErrorHandler,
    protected val logger: e_2
) {
    /** A service's answer: error a, else data b. */
    class Reply(@JvmField val a: String?, @JvmField val b: Any?)

    fun interface Callback {
        fun onReply(reply: Reply)
    }

    fun interface ErrorHandler {
        fun handle(method: String, error: Throwable): Throwable
    }

    abstract val logTag: String

    abstract fun createInterface(binder: IBinder): T

    protected suspend fun <R> makeAsyncRequest(
        request: (T, Callback) -> Unit,
        method: String,
        onSuccess: (Reply, String) -> Result<R>,
        onError: (Throwable) -> Result<R>,
        findService: (String) -> ComponentName
    ): Result<R> = suspendCoroutine { continuation ->
        val requestId = UUID.randomUUID().toString()
        val done = AtomicBoolean()
        val handler = Handler(Looper.getMainLooper())
        fun fail(error: Throwable): Result<R> {
            logger.warn("$logTag: $method failed", error)
            return onError(errorHandler.handle(method, error))
        }
        val connection = object : ServiceConnection {
            val timeoutTask = Runnable { finish(null, TimeoutException("$method timed out after $timeout ms")) }

            fun finish(reply: Reply?, error: Throwable?) {
                if (!done.compareAndSet(false, true)) return
                handler.removeCallbacks(timeoutTask)
                try {
                    context.unbindService(this)
                } catch (_: IllegalArgumentException) {
                }
                continuation.resume(
                    if (reply != null) runCatching { onSuccess(reply, requestId) }.getOrElse(::fail) else fail(error!!)
                )
            }

            override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                try {
                    request(createInterface(binder!!)) { reply ->
                        if (reply.a == null) finish(reply, null) else finish(null, IllegalStateException(reply.a))
                    }
                } catch (e: Exception) {
                    finish(null, e)
                }
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                finish(null, IllegalStateException("$method: service disconnected"))
            }
        }
        val target = services.firstOrNull(::isInstalled)
        when {
            target == null -> connection.finish(null, IllegalStateException("no push service among $services"))
            !context.bindService(Intent().setComponent(findService(target)), connection, Context.BIND_AUTO_CREATE) ->
                connection.finish(null, IllegalStateException("unable to bind the push service in $target"))
            !done.get() -> handler.postDelayed(connection.timeoutTask, timeout)
        }
    }

    private fun isInstalled(packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (_: PackageManager.NameNotFoundException) {
        false
    }
}
