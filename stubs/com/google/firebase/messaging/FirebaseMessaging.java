// Stand-in for Firebase Cloud Messaging's FirebaseMessaging: one instance per app; getToken fetches
// the token on its executor initExecutor, and the token is issued on the device once and kept in the
// app's preferences.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class FirebaseMessaging {
	private static final Map<FirebaseApp, FirebaseMessaging> instances = new HashMap<>();

	public final Executor initExecutor = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "Firebase-Messaging");
		t.setDaemon(true);
		return t;
	});
	private final FirebaseApp app;

	private FirebaseMessaging(FirebaseApp app) {
		this.app = app;
	}

	public static synchronized FirebaseMessaging getInstance() {
		FirebaseApp app = FirebaseApp.getInstance();
		FirebaseMessaging messaging = instances.get(app);
		if (messaging == null) {
			messaging = new FirebaseMessaging(app);
			instances.put(app, messaging);
		}
		return messaging;
	}

	public Task<String> getToken() {
		TaskCompletionSource<String> source = new TaskCompletionSource<>();
		initExecutor.execute(() -> {
			try {
				source.setResult(blockingGetToken());
			} catch (Exception e) {
				source.setException(e);
			}
		});
		return source.getTask();
	}

	/** The kept token, or a new one issued for the app's project and kept. */
	private synchronized String blockingGetToken() {
		SharedPreferences prefs = app.getApplicationContext().getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
		String key = "token|" + app.getOptions().getProjectId() + "|" + app.getOptions().getApplicationId();
		String token = prefs.getString(key, null);
		if (token == null) {
			token = app.getOptions().getProjectId() + ":" + UUID.randomUUID();
			if (!prefs.edit().putString(key, token).commit()) throw new IllegalStateException("token not kept");
		}
		return token;
	}
}
