/*
 * Static entry points that fetch FCM and RuStore tokens, check and request the notification
 * permission, and set up FirebaseApp from supplied values. Token fetches are asynchronous. Each
 * result is posted through notifyUnity to the PushManager object as OnFcmToken or OnRuStoreToken,
 * and any failure is posted as an empty string, so the receiver treats an empty string as no
 * token. The fetch methods, initFirebase and notifyUnity catch Throwable, so their errors never
 * reach the caller.
 */
package com.torvovio.push;

import a9.a_2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.unity3d.player.UnityPlayer;

import f4.g_2;
import f4.i;

import i3.h_2;

import java.util.ArrayList;

import o2.q_2;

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
            FirebaseMessaging messaging;
            synchronized (FirebaseMessaging.class) {
                messaging = FirebaseMessaging.getInstance(g_2.b());
            }
            // Токен получается на executor'е FirebaseMessaging и приходит в fcmTokenResult().
            h_2 tokenSource = new h_2();
            // Only synchronous failures reach the catch below; a failure inside the task is
            // reported by fcmTokenResult.
            messaging.f.execute(new a_2(messaging, 4, tokenSource));
            tokenSource.a.a(ApxPushBridge::fcmTokenResult);
        } catch (Throwable t) {
            // При любой ошибке отдаём в Unity пустой токен.
            notifyUnity("OnFcmToken", "");
        }
    }

    private static void fcmTokenResult(Task task) {
        // Only a task whose h() is true and whose f() is non-null yields a token; every other
        // outcome sends an empty string.
        boolean ok = task.h() && task.f() != null;
        notifyUnity("OnFcmToken", ok ? (String) task.f() : "");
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
            synchronized (g_2.j) {
                // A non-empty g_2.k, read under the g_2.j lock, returns true without building
                // options, so later calls with other values change nothing.
                if (!new ArrayList<>(g_2.k.values()).isEmpty()) return true;
            }

            q_2.c(apiKey, "ApiKey must be set.");
            q_2.c(appId, "ApplicationId must be set.");
            // The argument order here is appId, then apiKey, with projectId last; an empty bucket
            // is passed as null.
            i options = new i(
                    appId,
                    apiKey,
                    null, null,
                    isEmpty(storageBucket) ? null : storageBucket,
                    null,
                    projectId);
            g_2.f(ctx.getApplicationContext(), options);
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
