// Stand-in for Google Play services' Task: completed once through its TaskCompletionSource;
// isSuccessful() tells success, getResult() gives the result, and each listener added with
// addOnCompleteListener() is called once, at once when the task is already complete.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
	private final List<OnCompleteListener<TResult>> listeners = new ArrayList<>();
	private boolean complete;
	private TResult result;
	private Exception exception;

	public synchronized boolean isSuccessful() {
		return complete && exception == null;
	}

	public synchronized TResult getResult() {
		return result;
	}

	public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
		synchronized (this) {
			if (!complete) {
				listeners.add(listener);
				return this;
			}
		}
		listener.onComplete(this);
		return this;
	}

	void complete(TResult result, Exception exception) {
		List<OnCompleteListener<TResult>> waiting;
		synchronized (this) {
			if (complete) throw new IllegalStateException("Task is already complete");
			complete = true;
			this.result = result;
			this.exception = exception;
			waiting = new ArrayList<>(listeners);
			listeners.clear();
		}
		for (OnCompleteListener<TResult> listener : waiting) listener.onComplete(this);
	}
}
