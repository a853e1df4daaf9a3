/*
 * Runs HTTP calls on a shared thread pool. request builds a GET url from a Bundle of params and
 * hands the decoded body, or the IOException, to a Callback on the worker thread, so UI work must
 * be posted back by the caller. report POSTs the params as a form and logs any failure. Both use
 * open() for 10 s timeouts and encode() for the query.
 */
package com.example.search.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class HttpClient {

    /**
     * Creates threads on demand and reuses idle ones; shared by every request, report and execute
     * call.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /** The reply of a request, delivered on a background thread. */
    public interface Callback {
        void onSuccess(String body);

        void onFailure(IOException e);
    }

    /** Runs the task off the main thread. */
    public static void execute(Runnable task) {
        executor.execute(task);
    }

    /** GETs the url with the params as its query, off the main thread; a malformed url throws at once. */
    public static void request(Context context, Callback callback, String url, Bundle params) throws IOException {
        // The params are read here, on the caller's thread, before the task is queued.
        String query = encode(params);
        // A malformed url throws MalformedURLException, an IOException, from this call, before any
        // task is queued.
        URL target = new URL(query.isEmpty() ? url : url + "?" + query);
        execute(() -> {
            try {
                HttpURLConnection connection = open(target);
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    in.transferTo(out);
                    // The whole body is buffered, then decoded as UTF-8; onSuccess runs on the
                    // pool thread.
                    callback.onSuccess(out.toString("UTF-8"));
                }
            } catch (IOException e) {
                // Connect and read errors, and the IOException getInputStream throws for error
                // statuses such as 404, all reach onFailure.
                callback.onFailure(e);
            }
        });
    }

    /** POSTs the params as a form, off the main thread; the reply and failures are ignored. */
    public static void report(String url, Bundle params) {
        execute(() -> {
            try {
                HttpURLConnection connection = open(new URL(url));
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(encode(params).getBytes(StandardCharsets.UTF_8));
                }
                // Reading the status code makes the request complete; the reply body is never
                // read.
                connection.getResponseCode();
                connection.disconnect();
            } catch (IOException e) {
                Log.w("HttpClient", "report failed: " + e);
            }
        });
    }

    private static HttpURLConnection open(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Connect and read each time out after 10,000 ms (10 s).
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        return connection;
    }

    private static String encode(Bundle params) {
        StringBuilder query = new StringBuilder();
        for (String key : params.keySet()) {
            // For example, q = "a b" and n = 2 give q=a+b&n=2; pairs follow the Bundle's key
            // order, and the separator goes only between pairs.
            query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(key, StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(String.valueOf(params.get(key)), StandardCharsets.UTF_8));
        }
        return query.toString();
    }
}
