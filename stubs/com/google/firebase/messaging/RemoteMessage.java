// Stand-in for Firebase Cloud Messaging's RemoteMessage: the message bundle as delivered and the
// data map, left null until a reader fills it.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Map;

public final class RemoteMessage {
	public final Bundle bundle;
	public Map<String, String> data;

	public RemoteMessage(Bundle bundle) {
		this.bundle = bundle;
	}
}
