package ru.rustore.sdk.metrics.internal;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public final class PackageInfoUtils {
    public static final PackageInfo getPackageInfo(PackageManager packageManager, String packageName)
            throws PackageManager.NameNotFoundException {
        // From API 33 the flags come from u_2.f(); below that no flags are requested. An unknown
        // package throws NameNotFoundException.
        if (Build.VERSION.SDK_INT >= 33) {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    packageName,
                    androidx.activity.u_2.f()
            );
            return packageInfo;
        }
        PackageInfo packageInfo2 = packageManager.getPackageInfo(packageName, 0);
        return packageInfo2;
    }
}
