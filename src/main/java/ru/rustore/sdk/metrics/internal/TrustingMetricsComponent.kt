/*
 * Supplies the process-wide metrics component and the trust manager that its TLS setup requires.
 * getInstance creates one component under a lock and keeps it, always built from the application
 * context. trustManager reads two bundled certificate resources as UTF-8 text, drops any that are
 * empty, and passes the rest to TrustManagers.createTrustManager. It is computed once, when the
 * base class first builds its SSL socket factory.
 */
package ru.rustore.sdk.metrics.internal

import android.annotation.SuppressLint
import android.content.Context
import java.io.InputStreamReader
import javax.net.ssl.X509TrustManager
import ru.rustore.sdk.metrics.R
import kotlin.io.readText
import kotlin.io.use

internal class TrustingMetricsComponent(
    context: Context,
) : MetricsComponent(context) {

    @SuppressLint("StaticFieldLeak")
    companion object {
        private var instance: TrustingMetricsComponent? = null

        /**
         * Later calls return the first instance and ignore the context they are given.
         */
        fun getInstance(context: Context): TrustingMetricsComponent {
            synchronized(this) {
                var result = instance
                if (result == null) {
                    // Using applicationContext keeps the static field from holding an Activity or
                    // any other short-lived context.
                    result = TrustingMetricsComponent(context.applicationContext)
                    instance = result
                }
                return result
            }
        }
    }

    val trustManager: X509TrustManager by lazy {
        TrustManagers.createTrustManager(
            listOf(
                R.raw.ministry_of_digital_root,
                R.raw.ministry_of_digital_sub_2024,
            )
                .map { res ->
                    context.resources.openRawResource(res)
                        .use {
                            // use closes each stream even when reading throws, and such an
                            // exception leaves trustManager uninitialized, so the next access
                            // retries.
                            InputStreamReader(it, Charsets.UTF_8).readText()
                        }
                }
                .filter { it.isNotEmpty() }
        )
    }
}
