package ru.rustore.sdk.pushclient.messaging.model

/** A push from the push service: its data entries. */
class RemoteMessage(val data: Map<String, String>)
