// Stand-in for kotlinx-serialization's internal object serializer: its annotations a.
package ra;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.List;

public final class z0_2 {
	public List<Annotation> a = Collections.emptyList();
}
