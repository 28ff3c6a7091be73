// Stand-in for Google Play services' TaskCompletionSource (lost short name i3.h_2): its task a is
// completed with b(result) or c(exception).
package i3;

import com.google.android.gms.tasks.Task;

public final class h_2 {
	public final Task a = new Task();

	public void b(Object result) {
		a.complete(result, null);
	}

	public void c(Exception exception) {
		a.complete(null, exception);
	}
}
