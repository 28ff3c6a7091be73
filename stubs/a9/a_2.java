// Stand-in for a Firebase Messaging runnable (lost short name a9.a_2): job 4 fetches the token into
// the given TaskCompletionSource, or fails it.
package a9;

import com.google.firebase.messaging.FirebaseMessaging;

import i3.h_2;

public final class a_2 implements Runnable {
	private final FirebaseMessaging messaging;
	private final int job;
	private final h_2 source;

	public a_2(FirebaseMessaging messaging, int job, h_2 source) {
		this.messaging = messaging;
		this.job = job;
		this.source = source;
	}

	@Override
	public void run() {
		if (job != 4) {
			source.c(new UnsupportedOperationException("job " + job));
			return;
		}
		String token;
		try {
			token = messaging.blockingGetToken();
		} catch (Exception e) {
			source.c(e);
			return;
		}
		source.b(token);
	}
}
