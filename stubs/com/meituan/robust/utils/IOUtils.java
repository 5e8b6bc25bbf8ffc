/*
 * Stand-in for Robust's utils.IOUtils (the hot-fix library is not served): closes a stream and
 * ignores the failure.
 */
package com.meituan.robust.utils;

import java.io.Closeable;

public final class IOUtils {
    private IOUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable ignored) {
        }
    }
}
