// Stand-in for Google Play services' Task: completed once through its TaskCompletionSource (i3.h_2);
// h() tells success, f() gives the result, and each listener added with a() is called once, at
// once when the task is already complete.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task {
	private final List<OnCompleteListener> listeners = new ArrayList<>();
	private boolean complete;
	private Object result;
	private Exception exception;

	public synchronized boolean h() {
		return complete && exception == null;
	}

	public synchronized Object f() {
		return result;
	}

	public Task a(OnCompleteListener listener) {
		synchronized (this) {
			if (!complete) {
				listeners.add(listener);
				return this;
			}
		}
		listener.onComplete(this);
		return this;
	}

	public void complete(Object result, Exception exception) {
		List<OnCompleteListener> waiting;
		synchronized (this) {
			if (complete) throw new IllegalStateException("Task is already complete");
			complete = true;
			this.result = result;
			this.exception = exception;
			waiting = new ArrayList<>(listeners);
			listeners.clear();
		}
		for (OnCompleteListener listener : waiting) listener.onComplete(this);
	}
}
