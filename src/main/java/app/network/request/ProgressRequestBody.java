/*
 * Uploads a file as an OkHttp request body by copying it to the sink in chunks. After each chunk
 * it tells an optional listener the running byte count, tagged with the request id. The length
 * comes from the file and the content type is the media type passed in.
 */
package app.network.request;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ProgressRequestBody extends RequestBody {
    public File file;
    public MediaType mediaType;
    public ProgressListener listener;
    public int requestId;

    public ProgressRequestBody(int requestId, MediaType mediaType, File file, ProgressListener listener) {
        this.requestId = requestId;
        this.mediaType = mediaType;
        this.file = file;
        this.listener = listener;
    }

    @Override
    public long contentLength() throws SecurityException {
        return file.length();
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public void writeTo(@NonNull BufferedSink sink) throws IOException {
        // Total is read once, before copying starts, so if the file's size changes during the
        // write, sum may never equal it and the last flag stays false.
        long total = this.contentLength();
        long sum = 0L;
        Source source = null;
        try {
            Buffer buf = new Buffer();
            long len;
            source = Okio.source(file);

            // Each read pulls up to 2048 bytes into buf, and write drains buf again. If every read
            // fills a whole chunk, a 5000-byte file reports 2048, 4096 and then 5000, with the
            // flag true only on the last report.
            while ((len = source.read(buf, 2048)) != -1) {
                sum += len;
                sink.write(buf, len);
                sink.flush();

                if (listener != null) {
                    listener.onProgress(total, sum, total == sum, requestId);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The exception is rethrown after printing so the failure still reaches OkHttp, and
            // finally closes the file source on every path.
            throw e;
        } finally {
            if (source != null) {
                source.close();
            }
        }
    }
}
