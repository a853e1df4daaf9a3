package com.example.search.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HttpClient {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /** Runs the task off the main thread. */
    public static void execute(Runnable task) {
        executor.execute(task);
    }
}
