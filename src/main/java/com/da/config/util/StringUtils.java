/*
 * Turns a byte array into text, always decoding it as UTF-8.
 */
package com.da.config.util;

import java.nio.charset.StandardCharsets;

public final class StringUtils {

    public static String fromBytes(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }
}
