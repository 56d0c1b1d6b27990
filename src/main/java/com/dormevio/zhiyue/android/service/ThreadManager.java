package com.dormevio.zhiyue.android.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The thread pool that background work of the app shares.
 */
public class ThreadManager {
	private static final ThreadManager instance = new ThreadManager();

	private final ExecutorService cachedExecutorService = Executors.newCachedThreadPool();

	public static ThreadManager getInstance() {
		return instance;
	}

	public ExecutorService getCachedExecutorService() {
		return cachedExecutorService;
	}
}
