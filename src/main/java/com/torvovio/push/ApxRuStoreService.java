/*
 * Handles RuStore pushes the same way as FCM ones: title, body and kind are read straight from the
 * message data and passed to ApxPushNotifier.show. New tokens are forwarded to Unity as
 * OnRuStoreToken.
 */
package com.torvovio.push;

import java.util.List;
import java.util.Map;

import ru.rustore.sdk.pushclient.messaging.exception.RuStorePushClientException;
import ru.rustore.sdk.pushclient.messaging.model.RemoteMessage;
import ru.rustore.sdk.pushclient.messaging.service.RuStoreMessagingService;

/**
 * Входящие RuStore. Уведомление из data-полей {title,body,kind} рисуется так же,
 * как для FCM, через ApxPushNotifier.show().
 */
public class ApxRuStoreService extends RuStoreMessagingService {

    @Override
    public void onNewToken(String token) {
        ApxPushBridge.notifyUnity("OnRuStoreToken", token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        // Missing keys come back as null; show itself drops the message when both title and body
        // are absent.
        if (data == null || data.isEmpty()) return;
        // Рисуем так же, как ApxFirebaseService.onMessageReceived(), чтобы оба канала
        // давали одно и то же уведомление.
        ApxPushNotifier.show(this, data.get("title"), data.get("body"), data.get("kind"));
    }

    // Удалённые сообщения и ошибки доставки не обрабатываются.
    @Override public void onDeletedMessages() { }
    @Override public void onError(List<? extends RuStorePushClientException> errors) { }
}
