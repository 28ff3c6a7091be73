package ru.rustore.sdk.appupdate.manager;

import kotlin.Unit;

import ru.rustore.sdk.appupdate.listener.InstallStateUpdateListener;
import ru.rustore.sdk.appupdate.model.AppUpdateInfo;
import ru.rustore.sdk.appupdate.model.AppUpdateOptions;
import ru.rustore.sdk.core.tasks.Task;

/**
 * Интерфейс управления обновлениями приложения.
 *
 * @see AppUpdateInfo
 * @see InstallStateUpdateListener
 * @see AppUpdateOptions
 */
public interface RuStoreAppUpdateManager {

    /**
     * Запрашивает информацию об обновлении приложения.
     *
     * @return Task, который будет содержать информацию об обновлении или ошибку
     */
    Task<AppUpdateInfo> getAppUpdateInfo();

    /**
     * Запускает процесс обновления приложения.
     *
     * @param info информация об обновлении
     * @param options параметры обновления
     * @return Task, который будет содержать код результата или ошибку
     */
    Task<Integer> startUpdateFlow(AppUpdateInfo info, AppUpdateOptions options);

    /**
     * Регистрирует слушатель состояния установки обновления.
     *
     * @param listener слушатель для отслеживания состояния установки
     */
    void registerListener(InstallStateUpdateListener listener);

    /**
     * Снимает регистрацию слушателя состояния установки обновления.
     *
     * @param listener слушатель для удаления
     */
    void unregisterListener(InstallStateUpdateListener listener);

    /**
     * Завершает процесс обновления.
     *
     * @param options параметры обновления
     * @return Task, который будет содержать результат или ошибку
     */
    Task<Unit> completeUpdate(AppUpdateOptions options);
}
