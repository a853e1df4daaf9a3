/*
 * Closes a Closeable, ignoring a null one and swallowing any IOException thrown by close.
 */
package com.midelor.util;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
