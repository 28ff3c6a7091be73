// Stand-in for Firebase Cloud Messaging's RemoteMessage: the message bundle b as delivered and the
// data map c, left null until a reader fills it.
package com.google.firebase.messaging;

import android.os.Bundle;

import r.k_2;

public final class RemoteMessage {
	public final Bundle b;
	public k_2 c;

	public RemoteMessage(Bundle b) {
		this.b = b;
	}
}
