// Stand-in for Firebase's FirebaseApp: initializeApp sets up the default app once with its context
// and options, getInstance returns it and getApps lists the apps set up.
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseApp {
	private static final String DEFAULT = "[DEFAULT]";
	private static final Object LOCK = new Object();
	private static final Map<String, FirebaseApp> INSTANCES = new HashMap<>();

	private final Context applicationContext;
	private final FirebaseOptions options;

	private FirebaseApp(Context applicationContext, FirebaseOptions options) {
		this.applicationContext = applicationContext;
		this.options = options;
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	public FirebaseOptions getOptions() {
		return options;
	}

	public static List<FirebaseApp> getApps(Context context) {
		synchronized (LOCK) {
			return new ArrayList<>(INSTANCES.values());
		}
	}

	public static FirebaseApp getInstance() {
		synchronized (LOCK) {
			FirebaseApp app = INSTANCES.get(DEFAULT);
			if (app == null) throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
			return app;
		}
	}

	public static FirebaseApp initializeApp(Context context, FirebaseOptions options) {
		synchronized (LOCK) {
			if (INSTANCES.containsKey(DEFAULT)) throw new IllegalStateException("FirebaseApp " + DEFAULT + " already exists");
			// Keeps the context as passed, unlike Firebase, which keeps
			// context.getApplicationContext() unless that is null.
			FirebaseApp app = new FirebaseApp(context, options);
			INSTANCES.put(DEFAULT, app);
			return app;
		}
	}
}
