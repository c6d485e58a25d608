package com.so.adtrack;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {

	private static int corePoolSize;
	private static int maxPoolSize;
	private static int keepAliveTime;
	private static BlockingQueue workQueue;
	private static ThreadFactory threadFactory;
	private static ThreadPoolExecutor executor;
	
	static {
		

		corePoolSize = 5;
		maxPoolSize = 100;
		keepAliveTime = 10000;
		workQueue = new ArrayBlockingQueue(10);
		threadFactory = new NamedThreadFactory();
		// Five core threads, then a queue of 10, then up to 100 threads. Extra threads exit after
		// 10,000 idle seconds. Beyond that load, execute throws RejectedExecutionException.
		executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue, threadFactory);
	}
	
	public static void execute(Runnable task) {
		executor.execute(task);
	}
}
