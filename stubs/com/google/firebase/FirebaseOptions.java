// Stand-in for Firebase's FirebaseOptions: keeps the values its Builder is given; the API key and
// application ID must not be empty.
package com.google.firebase;

public final class FirebaseOptions {
	private final String applicationId;
	private final String apiKey;
	private final String storageBucket;
	private final String projectId;

	private FirebaseOptions(String applicationId, String apiKey, String storageBucket, String projectId) {
		this.applicationId = applicationId;
		this.apiKey = apiKey;
		this.storageBucket = storageBucket;
		this.projectId = projectId;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public String getStorageBucket() {
		return storageBucket;
	}

	public String getProjectId() {
		return projectId;
	}

	public static final class Builder {
		private String applicationId;
		private String apiKey;
		private String storageBucket;
		private String projectId;

		public Builder setApiKey(String apiKey) {
			this.apiKey = checkNotEmpty(apiKey, "ApiKey must be set.");
			return this;
		}

		public Builder setApplicationId(String applicationId) {
			this.applicationId = checkNotEmpty(applicationId, "ApplicationId must be set.");
			return this;
		}

		public Builder setStorageBucket(String storageBucket) {
			this.storageBucket = storageBucket;
			return this;
		}

		public Builder setProjectId(String projectId) {
			this.projectId = projectId;
			return this;
		}

		/**
		 * Builds even when setApplicationId was never called, unlike Firebase, whose build()
		 * throws IllegalStateException without an application ID.
		 */
		public FirebaseOptions build() {
			return new FirebaseOptions(applicationId, apiKey, storageBucket, projectId);
		}

		private static String checkNotEmpty(String value, String message) {
			if (value == null || value.isEmpty()) throw new IllegalArgumentException(message);
			return value;
		}
	}
}
