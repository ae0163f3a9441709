package com.belvolor.stock.activity.net.Access;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one pool that runs the asynchronous requests (BaseRequest).
 */
public class DefaultThreadPool {
	private static DefaultThreadPool instance;
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public static synchronized DefaultThreadPool getInstance() {
		if (instance == null) {
			instance = new DefaultThreadPool();
		}
		return instance;
	}

	public void execute(Runnable request) {
		executor.execute(request);
	}
}
