/*
 * Posts push notifications on one of three channels picked from kind, creating any missing
 * channels first. show is the entry point: it drops messages with neither title nor body, builds a
 * notification that opens the app's launch activity when tapped, and gives each post a fresh ID.
 * Failures inside show and the public ensureChannels are swallowed, so a caller never learns
 * whether anything appeared.
 */
package com.torvovio.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Уведомления для FCM и RuStore. Канал выбирается по полю kind:
 *
 *   apx_boss        — Мировой босс (kind "boss", высокая важность).
 *   apx_economy     — Аукцион / заявки (kind "economy").
 *   apx_social      — Друзья / кланы / сообщения (всё остальное).
 */
public final class ApxPushNotifier {

    public static final String CHANNEL_BOSS = "apx_boss";
    public static final String CHANNEL_SOCIAL = "apx_social";
    public static final String CHANNEL_ECONOMY = "apx_economy";
    public static final String CHANNEL_LOCAL_BOSS = "apx_boss_local";

    private ApxPushNotifier() {}

    /**
     * Matching is exact and case-sensitive: "boss" gives apx_boss, while "Boss", null or "clan"
     * all give apx_social.
     */
    private static String channelFor(String kind) {
        if ("boss".equals(kind)) return CHANNEL_BOSS;
        if ("economy".equals(kind)) return CHANNEL_ECONOMY;
        return CHANNEL_SOCIAL;
    }

    private static void ensureChannels(Context ctx, NotificationManager mgr) {
        make(mgr, CHANNEL_BOSS, "Мировой босс", NotificationManager.IMPORTANCE_HIGH);
        make(mgr, CHANNEL_SOCIAL, "Друзья, кланы, сообщения", NotificationManager.IMPORTANCE_DEFAULT);
        make(mgr, CHANNEL_ECONOMY, "Аукцион и заявки", NotificationManager.IMPORTANCE_DEFAULT);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static void make(NotificationManager mgr, String id, String name, int importance) {
        // An existing channel is left as it is, so changing a name or importance here does not
        // reach devices that already have that channel.
        if (mgr.getNotificationChannel(id) == null) {
            mgr.createNotificationChannel(new NotificationChannel(id, name, importance));
        }
    }

    /**
     * Показать уведомление. Зовётся из ApxFirebaseService и ApxRuStoreService
     * для входящих data-пушей.
     */
    public static void show(Context ctx, String title, String body, String kind) {
        if (ctx == null || (isEmpty(title) && isEmpty(body))) return;
        try {
            Context app = ctx.getApplicationContext();
            NotificationManager mgr = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mgr == null) return;

            String channelId = channelFor(kind);
            // Channels must exist before notify, since a post to a missing channel is not
            // displayed.
            ensureChannels(app, mgr);

            // When the package has no launch activity, the notification is still shown, only
            // without a tap action.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (launch != null) {
                launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            // Request code 0 with FLAG_UPDATE_CURRENT makes all notifications share one
            // PendingIntent. FLAG_IMMUTABLE is required when targeting API 31 and above.
            PendingIntent pi = launch == null ? null : PendingIntent.getActivity(
                    app, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            Notification.Builder b = new Notification.Builder(app, channelId)
                    .setSmallIcon(smallIcon(app))
                    .setContentTitle(title)
                    .setContentText(body)
                    .setStyle(new Notification.BigTextStyle().bigText(body))
                    .setAutoCancel(true);
            if (pi != null) b.setContentIntent(pi);

            // The ID mixes the kind's hash with the low 31 bits of the current time, so posts
            // normally stack instead of replacing each other. For example, a null kind at time t
            // gives t & 0x7fffffff. Two posts of one kind in the same millisecond share an ID, so
            // the second replaces the first.
            int notifId = ((kind != null ? kind.hashCode() : 0)
                    ^ (int) (System.currentTimeMillis() & 0x7fffffff));
            mgr.notify(notifId, b.build());
        } catch (Throwable t) {
            // Любая ошибка показа глотается: уведомление просто не появится.
        }
    }

    // Монохромная ic_stat_apx, если ресурс есть; иначе иконка приложения.
    private static int smallIcon(Context app) {
        int id = app.getResources().getIdentifier("ic_stat_apx", "drawable", app.getPackageName());
        // getIdentifier returns 0 when the resource is missing.
        return id != 0 ? id : app.getApplicationInfo().icon;
    }

    /**
     * Создать (если нет) каналы уведомлений.
     */
    public static void ensureChannels(Context ctx) {
        try {
            NotificationManager mgr = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mgr != null) ensureChannels(ctx.getApplicationContext(), mgr);
        } catch (Throwable t) { }
    }
}
