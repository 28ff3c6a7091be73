// Stand-in for Unity's engine class (the game's host): UnitySendMessage logs what the plug-ins send
// to the game and keeps the last messages so that a host or test can see them.
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class UnityPlayer {
	/** Each message sent, as "object|method|message", oldest first. */
	public static final List<String> sent = new ArrayList<>();

	private UnityPlayer() {
	}

	public static synchronized void UnitySendMessage(String object, String method, String message) {
		Log.i("UnityPlayer", "UnitySendMessage " + object + "." + method + "(" + message + ")");
		sent.add(object + "|" + method + "|" + message);
	}
}
