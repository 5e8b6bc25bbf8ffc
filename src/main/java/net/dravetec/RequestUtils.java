package net.dravetec;

import f.b.l0;

import java.io.IOException;
import java.net.URL;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

public class RequestUtils {
    @l0
    public static byte[] readBody(@l0 Request request) throws IOException {

        RequestBody requestBody = request.body();
        if (requestBody == null) {
            return new byte[0];
        }

        Buffer buf = new Buffer();
        try {
            requestBody.writeTo(buf);
            return buf.readByteArray();
        } finally {
            buf.close();
        }
    }

    @l0
    public static String extractQuery(@l0 String origin) {

        String query = "";
        try {
            URL url = new URL(origin);
            query = url.getQuery();
            if (query == null) {
                query = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return query;
    }

    public static boolean hasQueryParam(@l0 HttpUrl url, @l0 String name, @l0 String value) {
        // Only the first value of a repeated parameter is compared.
        String s = url.queryParameter(name);
        if (s == null) {
            return false;
        } else {
            return s.equals(value);
        }
    }

    @l0
    public static HttpUrl withQueryParam(@l0 HttpUrl url, @l0 String name, @l0 String value) {
        String s = url.queryParameter(name);
        if (s == null) {
            return url.newBuilder().addQueryParameter(name, value).build();
        }

        return url;
    }
}
