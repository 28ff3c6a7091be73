// Stand-in for the push core library's answer to registerForPushes: the push token.
package com.vk.push.core.push

class RegisterForPushesResult(val token: String)
