// Stand-in for androidx.collection's SimpleArrayMap (lost short name r.k_2), the map type of
// RemoteMessage's data; java.util.HashMap does the work.
package r;

import java.util.HashMap;

public class k_2 extends HashMap<String, String> {
}
