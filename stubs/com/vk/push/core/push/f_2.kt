// Stand-in for the push core library's PushProvider proxy (lost short name f_2): calls the service
// through its binder a and hands the answer to the callback.
package com.vk.push.core.push

import android.os.IBinder
import android.os.Parcel
import v6.m_2

class f_2 : PushProvider {
    lateinit var a: IBinder

    override fun asBinder(): IBinder = a

    override fun b(packageName: String, clientId: String, callback: m_2.Callback) {
        val data = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            data.writeInterfaceToken(g_2.a)
            data.writeString(packageName)
            data.writeString(clientId)
            a.transact(g_2.REGISTER, data, reply, 0)
            val error = reply.readString()
            val token = reply.readString()
            callback.onReply(m_2.Reply(error ?: "no token".takeIf { token == null }, token?.let(::RegisterForPushesResult)))
        } finally {
            data.recycle()
            reply.recycle()
        }
    }
}
