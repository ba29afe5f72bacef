/*
 * Runs submitted tasks on one shared pool of five threads, created eagerly when the class loads.
 * When all five threads are busy, further tasks wait in the pool's unbounded queue.
 */
package com.mivilia.infant.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求线程池（单例）
 */
public class ThreadPoolManager {

	private static ThreadPoolManager instance = new ThreadPoolManager();
	private ExecutorService pool = Executors.newFixedThreadPool(5);

	private ThreadPoolManager() {
	}

	public static ThreadPoolManager getInstance() {
		return instance;
	}

	/**
	 * 添加任务到线程池
	 */
	public void addTask(Runnable task) {
		// Returns at once, and the task runs later on a pool thread, never on the caller's thread.
		pool.execute(task);
	}
}
