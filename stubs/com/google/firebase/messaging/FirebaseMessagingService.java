// Stand-in for Firebase Cloud Messaging's service base class: an intent delivered to the app's
// MESSAGING_EVENT service reaches onNewToken (action NEW_TOKEN, extra "token") or, with its extras
// as the message bundle, onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {
	public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

	public void onMessageReceived(RemoteMessage message) {
	}

	public void onNewToken(String token) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
				onNewToken(intent.getStringExtra("token"));
			} else {
				Bundle extras = intent.getExtras();
				onMessageReceived(new RemoteMessage(extras == null ? new Bundle() : extras));
			}
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
