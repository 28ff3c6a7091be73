// Stand-in for the push SDK's received message: its data bundle b.
package com.vk.push.common.messaging;

import android.os.Bundle;

public final class RemoteMessage {
	public final Bundle b;

	public RemoteMessage(Bundle b) {
		this.b = b;
	}
}
