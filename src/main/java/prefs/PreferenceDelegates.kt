package prefs

import android.content.Context
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import storage.PreferenceStore

/** One PreferenceStore per process, made on first read for the application context. */
object PreferenceDelegates {
    private var instance: PreferenceStore? = null

    val store = ReadOnlyProperty<Context, PreferenceStore> { context, _ ->
        synchronized(this) { instance ?: PreferenceStore(context.applicationContext).also { instance = it } }
    }

    val delegatedProperties: Array<KProperty<*>> = arrayOf(PreferenceDelegates::store)
}
