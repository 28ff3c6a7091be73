/*
 * Runs under Robolectric to check what invoking LazyInitializer returns for several pairs of an
 * integer and an argument object. The tests cover several results. A push file is made under the
 * files folder or reused, and failures are logged. A trust manager's accepted issuers are grouped
 * by subject. A preferences file's extension is checked. A push bundle's parallel key and value
 * lists become a map. A Unit descriptor carries a serializer's annotations.
 */
package app.sequences

import android.content.Context
import android.os.Bundle
import com.vk.push.common.messaging.RemoteMessage
import common.FileSupplier
import java.io.File
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Base64
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind
import javax.net.ssl.X509TrustManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import security.TrustRoots
import storage.PushFiles

@RunWith(RobolectricTestRunner::class)
class LazyInitializerTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun pushFolderAndFileAreMadeOrReusedElseReported() {
        val made = LazyInitializer(13, PushFiles(context, "token"))() as File
        assertEquals(File(context.filesDir, "vkpns/token").path, made.path)
        made.writeText("kept")
        // A second initializer for the same name must give back the existing file with its text,
        // not replace it.
        assertEquals("kept", (LazyInitializer(13, PushFiles(context, "token"))() as File).readText())
        // A folder already sitting at the file's path makes the call return null and log a
        // problem.
        File(context.filesDir, "vkpns/busy").mkdir()
        assertNull(LazyInitializer(13, PushFiles(context, "busy"))())
        File(context.filesDir, "vkpns").deleteRecursively()
        // Replacing the vkpns folder with a plain file makes creating the folder fail, so the call
        // returns null.
        File(context.filesDir, "vkpns").writeText("")
        assertNull(LazyInitializer(13, PushFiles(context, "token"))())
        val reported = ShadowLog.getLogsForTag("Problems").map { it.msg }
        // Exactly these two problems are logged, in this order; the successful calls log nothing
        // under that tag.
        assertEquals(listOf("Can't create ${context.filesDir.path}/vkpns/busy file", "Can't create vkpns dir"), reported)
    }

    @Test
    fun acceptedIssuersAreGroupedBySubjectInOrder() {
        val factory = CertificateFactory.getInstance("X.509")
        val (a, b) = listOf(CERT_A, CERT_B).map { factory.generateCertificate(Base64.getDecoder().decode(it).inputStream()) as X509Certificate }
        // The stub's issuer array repeats b, showing that duplicates are kept and that first
        // appearance sets the key order.
        val manager = object : X509TrustManager {
            override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
            override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
            override fun getAcceptedIssuers() = arrayOf(b, a, b)
        }
        val grouped = LazyInitializer(5, TrustRoots(manager))() as Map<*, *>
        // b leads the array, so its subject is the first key.
        assertEquals(listOf(b.subjectX500Principal, a.subjectX500Principal), grouped.keys.toList())
        assertEquals(listOf(b, b), grouped[b.subjectX500Principal])
        assertEquals(listOf(a), grouped[a.subjectX500Principal])
    }

    @Test
    fun onlyPreferencesPbFilesPass() {
        // Only a name ending in exactly preferences_pb passes, and a relative file comes back in
        // its absolute form.
        val file = File("app.settings.preferences_pb")
        assertEquals(file.absoluteFile, LazyInitializer(16, FileSupplier { file })())
        // A name with no extension and one with a trailing .bak both fail with the same message
        // naming the file.
        for (name in listOf("settings", "settings.preferences_pb.bak")) {
            val error = assertThrows(IllegalStateException::class.java) { LazyInitializer(16, FileSupplier { File(name) })() }
            assertEquals("File extension for file: $name does not match required extension for Preferences file: preferences_pb", error.message)
        }
    }

    @Test
    fun pushDataKeysAndValuesBecomeAMap() {
        val data = Bundle()
        // Keys and values sit in two parallel lists and pair by position: a with 1, b with 2.
        data.putStringArrayList("vk.data_key", arrayListOf("a", "b"))
        data.putStringArrayList("vk.data_value", arrayListOf("1", "2"))
        assertEquals(mapOf("a" to "1", "b" to "2"), LazyInitializer(18, RemoteMessage(data))())
        // A bundle with neither list gives an empty map rather than an error.
        assertTrue((LazyInitializer(18, RemoteMessage(Bundle()))() as Map<*, *>).isEmpty())
    }

    @Test
    fun unitDescriptorCarriesTheSerializersAnnotations() {
        val serializer = ra.z0_2()
        // The list is set before the initializer runs, so the descriptor must report that same
        // list.
        serializer.a = listOf(Deprecated("old"))
        val descriptor = LazyInitializer(12, serializer)() as SerialDescriptor
        assertEquals("kotlin.Unit", descriptor.serialName)
        assertEquals(StructureKind.OBJECT, descriptor.kind)
        assertEquals(serializer.a, descriptor.annotations)
    }

    /**
     * Base64 DER of two certificates, used only by the issuer test.
     */
    private companion object {
        const val CERT_A = "MIIBMTCB2KADAgECAgkA9txGrLTiKMkwCgYIKoZIzj0EAwIwDDEKMAgGA1UEAxMBYTAgFw0yNjEyMTcwMDE2MzZaGA8yMTI2MTEyMzAwMTYzNlowDDEKMAgGA1UEAxMBYTBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABHHePFkNcDqABbaVerwpNgrpIqwwE0gbJO4yExYVg5iBaTKhfawS4MNWtuwSuf88+y2IG2KFhH1GpuSDVcJeeZejITAfMB0GA1UdDgQWBBTOgcirmz6XucVje7FuXO2V54ACTzAKBggqhkjOPQQDAgNIADBFAiEA2Hud1NrWnlRm2TbhDCDyYP6HvxsQjDtjMgyGB97hLGoCIFhC3ptdDHbGX0l6lNai6QdwGG6/cQVzl8rPH042GSUu"
        const val CERT_B = "MIIBMjCB2KADAgECAgkAi/KCNSI4azwwCgYIKoZIzj0EAwIwDDEKMAgGA1UEAxMBYjAgFw0yNjEyMTcwMDE2NDJaGA8yMTI2MTEyMzAwMTY0MlowDDEKMAgGA1UEAxMBYjBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABKXhLJpK2GC2Os868E9c90e6nu+kuN89C4ODbx1a1eECu61q0VyQP0AHgmH0ZP75XDWeQhqGjzwsdhpfehjZatujITAfMB0GA1UdDgQWBBRT9lYzEWZL2+Ox6CulNguVICmhSDAKBggqhkjOPQQDAgNJADBGAiEAvwSb24pCbNca10mj71vxoMcL26tgZ+zt8T3xyXX6vOYCIQDojmbkZcdqF6ZJjeyjZSLbsKev0VdH5YOY5qhhUQPNsA=="
    }
}
