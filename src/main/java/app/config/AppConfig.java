/*
 * Declares accessors for token, build id, environment, namespace, version and disabled state.
 */
package app.config;

public interface AppConfig {
	String appToken();

	String buildUuid();

	String environment();

	boolean isDisabled();

	String namespace();

	String versionName();
}
