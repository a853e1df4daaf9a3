/*
 * Runs Runnables on one shared static ThreadPoolExecutor. Up to 5 core threads run tasks first, up
 * to 300 further tasks wait in the queue, and threads beyond the core, up to 50 in all, start only
 * once that queue is full, exiting after 5 idle seconds. With all 50 busy and the queue full, the
 * oldest queued task is dropped to make room for the new one.
 */
package com.midelor.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Simple ThreadPool.
 */
public final class ThreadPool {
    private static int corePoolSize = 5;
    private static int maximumPoolSize = 50;
    private static int keepAliveSeconds = 5;
    private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<>(300);
    private static ThreadFactory threadFactory = new NamedThreadFactory();
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveSeconds, TimeUnit.SECONDS, workQueue, threadFactory, new CustomDiscardPolicy());

    /**
     * Start running the given runnable.
     *
     * @param runnable The runnable need run.
     */
    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Behaves exactly as DiscardOldestPolicy: it removes the head of the queue and retries the new
     * task, or discards the new task once the executor is shut down.
     */
    static final class CustomDiscardPolicy extends ThreadPoolExecutor.DiscardOldestPolicy {

        @Override
        public final void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
            super.rejectedExecution(runnable, executor);
        }
    }

}
