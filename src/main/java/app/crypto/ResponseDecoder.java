/*
 * Checks that a response body has at least a 4-byte head, consumes that head, derives the RC4 key
 * as the MD5 of head plus salt, and wraps the rest of the body in DecryptedResponseBody. Shorter
 * bodies are returned unchanged.
 */
package app.crypto;

import androidx.annotation.NonNull;

import app.log.IkLog;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class ResponseDecoder {
  public static final int HEADER_LENGTH = 4;

  @NonNull
  public Response decodeResponse(@NonNull Response sourceResponse) throws IOException {
    ResponseBody responseBody = sourceResponse.body();
    if (null == responseBody) return sourceResponse;
    // request() buffers without consuming; false means fewer than four bytes exist.
    if (!responseBody.source().request(HEADER_LENGTH)) return sourceResponse;

    return sourceResponse.newBuilder()
        .body(decodeBody(responseBody))
        .build();
  }

  @NonNull
  public ResponseBody decodeBody(@NonNull ResponseBody sourceBody) throws IOException {
    // Consuming the head leaves the shared source positioned at the first chunk for
    // DecryptedResponseBody.
    byte[] headA = sourceBody.source().readByteArray(HEADER_LENGTH);
    String head = new String(headA, Charset.forName("US-ASCII"));
    IkLog.logInfo(EncryptInterceptor.LOG_TAG, "response body head = " + head);

    byte[] key = CryptoUtils.md5(head + EncryptInterceptor.SIGN_SALT);
    return new DecryptedResponseBody(sourceBody, key);
  }
}
