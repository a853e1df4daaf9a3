/*
 * Post-processes java.net.URLEncoder output for the query values that HttpUtil builds.
 */
package com.midelor.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UrlEncoder {

    /**
     * URL-encodes the value as UTF-8, writing '*' as %2A, spaces as %20 and keeping '~' unescaped.
     */
    public static String encode(String value) {
        try {
            value = URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            value = null;
        }
        // Walks the form-encoded string once: "a b*~" comes from URLEncoder as "a+b*%7E" and
        // becomes "a%20b%2A~" here.
        StringBuffer stringbuffer = new StringBuffer(value.length());
        int i = 0;
        while (i < value.length()) {
            char ch = value.charAt(i);
            if (ch == '*') {
                stringbuffer.append("%2A");
            } else {
                // URLEncoder writes a literal '+' as %2B, so any '+' seen here stands for a space.
                if (ch != '+') {
                    // Only the uppercase "%7E", which URLEncoder emits, is matched; i skips its
                    // two hex digits, and the i++ below steps past the '%' triple.
                    if (ch == '%' && i + 1 < value.length() && value.charAt(i + 1) == '7' && value.charAt(i + 2) == 'E') {
                        stringbuffer.append('~');
                        i += 2;
                    } else {
                        stringbuffer.append(ch);
                    }
                } else {
                    stringbuffer.append("%20");
                }
                i++;
                continue;
            }
            i++;
        }
        return stringbuffer.toString();
    }

}
