/*
 * Runs a task on the shared thread pool, then calls the optional callback on that same worker
 * thread.
 */
package com.da.config.core;

public final class AsyncTaskRunner {
    static String tag = "AsynHttpRequest";

    public static void execute(Runnable task, CompletionCallback callback) {
        ThreadPool.execute(new CallbackRunnable(task, callback));
    }

}
