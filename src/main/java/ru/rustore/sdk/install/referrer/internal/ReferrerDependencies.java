/*
 * Groups an Android Context with a ReferrerConfig, which is held in the field named store.
 */
package ru.rustore.sdk.install.referrer.internal;

import android.content.Context;

import referrer.ReferrerConfig;

public final class ReferrerDependencies {
    public final Context context;
    public final ReferrerConfig store;

    public ReferrerDependencies(
            Context context,
            ReferrerConfig store
    ) {
        this.context = context;
        this.store = store;
    }
}
