/*
 * Request body that writes a random 4-letter head, then the delegate's bytes RC4-encrypted with
 * the MD5 of head plus salt and passed through the CryptoFactory encoder. The whole delegate body
 * is buffered in memory before encryption.
 */
package app.crypto;

import androidx.annotation.NonNull;

import app.log.IkLog;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;

public class EncryptedRequestBody extends RequestBody {
    public static final long HEADER_SIZE = 4;

    public final CryptoFactory.Base64Codec cipher;
    public final RequestBody delegate;

    public EncryptedRequestBody(RequestBody requestBody) {
        this.delegate = requestBody;
        this.cipher = CryptoFactory.getEncoder();
    }

    private byte[] encryptBody(byte[] original, byte[] key) {
        // An empty delegate body produces only the head.
        if (original.length <= 0)
            return new byte[0];

        byte[] rc4Encrypted = CryptoUtils.rc4Process(original, 0, key);
        return cipher.encode(rc4Encrypted);
    }

    private Buffer bufferBody() throws IOException {
        Buffer buffer = new Buffer();
        delegate.writeTo(buffer);
        buffer.flush();
        return buffer;
    }

    @Override
    public long contentLength() throws IOException {
        long originalLen = delegate.contentLength();
        if (originalLen < 0) return -1;
        // Header plus ceil(n/3)*4; e.g. a 10-byte body gives 4 + 4*4 = 20.
        return HEADER_SIZE + (originalLen + 3 - 1) / 3 * 4;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public void writeTo(@NonNull BufferedSink sink) throws IOException {
        Buffer buffer = bufferBody();

        // A new head is drawn on each writeTo, so a rewritten body has different bytes and a
        // different key.
        String head = CryptoUtils.randomLetters((int) HEADER_SIZE);
        sink.write(head.getBytes(Charset.forName("utf-8")));
        IkLog.logInfo(EncryptInterceptor.LOG_TAG, "request body head: " + head);

        // The receiver can rebuild this key from the head written just before the encrypted bytes.
        byte[] key = CryptoUtils.md5(head + EncryptInterceptor.SIGN_SALT);
        byte[] writeContent = encryptBody(buffer.readByteArray(), key);
        sink.write(writeContent);
    }
}
