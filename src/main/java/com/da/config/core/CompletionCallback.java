/*
 * Notified once a task queued through AsyncTaskRunner has finished running.
 */
package com.da.config.core;

public interface CompletionCallback {
    void onComplete();
}
