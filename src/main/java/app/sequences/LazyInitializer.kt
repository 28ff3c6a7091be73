/*
 * Acts as a single lazily run producer: the selector chosen at construction decides which branch
 * invoke runs, and the argument is cast to whatever type that branch expects. Branches build HTTP
 * and secure-connection objects, group trust-manager issuers, read package metadata, build
 * serialization descriptors, create push storage files, check preference file names and turn push
 * message data into a map. Each call reruns the branch, so nothing is cached here. A wrong
 * selector-argument pairing fails with ClassCastException at the first cast.
 */
package app.sequences

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

import androidx.core.view.b1_2
import androidx.lifecycle.d1
import androidx.lifecycle.f1_2
import androidx.lifecycle.p0_2

import com.vk.push.common.messaging.RemoteMessage

import common.ConnectorConfig
import common.FileSupplier

import diagnostics.Problems

import errors.Errors

import holders.ValueHolder

import java.io.File
import java.security.cert.X509Certificate

import javax.net.ssl.SSLPeerUnverifiedException
import javax.security.auth.x500.X500Principal

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor

import logging.LoggerProvider

import network.HttpClient

import prefs.PreferenceDelegates

import ra.c1_2
import ra.z0_2

import ru.ok.tracer.lite.crash.report.TracerCrashReportLite

import security.SecureConnector
import security.TrustRoots

import storage.PreferenceStore
import storage.PushFiles

import t0.f0_2

import tracer.LibraryInfo

internal class LazyInitializer(private val selector: Int, private val argument: Any?) : () -> Any? {
    /**
     * Wraps a plain operation as selector 15, so invoke runs it and expects a List back.
     */
    constructor(operation: () -> Any?) : this(15, operation)
    
    @OptIn(InternalSerializationApi::class)
    override fun invoke(): Any? {
        when (selector) {
            // Selector 0 returns the stored argument unchanged, as a constant producer.
            0 -> return argument
            1 -> {
                val data = argument as LibraryInfo
                val appContext = data.context
                val libraryVersion = data.library
                val packageName = appContext.packageName
                val agentBlank = "Dalvik/Unknown (Linux; U; Android Unknown; Device Unknown Build/Unknown)"
                // For example, library "2.0" in package "com.example" gives "TracerSDK/1.1.7
                // Lib/2.0 App/com.example " followed by the http.agent system property, or
                // agentBlank when that property is unset.
                val userAgent = "TracerSDK/1.1.7 Lib/$libraryVersion App/$packageName " + (System.getProperty("http.agent") ?: agentBlank)
                return HttpClient(appContext, userAgent)
            }
            2 -> return p0_2.e(argument as f1_2)
            3 -> {
                val data = argument as ConnectorConfig
                return SecureConnector(data.factory, data.handler, data.settings)
            }
            4 -> {
                val data = argument as ValueHolder
                val context = data.value as Context
                return PreferenceDelegates.store.getValue(context, PreferenceDelegates.delegatedProperties[0]) as PreferenceStore
            }
            5 -> {
                val data = argument as TrustRoots
                val issuers = data.trustManager.acceptedIssuers
                // LinkedHashMap keeps subjects in the order they first appear among the accepted
                // issuers, and several certificates with the same subject share one list.
                val map = LinkedHashMap<X500Principal, ArrayList<X509Certificate>>()
                for (certificate in issuers) {
                    val principal = certificate.subjectX500Principal
                    var list = map[principal]
                    if (list == null) {
                        list = ArrayList()
                        map[principal] = list
                    }
                    list.add(certificate)
                }
                return map
            }
            6 -> return (argument as LoggerProvider).provideLogger().createLogger("ImageDownloader")
            7 -> return b1_2(argument as Array<Any?>)
            8 -> {
                val data = argument as d1
                val manager = data.c as PackageManager
                // GET_META_DATA is needed for metaData to be filled.
                // An unknown package gives null instead of an exception.
                val result = runCatching { manager.getApplicationInfo(data.d as String, PackageManager.GET_META_DATA) }
                val info: ApplicationInfo? = result.getOrNull()
                // Even when the package is found, metaData can still be null, and that null is
                // passed through.
                return if (info != null) info.metaData else null
            }
            9 -> {
                val serializer = argument as PolymorphicSerializer<*>
                val descriptor = buildSerialDescriptor("kotlinx.serialization.Polymorphic", PolymorphicKind.OPEN, *arrayOf<SerialDescriptor>(), builder = ba.r_2(2, serializer))
                return pa.b_2(descriptor, serializer.baseClass)
            }
            10 -> return (argument as ArrayList<z9.h_2>)[0].d()
            11 -> {
                val data = argument as pa.f_2
                return c1_2.f(data, data.j)
            }
            12 -> return buildSerialDescriptor("kotlin.Unit", StructureKind.OBJECT, *arrayOf<SerialDescriptor>(), builder = { annotations = (argument as z0_2).a })
            13 -> {
                val data = argument as PushFiles
                // The directory has to exist before the file inside it can be created, so it is
                // handled first, and any failure stops the branch with null.
                val dir = File("${data.context.filesDir.path}/vkpns")
                if (dir.exists() && dir.isDirectory) {
                    PushFiles.prepare(dir)
                } else if (dir.mkdir()) {
                    PushFiles.prepare(dir)
                } else {
                    Problems.report("Can't create vkpns dir")
                    return null
                }
                val file = File("${dir.path}/${data.fileName}")
                // An existing regular file is reused rather than recreated, and PushFiles.prepare
                // runs on both paths.
                if (file.exists() && file.isFile) {
                    PushFiles.prepare(file)
                } else if (file.createNewFile()) {
                    PushFiles.prepare(file)
                } else {
                    Problems.report("Can't create ${file.path} file")
                    return null
                }
                return file
            }
            14 -> {
                val lock = f0_2.e
                // The path is removed only while holding the lock object, so other code that
                // synchronizes on it does not see a partial change.
                synchronized(lock) {
                    f0_2.d.remove((argument as File).absolutePath)
                }
                // Returns Unit because this branch is used only for its side effect.
                return Unit
            }
            15 -> {
                // Only SSLPeerUnverifiedException is turned into an empty list; any other
                // exception from the operation propagates to the caller.
                return try {
                    (argument as () -> Any?)() as List<Any?>
                } catch (e: SSLPeerUnverifiedException) {
                    emptyList<Any?>()
                }
            }
            16 -> {
                val file = (argument as FileSupplier).invoke() as File
                val fileName = file.name
                // Only the text after the last dot counts, so "user.settings.preferences_pb"
                // passes, while "settings" with no dot gives an empty extension and fails.
                val dotIndex = fileName.lastIndexOf('.')
                val extension: String =
                    if (dotIndex != -1) fileName.substring(dotIndex + 1, fileName.length) else ""
                if (extension == "preferences_pb") {
                    return file.absoluteFile
                }
                // Errors.fail reports the mismatch, and null is returned if it does not throw.
                Errors.fail("File extension for file: ", file, " does not match required extension for Preferences file: preferences_pb")
                return null
            }
            17 -> {
                (argument as TracerCrashReportLite).configuration
                var notProvided = true
                // The class name is assembled at runtime; a mismatch means the lite classes were renamed
                try {
                    val className = "ru.ok.tracer.lite.crash.report" + (kotlin.random.Random.Default.nextInt() * Integer.parseInt("0") + 46).toChar() + "SeemsUnused"
                    // The branch returns true when this lookup finds a class whose name matches;
                    // otherwise it falls through to the check for ru.ok.tracer.Tracer.
                    notProvided = Class.forName(className).name != className
                } catch (e: Throwable) {
                }
                if (notProvided) {
                    try {
                        Class.forName("ru.ok.tracer.Tracer")
                        // Here the result is true if ru.ok.tracer.Tracer can be loaded and false
                        // if loading it throws.
                        notProvided = true
                    } catch (e: Throwable) {
                        notProvided = false
                    }
                    return notProvided
                }
                return true
            }
            else -> {
                val message = (argument as RemoteMessage).b
                val keys = message.getStringArrayList("vk.data_key") ?: emptyList()
                val values = message.getStringArrayList("vk.data_value") ?: emptyList()
                // zip stops at the shorter list, so keys [a, b, c] with values [1, 2] give {a=1,
                // b=2}, and a repeated key keeps its last value.
                return keys.zip(values).toMap()
            }
        }
    }
}
