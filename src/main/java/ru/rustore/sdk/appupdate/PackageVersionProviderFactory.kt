/*
 * Creates a StateSource backed by a new AppVersionProvider for the components' context on every
 * invocation.
 */
package ru.rustore.sdk.appupdate

internal class PackageVersionProviderFactory(
    private val components: AppUpdateComponents,
) : Function0<StateSource> {
    override fun invoke(): StateSource {
        return StateSource(
            AppVersionProvider(components.context),
        )
    }
}
