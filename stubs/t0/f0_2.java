// Stand-in for an AndroidX DataStore holder under its lost short name: the files in use (d), keyed by
// absolute path, guarded by the lock e.
package t0;

import java.util.HashMap;
import java.util.Map;

public final class f0_2 {
	public static final Object e = new Object();
	public static final Map<String, Object> d = new HashMap<>();

	private f0_2() {
	}
}
