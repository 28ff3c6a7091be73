/*
 * Provides the public entry points for reading the install referrer in two formats, sending an FSA
 * event and checking whether the referrer service can be reached. Each request builds a reactive
 * Single chain on the IO dispatcher. The chain runs its steps through the one controller taken
 * from the component locator, then hands the outcome to a Task through that Task's result
 * provider. The availability check first confirms the store app is installed, then looks for a
 * matching service for a fixed intent action. Each chain's Disposable is released when its Task
 * completes.
 */
package ru.rustore.sdk.install.referrer

import android.content.Context
import android.content.Intent
import ru.rustore.sdk.core.tasks.Task
import ru.rustore.sdk.core.util.findRuStoreServiceComponentName
import ru.rustore.sdk.core.util.RuStoreUtils
import ru.rustore.sdk.install.referrer.internal.FsaEventFlatMapper
import ru.rustore.sdk.install.referrer.internal.FsaEventSuccessHandler
import ru.rustore.sdk.install.referrer.internal.FsaEventTypeNameProvider
import ru.rustore.sdk.install.referrer.internal.InstallReferrerComponents
import ru.rustore.sdk.install.referrer.internal.ReferrerIdResponseHandler
import ru.rustore.sdk.install.referrer.internal.ReferrerSingleFactory
import ru.rustore.sdk.install.referrer.internal.ServiceBindingStarter
import ru.rustore.sdk.install.referrer.model.FsaEvent
import ru.rustore.sdk.install.referrer.model.InstallReferrer
import ru.rustore.sdk.install.referrer.model.InstallReferrerV2
import ru.rustore.sdk.reactive.core.Dispatchers
import ru.rustore.sdk.reactive.core.Disposable
import ru.rustore.sdk.reactive.single.Single
import ru.rustore.sdk.reactive.single.doOnSuccess
import ru.rustore.sdk.reactive.single.flatMap
import ru.rustore.sdk.reactive.single.map
import ru.rustore.sdk.reactive.single.subscribe
import ru.rustore.sdk.reactive.single.subscribeOn

class InstallReferrerClient(
    context: Context
) {
    /**
     * The locator receives the application context, so it never keeps the Context passed in, which
     * could be an Activity.
     */
    private val serviceLocator = InstallReferrerComponents.getInstance(context.applicationContext)

    private val applicationContext = context.applicationContext

    /**
     * One controller instance is passed to every step of every chain below, so all requests from
     * this client go through the same object.
     */
    private val installReferrerController = serviceLocator.installReferrerController
    private val installReferrerMapper = serviceLocator.installReferrerMapper
    private val installReferrerV2Mapper = serviceLocator.installReferrerV2Mapper

    /**
     * Возвращает отладочную информацию о SDK
     */
    fun getDebugInfo(): String = buildString {
        appendLine("InstallReferrerClient debug info:")
        appendLine("  RuStore installed: ${RuStoreUtils.isRuStoreInstalled(applicationContext)}")
        // This calls isReferrerServiceAvailable, so building the debug text performs a package
        // manager query.
        appendLine("  Service available: ${isReferrerServiceAvailable()}")
        appendLine("  App package: ${applicationContext.packageName}")
    }

    /**
     * Метод проверяет доступность сервиса получения реферера.
     */
    fun isReferrerServiceAvailable(): Boolean {
        // If the store app is missing, the method returns early without querying the package
        // manager.
        if (RuStoreUtils.isRuStoreInstalled(applicationContext).not()) {
            return false
        }

        val intent = Intent("ru.vk.store.sdk.install.referrer.InstallReferrerProvider")
        // runCatching turns any exception from the query or the component lookup into false, so
        // this check never throws.
        return runCatching {
            val resolveInfoList = applicationContext.packageManager.queryIntentServices(intent, 0)
            // The helper picks a component from the resolved services; null means none matched,
            // and the method returns false.
            val componentName = findRuStoreServiceComponentName(resolveInfoList)

            componentName != null
        }.getOrDefault(false)
    }

    /**
     * Запрашивает реферер установки в модели v1
     */
    fun getInstallReferrer(): Task<InstallReferrer> {
        // Task.create returns the Task for the caller and a provider that this method uses to
        // complete it.
        val (task, resultProvider) = Task.create<InstallReferrer>()

        // The variable is lateinit because the completion listener closure below refers to it; it
        // is assigned before the listener is added.
        lateinit var disposable: Disposable

        // The binding is started first, then the referrer id response handler runs as a side
        // effect, then flatMap issues the referrer request; subscribeOn moves this upstream work
        // onto the IO dispatcher.
        disposable = Single.create(
            ServiceBindingStarter(installReferrerController)
        )
            .doOnSuccess(ReferrerIdResponseHandler(installReferrerController))
            .flatMap(ReferrerSingleFactory(installReferrerController))
            .subscribeOn(Dispatchers.io)
            .map { response ->
                response?.let {
                    // A null packageName or referrer becomes an empty string, and the other fields
                    // are copied as they are; a null response maps to a null result.
                    InstallReferrer(
                        it.packageName ?: "",
                        it.referrer ?: "",
                        it.clickTimestamp,
                        it.installTimestamp,
                        it.versionCode,
                        it.installerPackage,
                        it.referrerSource,
                        it.referrerMedium,
                        it.referrerCampaign,
                        it.referrerContent,
                        it.referrerTerm,
                        it.referrerExtras
                    )
                }
            }
            .subscribe(
                onError = {
                    resultProvider.setTaskErrorResult(it)
                },
                onSuccess = {
                    resultProvider.setTaskSuccessResult(it)
                }
            )

        // Disposing on completion releases the subscription once the Task has either a success or
        // an error result.
        return task.apply {
            addOnCompletionListener {
                disposable.dispose()
            }
        }
    }

    /**
     * Запрашивает реферер установки в модели v2
     */
    fun getInstallReferrerV2(): Task<InstallReferrerV2> {
        val (task, resultProvider) = Task.create<InstallReferrerV2>()

        lateinit var disposable: Disposable

        // The chain is the same as in the v1 method; only the mapping differs, e.g. clickTimestamp
        // 12345 ms becomes 12 s, because integer division drops the remainder.
        disposable = Single.create(
            ServiceBindingStarter(installReferrerController)
        )
            .doOnSuccess(ReferrerIdResponseHandler(installReferrerController))
            .flatMap(ReferrerSingleFactory(installReferrerController))
            .subscribeOn(Dispatchers.io)
            .map { response ->
                response?.let {
                    // метки времени переводятся из миллисекунд в секунды
                    InstallReferrerV2(
                        it.referrer ?: "",
                        it.clickTimestamp!! / 1000L,
                        it.installTimestamp!! / 1000L,
                        it.installVersion,
                        it.clickTimestampServer,
                        it.installTimestampServer,
                        it.instantApp
                    )
                }
            }
            .subscribe(
                onError = {
                    resultProvider.setTaskErrorResult(it)
                },
                onSuccess = {
                    resultProvider.setTaskSuccessResult(it)
                }
            )

        return task.apply {
            addOnCompletionListener {
                disposable.dispose()
            }
        }
    }

    /**
     * Отправляет FSA событие в RuStore.
     */
    fun sendFsaEvent(
        event: FsaEvent
    ): Task<Unit> {
        val (task, resultProvider) = Task.create<Unit>()

        lateinit var disposable: Disposable

        // The event's type name is produced first; FsaEventFlatMapper then turns it into the
        // request for the same event, and the success handler runs before the Task gets its Unit
        // result.
        disposable = Single.from(
            FsaEventTypeNameProvider(
                owner = installReferrerController,
                event = event
            )
        )
            .flatMap(FsaEventFlatMapper(installReferrerController, event))
            .doOnSuccess(FsaEventSuccessHandler(installReferrerController))
            .subscribeOn(Dispatchers.io)
            .subscribe(
                onError = {
                    resultProvider.setTaskErrorResult(it)
                },
                onSuccess = {
                    resultProvider.setTaskSuccessResult(it)
                }
            )

        return task.apply {
            addOnCompletionListener {
                disposable.dispose()
            }
        }
    }
}
