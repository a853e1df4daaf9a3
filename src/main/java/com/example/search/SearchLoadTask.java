package com.example.search;

import android.os.Handler;

import com.example.search.utils.HttpClient;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Takes the current time off the main thread for the news ages, then signals the handler. */
final class SearchLoadTask {
    private final Handler handler;
    private volatile String currentTime;

    SearchLoadTask(Handler handler) {
        this.handler = handler;
    }

    void execute() {
        HttpClient.execute(() -> {
            currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            handler.sendEmptyMessage(0);
        });
    }

    String getCurrentTime() {
        return currentTime;
    }
}
