// Stand-in for the push core library's binder interface of the push service: registerForPushes
// registers a package and client id for pushes and answers through the callback. Stub is the
// service side's binder, which also serves the Proxy's call and answers within it.
package com.vk.push.core.push

import android.os.Binder
import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import v6.m_2

interface PushProvider : IInterface {
    fun registerForPushes(packageName: String, clientId: String, callback: m_2.Callback)

    abstract class Stub : Binder(), PushProvider {
        init {
            attachInterface(this, DESCRIPTOR)
        }

        override fun asBinder(): IBinder = this

        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            if (code != TRANSACTION_REGISTER_FOR_PUSHES) return super.onTransact(code, data, reply, flags)
            data.enforceInterface(DESCRIPTOR)
            var answer = m_2.Reply("no answer", null)
            registerForPushes(data.readString()!!, data.readString()!!) { answer = it }
            reply?.writeString(answer.a)
            reply?.writeString((answer.b as? RegisterForPushesResult)?.token)
            return true
        }

        /** Calls the service through its binder remote and hands the answer to the callback. */
        class Proxy : PushProvider {
            lateinit var remote: IBinder

            override fun asBinder(): IBinder = remote

            override fun registerForPushes(packageName: String, clientId: String, callback: m_2.Callback) {
                val data = Parcel.obtain()
                val reply = Parcel.obtain()
                try {
                    data.writeInterfaceToken(DESCRIPTOR)
                    data.writeString(packageName)
                    data.writeString(clientId)
                    remote.transact(TRANSACTION_REGISTER_FOR_PUSHES, data, reply, 0)
                    val error = reply.readString()
                    val token = reply.readString()
                    callback.onReply(m_2.Reply(error ?: "no token".takeIf { token == null }, token?.let(::RegisterForPushesResult)))
                } finally {
                    data.recycle()
                    reply.recycle()
                }
            }
        }

        companion object {
            @JvmField
            val DESCRIPTOR: String = PushProvider::class.java.name
            const val TRANSACTION_REGISTER_FOR_PUSHES = IBinder.FIRST_CALL_TRANSACTION
        }
    }
}
