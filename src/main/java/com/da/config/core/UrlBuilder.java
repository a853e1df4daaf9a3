/*
 * Builds a GET URL by appending a Bundle's entries to a base path as an encoded query string.
 * Values are URL-encoded as UTF-8 and then adjusted to percent-style rules, while keys are
 * appended as given.
 */
package com.da.config.core;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Set;

public final class UrlBuilder {
    // URL-encodes a value, writing spaces as %20, '*' as %2A and keeping '~' unescaped
    private static String encodeParam(String value) {
        String encodeval = null;

        try {
            encodeval = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        StringBuffer b = new StringBuffer(encodeval.length());

        for(int i = 0; i < encodeval.length(); ++i) {
            char c = encodeval.charAt(i);
            String subs = null;
            // URLEncoder writes a space as + and leaves * alone, so "a b*" first becomes "a+b*"
            // and then "a%20b%2A".
            if (c == '+') {
                subs = "%20";
            } else if (c == '*') {
                subs = "%2A";
            } else if ('%' == c && i + 1 < encodeval.length() && '7' == encodeval.charAt(i + 1) && 'E' == encodeval.charAt(i + 2)) {
                subs = "~";
                ++i;
                ++i;
            }

            if (subs != null) {
                b.append(subs);
            } else {
                b.append(c);
            }
        }

        return b.toString();
    }

    public static URL buildUrl(String path, Bundle parameters) throws MalformedURLException {
        StringBuffer url = new StringBuffer();
        url.append(path);
        String key;
        Set<String> keys = parameters.keySet();
        Iterator<String> iterator = keys.iterator();
        // The ? is added only when the Bundle has at least one key, so an empty Bundle returns the
        // path unchanged.
        if (iterator.hasNext()) {
            url.append("?");
        }

        while (iterator.hasNext()) {
            key = iterator.next();
            url.append(key);
            url.append("=");
            String getval = parameters.getString(key);

            // A missing or non-string value leaves the key with an empty value, as in "key=".
            if (getval != null) {
                url.append(encodeParam(getval));
            }

            // Separators go only between pairs, so the URL never ends with &.
            if (iterator.hasNext()) {
                url.append("&");
            }
        }

        return new URL(url.toString());
    }
}
