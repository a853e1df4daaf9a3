package com.da.config.core;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

final class IoUtils {

    static void closeStream(InputStream stream) {
        close(stream);
    }

    static void closeReader(Reader reader) {
        close(reader);
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
