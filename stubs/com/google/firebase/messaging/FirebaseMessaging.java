// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: one instance per app with its executor f;
// the token is issued on the device once and kept in the app's preferences.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import f4.g_2;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class FirebaseMessaging {
	private static final Map<g_2, FirebaseMessaging> instances = new HashMap<>();

	public final Executor f = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "Firebase-Messaging");
		t.setDaemon(true);
		return t;
	});
	private final g_2 app;

	private FirebaseMessaging(g_2 app) {
		this.app = app;
	}

	public static synchronized FirebaseMessaging getInstance(g_2 app) {
		FirebaseMessaging messaging = instances.get(app);
		if (messaging == null) {
			messaging = new FirebaseMessaging(app);
			instances.put(app, messaging);
		}
		return messaging;
	}

	/** The kept token, or a new one issued for the app's project and kept. */
	public synchronized String blockingGetToken() {
		SharedPreferences prefs = app.context.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
		String key = "token|" + app.options.projectId + "|" + app.options.applicationId;
		String token = prefs.getString(key, null);
		if (token == null) {
			token = app.options.projectId + ":" + UUID.randomUUID();
			if (!prefs.edit().putString(key, token).commit()) throw new IllegalStateException("token not kept");
		}
		return token;
	}
}
