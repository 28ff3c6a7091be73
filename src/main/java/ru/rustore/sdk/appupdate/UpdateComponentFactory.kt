/*
 * Builds a new UpdateSession from a fresh UpdateInfoRequestor, SuccessCallbackHolder and
 * ConfigHolder each time it is invoked.
 */
package ru.rustore.sdk.appupdate

internal class UpdateComponentFactory(
    components: AppUpdateComponents
) : Function0<UpdateSession> {
    override fun invoke(): UpdateSession {
        return UpdateSession(
            UpdateInfoRequestor(),
            SuccessCallbackHolder(),
            ConfigHolder(),
        )
    }
}
