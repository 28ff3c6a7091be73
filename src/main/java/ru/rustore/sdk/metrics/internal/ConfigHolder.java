/*
 * Has only a constructor taking a ConfigSource and keeps no fields.
 */
package ru.rustore.sdk.metrics.internal;

public final class ConfigHolder {
    public ConfigHolder(ConfigSource configSource) {
    }
}
