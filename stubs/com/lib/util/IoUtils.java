package com.lib.util;

import java.io.Closeable;
import java.io.IOException;

/** Stand-in for the maker's in-house I/O helpers (com.lib.util), which can't be had. */
public final class IoUtils {

    /** Closes the stream or reader, if any, and ignores a failure to close. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
