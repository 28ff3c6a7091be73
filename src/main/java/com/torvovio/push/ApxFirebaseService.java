/*
 * Turns an incoming FCM message into a notification: string data entries are copied, except keys
 * starting with google. or gcm. and the keys from, message_type and collapse_key. Title, body and
 * kind then go to ApxPushNotifier.show, and onNewToken forwards each new token to Unity as
 * OnFcmToken.
 */
package com.torvovio.push;

import android.os.BaseBundle;

import androidx.collection.ArrayMap;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Входящие FCM. Уведомление из data-полей {title,body,kind} рисуется
 * через ApxPushNotifier.show().
 */
public class ApxFirebaseService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Собираем data-поля из исходного Bundle, пропуская служебные ключи.
        if (message.data == null) {
            Map<String, String> data = new ArrayMap<>();
            android.os.BaseBundle src = message.bundle;
            for (String key : src.keySet()) {
                Object v = src.get(key);
                if (v instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                        && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                    data.put(key, (String) v);
                }
            }
            // Storing the result in message.data means the copy runs only while that field is null.
            message.data = data;
        }
        Map<String, String> data = message.data;
        // An empty map shows nothing, for example a message whose only entries were filtered keys.
        if (data == null || data.isEmpty()) return;
        String title = data.getOrDefault("title", null);
        String body  = data.getOrDefault("body", null);
        String kind  = data.getOrDefault("kind", null);
        ApxPushNotifier.show(this, title, body, kind);
    }

    /**
     * Новый токен FCM — отдаём его в Unity.
     */
    @Override
    public void onNewToken(String token) {
        ApxPushBridge.notifyUnity("OnFcmToken", token);
    }
}
