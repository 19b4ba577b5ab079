/*
 * Lazily creates one shared thread pool and runs submitted tasks on it. execute builds the pool on
 * first use, and shutDown stops it from accepting new work.
 */
package com.galtetec.lrsmallsdk.utils;

import android.support.annotation.NonNull;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AdThreadPoolExecutor {
	private static volatile AdThreadPoolExecutor adThreadPoolExecutor = null;
	private ArrayBlockingQueue<Runnable> arrayQueue;
	private AdThreadFactory threadFactory;
	private ThreadPoolExecutor pool;
	public static final int CORE_SIZE = 4;
	public static final int MAX_SIZE = 10;


	public static AdThreadPoolExecutor getInstance() {
		if (adThreadPoolExecutor == null) {
			synchronized (AdThreadPoolExecutor.class) {
				if (adThreadPoolExecutor == null) {
					adThreadPoolExecutor = new AdThreadPoolExecutor();
				}
			}
		}
		return adThreadPoolExecutor;
	}

	public void init() {
		// Up to 4 threads start before tasks wait in this queue. Once 8 are waiting, new threads
		// are added up to 10, after which the executor's default policy rejects further tasks.
		arrayQueue = new ArrayBlockingQueue<Runnable>(8);
		threadFactory = new AdThreadFactory();

		pool = new ThreadPoolExecutor(CORE_SIZE,
				MAX_SIZE,
				1, TimeUnit.SECONDS,
				arrayQueue,
				threadFactory);
		// Idle threads, core ones included, end after 1 second, so an unused pool holds no
		// threads.
		pool.allowCoreThreadTimeOut(true);
	}

	public static class AdThreadFactory implements ThreadFactory {


		@Override
		public Thread newThread(@NonNull Runnable r) {
			Thread thread = new Thread(r);
			String threadName = thread.getName();
			// A default name such as Thread-5 becomes ad_Thread-5.
			threadName = "ad_" + threadName;
			thread.setName(threadName);
			return thread;
		}
	}

	public void execute(Runnable runnable) {
		if (pool == null) {
			init();
		}
		pool.execute(runnable);
	}

	public void shutDown() {
		if (pool != null) {
			pool.shutdown();
		}
	}
}
