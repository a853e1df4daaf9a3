/*
 * Performs HTTP GET requests on URLs built by UrlBuilder and returns the body as raw bytes or as a
 * UTF-8 string. Both readers share openStream, which sets 30-second connect and read timeouts and
 * asks for an uncached response. Both close the stream in a finally block. Connection failures and
 * error statuses surface as IOException from getInputStream.
 */
package com.da.config.core;

import android.os.Bundle;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpRequest {
    public static String fetchString(String url, Bundle params) throws IOException {
        return readString(url, params);
    }
    public static byte[] fetchBytes(String url, Bundle params) throws IOException {
        return readBytes(url, params);
    }
    private static byte[] readBytes(String url, Bundle params) throws IOException {
        InputStream is = null;

        byte[] result;
        try {
            is = openStream(url, params);
            if (is == null) {
                result = null;
                return result;
            }

            byte[] data = new byte[8192];
            int count = -1;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // Reads in 8 KB chunks until read returns -1 at the end of the stream.
            while((count = is.read(data, 0, 8192)) > 0) {
                baos.write(data, 0, count);
            }

            result = baos.toByteArray();
        } finally {
            IoUtils.closeStream(is);
        }

        return result;
    }

    private static String readString(String url, Bundle params) throws IOException {
        InputStream is = null;
        BufferedReader reader = null;
        String result = "";

        try {
            is = openStream(url, params);
            // A null stream gives the empty string, while readBytes gives null in the same case.
            if (is == null) {
                return result;
            }

            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuffer sb = new StringBuffer();

            String line;
            // readLine drops line breaks, so a multi-line body comes back joined with no
            // separators.
            while((line = reader.readLine()) != null) {
                sb.append(line);
            }

            result = sb.toString();
        } finally {
            IoUtils.closeStream(is);
            IoUtils.closeReader(reader);
        }


        return result;
    }

    private static InputStream openStream(String url, Bundle params) throws IOException {
        URL realUrl = UrlBuilder.buildUrl(url, params);
        HttpURLConnection connection = (HttpURLConnection) realUrl.openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        connection.addRequestProperty("Cache-Control", "no-cache,max-age=0");
        connection.addRequestProperty("Pragma", "no-cache");
        connection.setRequestMethod("GET");
        connection.connect();
        return connection.getInputStream();
    }
}
