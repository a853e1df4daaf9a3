/*
 * Creates ThreadPool's worker threads, naming them with a counter that starts at 0, e.g.
 * "myThreadPool thread:0", then "myThreadPool thread:1"; the AtomicInteger keeps the numbers
 * distinct when threads are created concurrently.
 */
package com.midelor.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * ThreadFactory which creates a named thread.
 */
final class NamedThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCount = new AtomicInteger();

    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "myThreadPool" + " thread:" + threadCount.getAndIncrement());
        new StringBuilder("新建线程").append(thread.getName());
        return thread;
    }
}
