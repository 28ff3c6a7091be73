// Stand-in for Firebase's FirebaseApp (lost short name f4.g_2): f sets up the default app once with
// its context and options, b returns it; k holds the apps by name, guarded by the lock j.
package f4;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class g_2 {
	private static final String DEFAULT = "[DEFAULT]";
	public static final Object j = new Object();
	public static final Map<String, g_2> k = new HashMap<>();

	public final Context context;
	public final i options;

	private g_2(Context context, i options) {
		this.context = context;
		this.options = options;
	}

	public static g_2 b() {
		synchronized (j) {
			g_2 app = k.get(DEFAULT);
			if (app == null) throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
			return app;
		}
	}

	public static g_2 f(Context context, i options) {
		synchronized (j) {
			if (k.containsKey(DEFAULT)) throw new IllegalStateException("FirebaseApp " + DEFAULT + " already exists");
			g_2 app = new g_2(context, options);
			k.put(DEFAULT, app);
			return app;
		}
	}
}
