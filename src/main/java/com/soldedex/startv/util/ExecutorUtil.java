/*
 * Runs background tasks on a shared pool of three threads.
 */
package com.soldedex.startv.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorUtil {

	static final int threadLength = 3;
	private static ExecutorService executor = Executors.newFixedThreadPool(threadLength);

	public static synchronized void execute(Runnable runnable) {
		if (executor != null) {
			executor.execute(runnable);
		}
	}

	/**
	 * Interrupts running tasks and drops queued ones. The pool is not replaced, so later execute
	 * calls are rejected.
	 */
	public static synchronized void shutdown() {
		if (executor != null) {
			executor.shutdownNow();
		}
	}
}
