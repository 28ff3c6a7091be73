/*
 * Wraps an Android bound-service call in a Single. createSingle lets the caller build a
 * ServiceConnection around the emitter, binds it to the resolved RuStore service, and unbinds when
 * the emitter finishes. A TimeoutException after 20 000 ms is mapped to RuStoreConnectionTimeout.
 * getAppUpdateInfo takes this path with StartServiceConnection and the app's installed version
 * code. findUpdateIntent separately queries activities for an action and pins the intent to the
 * first candidate package that SignatureVerifier accepts. Failures before or during binding end
 * the Single with an error instead of escaping.
 */
package ru.rustore.sdk.appupdate

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Build
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import ru.rustore.sdk.appupdate.model.AppUpdateInfo
import ru.rustore.sdk.appupdate.model.AppUpdateParams
import ru.rustore.sdk.core.exception.RuStoreConnectionTimeout
import ru.rustore.sdk.core.exception.RuStoreNotInstalledException
import ru.rustore.sdk.core.exception.RuStoreOutdatedException
import ru.rustore.sdk.core.util.RuStoreUtils
import ru.rustore.sdk.core.util.findRuStoreServiceComponentName
import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.SingleEmitter
import ru.rustore.sdk.reactive.single.mapError
import ru.rustore.sdk.reactive.single.timeout

/**
 * Binds to the RuStore app update service and resolves update activities in trusted packages.
 */
internal class AppUpdateServiceConnector(
    val context: Context,
    val mapper: AppUpdateInfoMapper,
) {
    /**
     * Used only by findUpdateIntent to decide which resolved package the intent is pinned to.
     */
    private val packageFilter = SignatureVerifier(context)

    /**
     * The provider receives the emitter so the connection it builds can complete the Single. Other
     * errors pass through mapError unchanged.
     */
    fun <T : Any> createSingle(connectionProvider: (SingleEmitter<T>) -> ServiceConnection): Single<T> {
        return Single
            .create<T> { emitter: SingleEmitter<T> ->
                try {
                    // Built before binding so bindService gets the same object that will deliver
                    // results to this emitter; a throw here is caught below.
                    val connection = connectionProvider(emitter)

                    // Null means an error was already emitted because RuStore is missing or
                    // outdated; otherwise this is the Boolean that bindService returned.
                    val bind = bindUpdateService(
                        context = context,
                        errorHandler = ObjectEmitterErrorHandler(emitter),
                        connection = connection,
                    )

                    // The unbinder is registered for both a true and a false bind result; it is
                    // skipped only when no bind was attempted.
                    if (bind != null) {
                        val serviceUnbinder = ServiceUnbinder(
                            connector = this,
                            connection = connection,
                        )

                        // Hands the unbinder to the emitter, so the connection goes through
                        // unbindServiceSafely once the emitter finishes.
                        emitter.onFinish(serviceUnbinder)
                    }
                } catch (throwable: Throwable) {
                    // Any exception from building the connection or binding becomes the Single's
                    // error, for example a SecurityException from bindService or a failed
                    // getPackageInfo in buildUpdateParams.
                    emitter.error(throwable)
                }
            }
            .timeout(
                20_000,
                TimeUnit.MILLISECONDS,
            )
            .mapError(ConnectionTimeoutMapper)
    }

    /**
     * Sends the installed version to the service and maps the Bundle it answers with.
     */
    fun getAppUpdateInfo(): Single<AppUpdateInfo> = createSingle { emitter ->
        StartServiceConnection(
            mapper,
            context.packageName,
            buildUpdateParams(this, context),
            StartSuccessListener(emitter),
            ObjectEmitterErrorHandler(emitter),
        )
    }

    /**
     * Returns the intent restricted to the first trusted package. It returns null when no activity
     * resolves or no resolved package passes. With a null configure the intent carries only the
     * action.
     */
    fun findUpdateIntent(
        intentAction: String,
        configure: ((Intent) -> Unit)?,
    ): Intent? {
        val intent = Intent(intentAction).also { configure?.invoke(it) }
        val packageManager = context.packageManager

        // Flags 0 with the int overload on every API level. The result list keeps PackageManager's
        // order, which decides which trusted package wins.
        @Suppress("DEPRECATION")
        val candidates = packageManager.queryIntentActivities(intent, 0)
            .map { it.activityInfo.packageName }

        // First candidate package that passes the trust filter
        val trustedPackage = candidates.firstOrNull { pkg ->
            packageFilter.isTrustedInstaller(pkg)
        }

        // setPackage returns the same intent instance. For example, candidates [a, b] where only b
        // is trusted yields the intent with package b.
        return trustedPackage?.let { intent.setPackage(it) }
    }

    /**
     * Converts a TimeoutException into RuStoreConnectionTimeout so callers see one
     * connection-timeout type; any other throwable is returned as is.
     */
    private object ConnectionTimeoutMapper : Function1<Throwable, Throwable> {
        override fun invoke(throwable: Throwable): Throwable {
            return if (throwable is TimeoutException) {
                RuStoreConnectionTimeout()
            } else {
                throwable
            }
        }
    }

    private companion object {
        /**
         * Emits RuStoreNotInstalledException or RuStoreOutdatedException itself and returns null,
         * so createSingle skips registering an unbinder.
         */
        fun bindUpdateService(
            context: Context,
            errorHandler: ObjectEmitterErrorHandler,
            connection: ServiceConnection,
        ): Boolean? {
            // Checked before the service lookup, so a missing RuStore app reports not-installed
            // rather than the outdated error below.
            if (!RuStoreUtils.isRuStoreInstalled(context)) {
                errorHandler.emitter.error(RuStoreNotInstalledException())
                return null
            }

            val intent = Intent("ru.vk.store.provider.appupdate.RemoteAppUpdateFlowProvider")
            // API 33 and above use the ResolveInfoFlags overload and older levels the deprecated
            // int overload, both with no flags set.
            val service = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.queryIntentServices(
                    intent,
                    PackageManager.ResolveInfoFlags.of(0L),
                )
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.queryIntentServices(
                    intent,
                    0,
                )
            }.findRuStoreServiceComponentName()

            // RuStore is installed, but no service component was found for the action, so this is
            // reported as an outdated install.
            if (service == null) {
                errorHandler.emitter.error(RuStoreOutdatedException())
                return null
            }

            // setComponent makes the bind explicit and returns the same intent instance.
            val updateService = intent.setComponent(service)

            // BIND_AUTO_CREATE creates the service if it is not running; the result is whether the
            // system accepted the bind request.
            return context.bindService(
                updateService,
                connection,
                Context.BIND_AUTO_CREATE,
            )
        }

        /**
         * Reads this app's own installed version code as a Long and wraps it in AppUpdateParams.
         */
        fun buildUpdateParams(connector: AppUpdateServiceConnector, context: Context): AppUpdateParams {
            // The PackageInfoFlags overload exists from API 33; lower levels fall back to the int
            // overload with the same flag.
            val packageInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.PackageInfoFlags.of(PackageManager.GET_ACTIVITIES.toLong()),
                )
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES)
            }
            // longVersionCode from API 28 also carries the major version in its high bits; older
            // levels widen the int, so 42 becomes 42L.
            val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode.toLong()
            }
            return AppUpdateParams(
                versionCode,
            )
        }
    }
}
