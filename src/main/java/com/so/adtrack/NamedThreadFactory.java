package com.so.adtrack;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory {
	
	private final AtomicInteger threadNumber;
	
	NamedThreadFactory() {
		this.threadNumber = new AtomicInteger();
	}

	@Override
	public final Thread newThread(Runnable r) {

		// Numbering starts at 0 and rises by one per thread, so the names show how many threads
		// the pool has created.
		return new Thread(r, "myThreadPool thread:" + threadNumber.getAndIncrement());
	}

}
