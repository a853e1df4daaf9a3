/*
 * Closes streams, readers or any Closeable without throwing; null is ignored and an IOException
 * from close is swallowed. The two package helpers simply forward to closeQuietly.
 */
package com.da.config.core;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public final class IoUtils {

    static void closeStream(InputStream stream) {
        closeQuietly(stream);
    }

    static void closeReader(Reader reader) {
        closeQuietly(reader);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
