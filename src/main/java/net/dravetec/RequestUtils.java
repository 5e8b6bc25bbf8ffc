/*
 * Helpers for signing OkHttp requests: copy out a request body, read the raw query of a URL, and
 * test for or add a single query parameter.
 */
package net.dravetec;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.URL;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

public class RequestUtils {
    @NonNull
    public static byte[] readBody(@NonNull Request request) throws IOException {

        RequestBody requestBody = request.body();
        if (requestBody == null) {
            // A request without a body, such as a typical GET, yields zero bytes rather than null.
            return new byte[0];
        }

        Buffer buf = new Buffer();
        try {
            // The whole body is serialised into an in-memory buffer, so a large body is held fully
            // in memory.
            requestBody.writeTo(buf);
            return buf.readByteArray();
        } finally {
            buf.close();
        }
    }

    @NonNull
    public static String extractQuery(@NonNull String origin) {

        String query = "";
        try {
            URL url = new URL(origin);
            // Gives the raw, still percent-encoded text after '?'; both a missing query and a
            // malformed URL give an empty string.
            query = url.getQuery();
            if (query == null) {
                query = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return query;
    }

    public static boolean hasQueryParam(@NonNull HttpUrl url, @NonNull String name, @NonNull String value) {
        String s = url.queryParameter(name);
        if (s == null) {
            return false;
        } else {
            return s.equals(value);
        }
    }

    @NonNull
    public static HttpUrl withQueryParam(@NonNull HttpUrl url, @NonNull String name, @NonNull String value) {
        String s = url.queryParameter(name);
        if (s == null) {
            // Adds the parameter only when it is absent; an existing value is kept, e.g.
            // sign_from=ios stays ios.
            return url.newBuilder().addQueryParameter(name, value).build();
        }

        return url;
    }
}
