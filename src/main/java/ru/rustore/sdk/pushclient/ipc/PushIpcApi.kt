/*
 * Declares the suspending registration call, which returns its response wrapped in a Result.
 */
package ru.rustore.sdk.pushclient.ipc

import ru.rustore.sdk.pushclient.registration.RegistrationResponse

internal interface PushIpcApi {
    suspend fun registerForPushes(packageName: String): Result<RegistrationResponse>
}
