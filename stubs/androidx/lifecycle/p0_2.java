// Stand-in for AndroidX lifecycle's saved-state support under its lost short name: e gives each owner
// one holder of its saved values, made on first use.
package androidx.lifecycle;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class p0_2 {
	private static final Map<f1_2, Map<String, Object>> holders = new WeakHashMap<>();

	private p0_2() {
	}

	public static synchronized Map<String, Object> e(f1_2 owner) {
		return holders.computeIfAbsent(owner, o -> new HashMap<>());
	}
}
