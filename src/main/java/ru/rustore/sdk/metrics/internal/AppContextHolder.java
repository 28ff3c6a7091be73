/*
 * Holds the Android Context, fixed at construction; EventUploader reads the package name from it.
 */
package ru.rustore.sdk.metrics.internal;

import android.content.Context;

public final class AppContextHolder {
    public final Context context;

    public AppContextHolder(Context context) {
        this.context = context;
    }
}
