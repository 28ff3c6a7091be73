// Stand-in for the Tracer crash reporter's lite entry: its configuration.
package ru.ok.tracer.lite.crash.report;

public final class TracerCrashReportLite {
	private final Object configuration;

	public TracerCrashReportLite(Object configuration) {
		this.configuration = configuration;
	}

	public Object getConfiguration() {
		return configuration;
	}
}
