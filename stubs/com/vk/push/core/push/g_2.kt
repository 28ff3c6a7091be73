// Stand-in for the push core library's PushProvider binder stub (lost short name g_2): a local
// binder for the service's own PushProvider that also serves the proxy's call, answering within it.
package com.vk.push.core.push

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import v6.m_2

abstract class g_2 : Binder(), PushProvider {
    init {
        attachInterface(this, a)
    }

    override fun asBinder(): IBinder = this

    override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
        if (code != REGISTER) return super.onTransact(code, data, reply, flags)
        data.enforceInterface(a)
        var answer = m_2.Reply("no answer", null)
        b(data.readString()!!, data.readString()!!) { answer = it }
        reply?.writeString(answer.a)
        reply?.writeString((answer.b as? RegisterForPushesResult)?.token)
        return true
    }

    companion object {
        @JvmField
        val a: String = PushProvider::class.java.name
        const val REGISTER = IBinder.FIRST_CALL_TRANSACTION
    }
}
