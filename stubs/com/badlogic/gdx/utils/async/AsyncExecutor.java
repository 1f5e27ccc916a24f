// Stand-in for libGDX's AsyncExecutor: a pool of daemon threads.
package com.badlogic.gdx.utils.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncExecutor {
	public final ExecutorService executor;

	public AsyncExecutor (int maxConcurrent) {
		executor = Executors.newFixedThreadPool(maxConcurrent, runnable -> {
			Thread thread = new Thread(runnable, "AsyncExecutor");
			thread.setDaemon(true);
			return thread;
		});
	}
}
