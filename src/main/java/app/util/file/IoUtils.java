/*
 * closeQuietly closes the stream and swallows any IOException, and a null argument does nothing.
 * close and closeStream only forward to it, so all three behave the same.
 */
package app.util.file;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closing streams without letting a failed close escape.
 */
public final class IoUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeStream(Closeable closeable) {
        closeQuietly(closeable);
    }
}
