/*
 * Wraps a task so that the callback, when not null, runs right after it on the same thread.
 */
package com.da.config.core;

 final class CallbackRunnable implements Runnable {
    private final Runnable task;
    private final CompletionCallback callback;

    CallbackRunnable(Runnable task, CompletionCallback callback) {
        this.task = task;
        this.callback = callback;
    }

    public final void run() {
        // If the task throws, the callback is skipped.
        this.task.run();
        if (this.callback != null) {
            this.callback.onComplete();
        }

    }
}
