package ru.rustore.sdk.pushclient.registration

import com.vk.push.core.push.RegisterForPushesResult

/** The push service's registration answer with the id of the request that got it. */
internal class RegistrationResponse(val result: RegisterForPushesResult, val requestId: String)
