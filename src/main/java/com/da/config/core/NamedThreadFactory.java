/*
 * Names each pool thread with a shared prefix and a counter that starts at 0, so threads are
 * numbered in creation order.
 */
package com.da.config.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCount = new AtomicInteger();
    public final Thread newThread(Runnable worker) {
        Thread thread = new Thread(worker, "mix ThreadPool thread:" + this.threadCount.getAndIncrement());
        new StringBuilder("新建线程").append(thread.getName());
        return thread;
    }
}
