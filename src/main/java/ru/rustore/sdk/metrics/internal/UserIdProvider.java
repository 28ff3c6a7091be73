/*
 * Returns a per-install user id kept in shared preferences under USER_ID_KEY. The first time none
 * is found, it creates and stores a random UUID.
 */
package ru.rustore.sdk.metrics.internal;

import android.content.SharedPreferences;

import java.util.UUID;

public final class UserIdProvider {
    /**
     * The lock is static, so every instance shares it.
     */
    public static final Object lock = new Object();
    public final SharedPrefsStorage preferencesProvider;

    public UserIdProvider(
            SharedPrefsStorage preferencesProvider,
            ClientInfoProvider clientInfoProvider
    ) {
        this.preferencesProvider = preferencesProvider;
    }

    public final String getUserId() {
        // Fast path: a stored id is returned without locking.
        String userId = preferencesProvider.preferences.getValue().getString("USER_ID_KEY", null);
        if (userId == null) {
            // Double-checked under the lock so only one id is ever generated.
            synchronized (lock) {
                String storedId = preferencesProvider.preferences.getValue().getString("USER_ID_KEY", null);
                // Another thread may have stored an id since the first read.
                if (storedId != null) userId = storedId;
                if (userId == null) {
                    userId = UUID.randomUUID().toString();
                    SharedPreferences.Editor edit = preferencesProvider.preferences.getValue().edit();
                    edit.putString("USER_ID_KEY", userId);
                    // apply updates the in-memory preferences at once and writes to disk
                    // asynchronously, so later reads in this process see the id.
                    edit.apply();
                }
            }
        }
        return userId;
    }
}
