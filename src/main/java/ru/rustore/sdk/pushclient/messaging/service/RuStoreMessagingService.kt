/*
 * Sends each start command's extras to one overridable callback, then stops itself for that start
 * id and asks not to be restarted. The callbacks do nothing by default, so a subclass overrides
 * only the ones it needs. Binding is refused by returning null.
 */
package ru.rustore.sdk.pushclient.messaging.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import ru.rustore.sdk.pushclient.messaging.exception.RuStorePushClientException
import ru.rustore.sdk.pushclient.messaging.model.RemoteMessage

/**
 * Receives what the push service delivers with ACTION: a new token (EXTRA_TOKEN), deleted messages
 * (EXTRA_DELETED), delivery errors (EXTRA_ERRORS) or a message whose string entries of EXTRA_DATA
 * are its data.
 */
abstract class RuStoreMessagingService : Service() {

    open fun onNewToken(token: String) {}

    open fun onMessageReceived(message: RemoteMessage) {}

    open fun onDeletedMessages() {}

    open fun onError(errors: List<RuStorePushClientException>) {}

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val extras = intent?.extras
        // The checks run in this order, so an intent with a token never reaches the others.
        // Deleted counts only when its boolean is true, and a null token becomes an empty string.
        when {
            extras == null -> Unit
            extras.containsKey(EXTRA_TOKEN) -> onNewToken(extras.getString(EXTRA_TOKEN).orEmpty())
            extras.getBoolean(EXTRA_DELETED) -> onDeletedMessages()
            extras.containsKey(EXTRA_ERRORS) ->
                onError(extras.getStringArrayList(EXTRA_ERRORS).orEmpty().map { RuStorePushClientException(it) })
            else -> {
                val data = extras.getBundle(EXTRA_DATA)
                // Keeps only entries whose value is a string, so {a:"1", b:2} gives {a="1"}; a
                // missing data bundle gives an empty map.
                val entries = data?.keySet().orEmpty().mapNotNull { key -> data?.getString(key)?.let { key to it } }
                onMessageReceived(RemoteMessage(entries.toMap()))
            }
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    companion object {
        const val ACTION = "ru.rustore.sdk.pushclient.MESSAGING_EVENT"
        const val EXTRA_TOKEN = "token"
        const val EXTRA_DELETED = "deleted"
        const val EXTRA_ERRORS = "errors"
        const val EXTRA_DATA = "data"
    }
}
