/*
 * Shared executor for background work: 5 core threads, up to 50 in total, extra idle threads
 * dropped after 5 seconds, and a bounded queue of 300 tasks.
 */
package com.da.config.core;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPool {
    private static int corePoolSize;
    private static int maxPoolSize;
    private static int keepAliveSeconds;
    private static BlockingQueue<Runnable> workQueue;
    private static ThreadFactory threadFactory;
    private static ThreadPoolExecutor executor;
    static {
        corePoolSize = 5;
        maxPoolSize = 50;
        keepAliveSeconds = 5;
        // Threads beyond the core five are created only once these 300 slots are full; after that,
        // with 50 threads busy, the oldest queued task is discarded to admit the new one.
        workQueue = new ArrayBlockingQueue(300);
        threadFactory = new NamedThreadFactory();
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds, TimeUnit.SECONDS, workQueue, threadFactory, new ThreadPool.DiscardOldestHandler());
    }

    public static void execute(Runnable task) {
        executor.execute(task);
    }

    static final class DiscardOldestHandler extends ThreadPoolExecutor.DiscardOldestPolicy {
        public final void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
            super.rejectedExecution(r, e);
        }
    }


}
