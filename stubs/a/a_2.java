// Stand-in for a push core library helper (lost short name a.a_2): k gives the component of the
// first service in a package that handles an action, or null.
package a;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import java.util.List;

public final class a_2 {
	private a_2() {
	}

	public static ComponentName k(Context context, String packageName, String action) {
		List<ResolveInfo> found = context.getPackageManager()
				.queryIntentServices(new Intent(action).setPackage(packageName), 0);
		if (found == null || found.isEmpty()) return null;
		ServiceInfo service = found.get(0).serviceInfo;
		return new ComponentName(service.packageName, service.name);
	}
}
