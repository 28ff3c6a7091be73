/*
 * Static entry points that fetch FCM and RuStore tokens, check and request the notification
 * permission, and set up FirebaseApp from supplied values. Token fetches are asynchronous. Each
 * result is posted through notifyUnity to the PushManager object as OnFcmToken or OnRuStoreToken,
 * and any failure is posted as an empty string, so the receiver treats an empty string as no
 * token. The fetch methods, initFirebase and notifyUnity catch Throwable, so their errors never
 * reach the caller.
 */
package com.torvovio.push;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.unity3d.player.UnityPlayer;

import ru.rustore.sdk.pushclient.RuStorePushClient;

/**
 * Мост из Unity к push-провайдерам (FCM и RuStore). Результаты отдаются в Unity
 * через UnitySendMessage на объект PushManager.
 */
public final class ApxPushBridge {

    private static final String UNITY_OBJECT = "PushManager";
    /**
     * Passed to requestPermissions; the user's answer is delivered to the activity's
     * onRequestPermissionsResult, not to this class.
     */
    private static final int PERMISSION_REQUEST_CODE = 4711;

    private ApxPushBridge() {}

    // ===== Токен FCM =====

    public static void fetchFcmToken() {
        try {
            FirebaseMessaging messaging = FirebaseMessaging.getInstance();
            // Токен получается на executor'е FirebaseMessaging и приходит в fcmTokenResult().
            // Only synchronous failures reach the catch below; a failure inside the task is
            // reported by fcmTokenResult.
            messaging.getToken().addOnCompleteListener(ApxPushBridge::fcmTokenResult);
        } catch (Throwable t) {
            // При любой ошибке отдаём в Unity пустой токен.
            notifyUnity("OnFcmToken", "");
        }
    }

    private static void fcmTokenResult(Task<String> task) {
        // Only a successful task with a non-null result yields a token; every other
        // outcome sends an empty string.
        boolean ok = task.isSuccessful() && task.getResult() != null;
        notifyUnity("OnFcmToken", ok ? task.getResult() : "");
    }

    // ===== Токен RuStore =====

    public static void fetchRuStoreToken() {
        try {
            RuStorePushClient client = RuStorePushClient.INSTANCE;
            // An uninitialized client is not asked at all and gets an immediate empty answer.
            if (!client.isInitialized()) {
                notifyUnity("OnRuStoreToken", "");
                return;
            }
            client.getToken()
                    .addOnSuccessListener(ApxPushBridge::ruStoreTokenResult)
                    .addOnFailureListener(ApxPushBridge::ruStoreTokenFailure);
        } catch (Throwable t) {
            notifyUnity("OnRuStoreToken", "");
        }
    }

    private static void ruStoreTokenResult(String token) {
        notifyUnity("OnRuStoreToken", token);
    }

    private static void ruStoreTokenFailure(Throwable t) {
        notifyUnity("OnRuStoreToken", "");
    }

    // ===== Разрешение на уведомления (Android 13+) =====

    public static boolean hasNotificationPermission(Context ctx) {
        // Below API 33, posting notifications needs no runtime permission, so the answer there is
        // always true.
        if (Build.VERSION.SDK_INT < 33) return true;
        return ctx.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestNotificationPermission(Activity activity) {
        // Channels are created first, even when no permission prompt follows.
        ApxPushNotifier.ensureChannels(activity);
        if (Build.VERSION.SDK_INT >= 33 && !hasNotificationPermission(activity)) {
            activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    PERMISSION_REQUEST_CODE);
        }
    }

    // ===== Ручная инициализация Firebase =====
    //
    // Поднимает FirebaseApp из переданных параметров, если он ещё не
    // инициализирован.

    public static boolean initFirebase(Context ctx, String apiKey, String appId,
                                       String projectId, String storageBucket) {
        try {
            // storageBucket is optional. A missing key, app ID or project ID returns false before
            // Firebase is touched.
            if (isEmpty(apiKey) || isEmpty(appId) || isEmpty(projectId)) return false;

            // Уже поднят — считаем, что готово.
            // Any app already set up returns true without building options, so later calls with
            // other values change nothing.
            if (!FirebaseApp.getApps(ctx).isEmpty()) return true;

            // An empty bucket is passed as null.
            FirebaseOptions options = new FirebaseOptions.Builder()
                    .setApiKey(apiKey)
                    .setApplicationId(appId)
                    .setProjectId(projectId)
                    .setStorageBucket(isEmpty(storageBucket) ? null : storageBucket)
                    .build();
            FirebaseApp.initializeApp(ctx.getApplicationContext(), options);
            return true;
        } catch (Throwable t) {
            // False covers both rejected input and a failed setup, so callers cannot tell them
            // apart.
            return false;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static void notifyUnity(String method, String payload) {
        try {
            // A null payload is sent as an empty string; send errors are swallowed.
            UnityPlayer.UnitySendMessage(UNITY_OBJECT, method, payload == null ? "" : payload);
        } catch (Throwable ignored) { }
    }
}
