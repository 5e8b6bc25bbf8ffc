/*
 * Exposes decrypted plaintext from a response body whose remaining bytes are a series of
 * length-prefixed encoded chunks. source() lazily builds a single buffered DecryptingSource over
 * the upstream source and returns that same object on later calls. Each read pulls whole chunks,
 * decodes them with the CryptoFactory body decoder, RC4-decrypts them with the key, writes as many
 * bytes as were asked for, and keeps any surplus for the next read.
 */
package app.crypto;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;

import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

import app.log.IkLog;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.Okio;
import okio.Source;
import okio.Timeout;

public class DecryptedResponseBody extends ResponseBody {
    public static final int HEADER_LENGTH = 4;

    /**
     * Set once under the lock, so every caller of source() shares one stream and its read
     * position.
     */
    public volatile BufferedSource cachedSource = null;

    public final ResponseBody upstream;
    public final byte[] key;

    public DecryptedResponseBody(@NonNull ResponseBody responseBody, @NonNull byte[] key) {
        this.upstream = responseBody;
        this.key = key;
    }

    @Override
    public synchronized long contentLength() {
        // The decrypted length is unknown until all chunks are read, so -1 reports it as unknown.
        return -1;
    }

    @Override
    public MediaType contentType() {
        return upstream.contentType();
    }

    @Override
    public synchronized BufferedSource source() {
        if (null != cachedSource) {
            return cachedSource;
        }

        cachedSource = Okio.buffer(new DecryptingSource(upstream.source(), key));
        return cachedSource;
    }

    public static class DecryptingSource implements Source {
        public final BufferedSource upstream;
        public final byte[] key;
        public final CryptoFactory.CryptoCipher cipher;

        /**
         * Decrypted bytes from the last chunk that did not fit into the previous read; null when
         * nothing is pending.
         */
        @GuardedBy("this")
        public byte[] buffer;
        /**
         * Running total of plaintext bytes handed out by read().
         */
        public int bytesRead;

        public DecryptingSource(BufferedSource responseSource, byte[] key) {
            this.upstream = responseSource;
            this.key = key;
            this.cipher = CryptoFactory.getBodyDecoder();
            this.buffer = null;
            this.bytesRead = 0;
        }

        // A chunk is a 4-byte big-endian length followed by that many encoded bytes.
        @NonNull
        private synchronized byte[] readChunk() throws IOException{
            boolean headerRead = false;
            try {
                // readByteArray throws EOFException if fewer than four bytes remain.
                byte[] header = upstream.readByteArray(4);
                headerRead = true;
                long bodyLength = CryptoUtils.readLength(header, true);;
                // A zero or negative length (a high top bit reads as negative) yields an empty
                // chunk, which read() treats as end of stream.
                if (bodyLength <= 0) return new byte[0];

                byte[] cipherText = upstream.readByteArray(bodyLength);

                byte[] base64Decoded = cipher.decode(cipherText);
                return CryptoUtils.rc4Process(base64Decoded, 0, key);
            } catch (Exception e) {
                // An EOFException while reading the header, including a partial header, is a
                // normal end; any other failure, including EOF inside the chunk body, becomes an
                // IOException.
                if (!(e instanceof EOFException) || headerRead) {
                    IkLog.logError(EncryptInterceptor.LOG_TAG, "read chunk failed: " + e);
                    throw new IOException(e);
                }
                return new byte[0];
            }
        }

        @Override
        public synchronized void close() throws IOException {
            upstream.close();
        }

        @Override
        public synchronized long read(@NonNull Buffer sink, long byteCount) throws IOException {
            // A non-positive byteCount reports end of stream without touching buffer.
            if (byteCount <= 0) return -1;

            int outputLength = 0;
            // Starts as the pending byte count and then grows by each chunk's length, so the loop
            // stops once byteCount bytes are available.
            int plainTextLength = buffer == null ? 0 : buffer.length;

            if (plainTextLength > 0) {
                if (plainTextLength <= byteCount) {
                    sink.write(buffer);
                    outputLength += plainTextLength;

                    buffer = null;
                } else {
                    // Example: 10 pending bytes and byteCount 4 write 4 and keep 6;
                    // plainTextLength stays 10, so no chunk is read.
                    int byteCount_i = (int) byteCount;
                    sink.write(buffer, 0, byteCount_i);

                    buffer = Arrays.copyOfRange(buffer, byteCount_i, buffer.length);

                    outputLength = (int) (outputLength + byteCount);
                }
            }

            while (plainTextLength < byteCount) {
                byte[] chunk = readChunk();
                // An empty chunk stops the loop, so a zero-length chunk mid-stream also ends the
                // data.
                if (chunk.length <= 0) break;
                plainTextLength += chunk.length;

                if (plainTextLength <= byteCount) {
                    sink.write(chunk);
                    outputLength += chunk.length;
                } else {
                    // Example: byteCount 8 with 3 pending bytes already written and a 10-byte
                    // chunk gives plainTextLength 13 and writeCount 10 - (13 - 8) = 5, for 8 bytes
                    // in total; the other 5 bytes are kept in buffer.
                    int writeCount = (int) (chunk.length - (plainTextLength - byteCount));
                    sink.write(chunk, 0, writeCount);
                    outputLength += writeCount;

                    buffer = Arrays.copyOfRange(chunk, writeCount, chunk.length);
                }
            }

            sink.flush();
            bytesRead += Math.max(outputLength, 0);

            // -1 is returned only when no byte was written, which tells Okio the source is
            // exhausted.
            return outputLength > 0 ? outputLength : -1;
        }

        @Override
        public Timeout timeout() {
            return upstream.timeout();
        }
    }
}
