/*
 * Compresses and decompresses whole byte arrays in memory in gzip format. Decompression copies the
 * data through a 2048-byte buffer and closes both streams quietly afterwards.
 */
package app.util.misc;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    public static void closeSilently(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void copyStream(@NonNull InputStream is, @NonNull OutputStream os) throws IOException {
        final byte[] buf = new byte[2048];
        int read;
        // Copies until end of stream in 2048-byte chunks; neither stream is closed here.
        while ((read = is.read(buf)) != -1) {
            os.write(buf, 0, read);
        }
    }

    public static byte[] gzip(byte[] prv) {
        byte[] ret;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gzos = null;
        try {
            gzos = new GZIPOutputStream(bos);
            gzos.write(prv);
            gzos.flush();
        } catch (IOException e) {
            // The IOException is only printed, and whatever bytes were written so far are still
            // returned below.
            e.printStackTrace();
        } finally {
            if (gzos != null) {
                try {
                    // Closing writes the gzip trailer, so bos is read only after this finally
                    // block.
                    gzos.close();
                } catch (IOException ignore) {
                }
            }
        }
        ret = bos.toByteArray();
        return ret;
    }

    /**
     * Unlike gzip, errors such as input that is not gzip propagate as IOException, and the streams
     * are still closed in finally.
     */
    public static byte[] gunzip(byte[] data) throws IOException {
        GZIPInputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = new GZIPInputStream(new ByteArrayInputStream(data));
            // The compressed length is only an initial capacity; the buffer grows as needed.
            out = new ByteArrayOutputStream(data.length);
            copyStream(in, out);
            out.flush();
            return out.toByteArray();
        } finally {
            closeSilently(out);
            closeSilently(in);
        }
    }
}
