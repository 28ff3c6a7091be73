// Stand-in for the push core library's binder interface of the push service: b registers a package
// and client id for pushes and answers through the callback.
package com.vk.push.core.push

import android.os.IInterface
import v6.m_2

interface PushProvider : IInterface {
    fun b(packageName: String, clientId: String, callback: m_2.Callback)
}
