// Stand-in for Firebase's FirebaseOptions (lost short name f4.i): keeps the values it is given.
package f4;

public final class i {
	public final String applicationId;
	public final String apiKey;
	public final String databaseUrl;
	public final String gaTrackingId;
	public final String storageBucket;
	public final String gcmSenderId;
	public final String projectId;

	public i(String applicationId, String apiKey, String databaseUrl, String gaTrackingId,
			String storageBucket, String gcmSenderId, String projectId) {
		this.applicationId = applicationId;
		this.apiKey = apiKey;
		this.databaseUrl = databaseUrl;
		this.gaTrackingId = gaTrackingId;
		this.storageBucket = storageBucket;
		this.gcmSenderId = gcmSenderId;
		this.projectId = projectId;
	}
}
