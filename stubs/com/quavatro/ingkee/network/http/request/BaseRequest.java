package com.quavatro.ingkee.network.http.request;

import com.quavatro.ingkee.network.http.HttpHeaders;
import com.quavatro.ingkee.network.upload.UploadCallback;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import app.atom.model.AtomManager;
import tech.fenmeria.network.IKNetworkManager;

/**
 * Stand-in for the ingkee network SDK's file request (not served; an OkGo-style client; its callers
 * use the SDK's obfuscated member names, kept here): M headers, m the file, t / j0 / X connect, write
 * and read timeouts in ms, c0 the progress callback, u execute. It runs on the app's OkHttp client
 * (IKNetworkManager) and carry the app's common request parameters (AtomManager), as the SDK's
 * requests do; a POST sends the file as the multipart part "file", a PUT as the raw body.
 */
public abstract class BaseRequest {
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");

    protected final String url;
    private final HttpHeaders headers = new HttpHeaders();
    private File file;
    private long connectMs = 10_000L;
    private long writeMs = 10_000L;
    private long readMs = 10_000L;
    private UploadCallback callback;

    protected BaseRequest(String url) {
        this.url = url;
    }

    protected abstract String method();

    public BaseRequest M(HttpHeaders headers) {
        this.headers.headersMap.putAll(headers.headersMap);
        return this;
    }

    public BaseRequest m(File file) {
        this.file = file;
        return this;
    }

    public BaseRequest t(long connectTimeoutMs) {
        this.connectMs = connectTimeoutMs;
        return this;
    }

    public BaseRequest j0(long writeTimeoutMs) {
        this.writeMs = writeTimeoutMs;
        return this;
    }

    public BaseRequest X(long readTimeoutMs) {
        this.readMs = readTimeoutMs;
        return this;
    }

    public BaseRequest c0(UploadCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Sends the request and answers the response. */
    public Response u() throws IOException {
        OkHttpClient base = IKNetworkManager.getInstance().getOkHttpClient();
        OkHttpClient client = (base != null ? base.newBuilder() : new OkHttpClient.Builder())
                .connectTimeout(connectMs, TimeUnit.MILLISECONDS)
                .writeTimeout(writeMs, TimeUnit.MILLISECONDS)
                .readTimeout(readMs, TimeUnit.MILLISECONDS)
                .build();
        RequestBody fileBody = new ProgressBody(RequestBody.create(OCTET, file));
        RequestBody body = "PUT".equals(method()) ? fileBody
                : new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), fileBody).build();
        HttpUrl target = HttpUrl.parse(url);
        HttpUrl.Builder withParams = target.newBuilder();
        for (Map.Entry<String, String> p : AtomManager.getInstance().getConfig().getCommonParams().entrySet()) {
            if (target.queryParameter(p.getKey()) == null && p.getValue() != null) {
                withParams.addQueryParameter(p.getKey(), p.getValue());
            }
        }
        Request.Builder request = new Request.Builder().url(withParams.build()).method(method(), body);
        for (Map.Entry<String, String> h : headers.headersMap.entrySet()) {
            request.header(h.getKey(), h.getValue());
        }
        return client.newCall(request.build()).execute();
    }

    /** Counts the bytes written and tells the callback (written, size, fraction, bytes per second). */
    private final class ProgressBody extends RequestBody {
        private final RequestBody delegate;

        ProgressBody(RequestBody delegate) {
            this.delegate = delegate;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            final long start = System.currentTimeMillis();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    if (callback != null) {
                        long ms = Math.max(1L, System.currentTimeMillis() - start);
                        callback.j(written, total, total > 0 ? (float) written / total : 1f, written * 1000L / ms);
                    }
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}
