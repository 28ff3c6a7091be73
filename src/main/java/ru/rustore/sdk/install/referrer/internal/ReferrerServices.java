/*
 * Groups an Android Context with ReferrerSettings, which is held in the field named provider.
 */
package ru.rustore.sdk.install.referrer.internal;

import android.content.Context;

public final class ReferrerServices {
    public final Context context;
    public final ReferrerSettings provider;

    public ReferrerServices(
            Context context,
            ReferrerSettings provider
    ) {
        this.context = context;
        this.provider = provider;
    }
}
