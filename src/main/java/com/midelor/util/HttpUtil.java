/*
 * Performs a blocking HTTP GET. It appends a query string built from each key in the Bundle,
 * connects with 30-second connect and read timeouts and no-cache headers, then returns the
 * response body read line by line as one string. readLine strips line terminators, so the lines of
 * a multi-line body are joined with no separator. Connection and read failures propagate as
 * IOException, while the finally block closes both streams.
 */
package com.midelor.util;

import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

public final class HttpUtil {

    public static String get(String url, Bundle params) throws IOException {
        return doGet(url, params);
    }

    private static String doGet(String url, Bundle params) throws IOException {
        InputStream inputstream = null;
        BufferedReader reader = null;
        try {
            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.append(url);
            // params must be non-null. Keys follow the Bundle's unspecified iteration order and
            // are appended unencoded; only values pass through UrlEncoder. For example {a:"x y"}
            // gives url?a=x%20y. An empty Bundle leaves the URL without a '?'.
            Iterator<String> iterator = params.keySet().iterator();
            if (iterator.hasNext()) {
                stringbuffer.append("?");
            }
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                String key = iterator.next();
                stringbuffer.append(key).append("=");
                String value = params.getString(key);
                // getString returns null for a non-String value, which yields "key=" with an empty
                // value.
                if (value != null) {
                    stringbuffer.append(UrlEncoder.encode(value));
                }
                if (iterator.hasNext()) {
                    stringbuffer.append("&");
                }
            } while (true);
            HttpURLConnection connection = (HttpURLConnection) new URL(stringbuffer.toString()).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.addRequestProperty("Cache-Control", "no-cache,max-age=0");
            connection.addRequestProperty("Pragma", "no-cache");
            connection.setRequestMethod("GET");
            connection.connect();
            // For an HTTP status of 400 or above, this throws instead of returning the error body.
            inputstream = connection.getInputStream();
            String result;
            if (inputstream != null) {
                reader = new BufferedReader(new InputStreamReader(inputstream, "UTF-8"));
                StringBuffer response = new StringBuffer();
                do {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    response.append(line);
                } while (true);
                result = response.toString();
            } else {
                result = "";
            }
            return result;
        } finally {
            IoUtils.closeQuietly(inputstream);
            IoUtils.closeQuietly(reader);
        }
    }
}
