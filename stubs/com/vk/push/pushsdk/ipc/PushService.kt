// Stand-in for the push service of the host app (a host program): answers registerForPushes with a
// token for the package and client id, issued once and kept per pair.
package com.vk.push.pushsdk.ipc

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.vk.push.core.push.PushProvider
import com.vk.push.core.push.RegisterForPushesResult
import v6.m_2
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class PushService : Service() {
    private val tokens = ConcurrentHashMap<Pair<String, String>, String>()

    private val binder = object : PushProvider.Stub() {
        override fun registerForPushes(packageName: String, clientId: String, callback: m_2.Callback) {
            val token = tokens.getOrPut(packageName to clientId) { UUID.randomUUID().toString() }
            callback.onReply(m_2.Reply(null, RegisterForPushesResult(token)))
        }
    }

    override fun onBind(intent: Intent?): IBinder = binder
}
