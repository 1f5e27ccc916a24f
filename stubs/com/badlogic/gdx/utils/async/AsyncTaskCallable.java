// Stand-in for the Callable AsyncExecutor.submit wraps around a task. An error escaping the task is
// printed, since the Future that would hold it is never read.
package com.badlogic.gdx.utils.async;

import java.util.concurrent.Callable;
import com.badlogic.gdx.net.SendHttpRequestTask;

public final class AsyncTaskCallable implements Callable<Object> {
	private final SendHttpRequestTask task;

	public AsyncTaskCallable (SendHttpRequestTask task) {
		this.task = task;
	}

	@Override public Object call () throws Exception {
		try {
			return task.call();
		} catch (Throwable t) {
			t.printStackTrace();
			throw t;
		}
	}
}
