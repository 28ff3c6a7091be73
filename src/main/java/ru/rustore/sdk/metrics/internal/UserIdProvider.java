package ru.rustore.sdk.metrics.internal;

import android.content.SharedPreferences;

import java.util.UUID;

public final class UserIdProvider {
    /**
     * Static, so every instance shares one lock and only one id gets created across them.
     */
    public static final Object lock = new Object();
    public final SharedPrefsStorage preferencesProvider;

    public UserIdProvider(
            SharedPrefsStorage preferencesProvider,
            ClientInfoProvider clientInfoProvider
    ) {
        this.preferencesProvider = preferencesProvider;
    }

    /**
     * Returns the stored id. On first use it creates and saves a random UUID, and later calls
     * return that same value.
     */
    public final String getUserId() {
        SharedPreferences value = (SharedPreferences) preferencesProvider.preferences.getValue();
        String string = value.getString("USER_ID_KEY", null);
        if (string == null) {
            string = null;
        }
        if (string == null) {
            // Double-checked under the lock so only one id is ever generated.
            synchronized (lock) {
                SharedPreferences value2 = (SharedPreferences) preferencesProvider.preferences.getValue();
                String string2 = value2.getString("USER_ID_KEY", null);
                if (string2 != null) string = string2;
                if (string == null) {
                    String string3 = UUID.randomUUID().toString();
                    string = string3;
                    SharedPreferences value3 = (SharedPreferences) preferencesProvider.preferences.getValue();
                    SharedPreferences.Editor edit = value3.edit();
                    edit.putString("USER_ID_KEY", string);
                    // apply updates the in-memory preferences at once, so a re-read under the lock
                    // already sees the new id.
                    edit.apply();
                }
            }
        }
        return string;
    }
}
