// Stand-in for Google Play services' TaskCompletionSource: its task is completed with setResult or
// setException.
package com.google.android.gms.tasks;

public final class TaskCompletionSource<TResult> {
	private final Task<TResult> task = new Task<>();

	public Task<TResult> getTask() {
		return task;
	}

	public void setResult(TResult result) {
		task.complete(result, null);
	}

	public void setException(Exception exception) {
		task.complete(null, exception);
	}
}
