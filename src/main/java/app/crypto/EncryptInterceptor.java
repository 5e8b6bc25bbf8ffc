/*
 * OkHttp interceptor that rewrites a request when the global switch is on and the URL is eligible
 * and authorized. It encodes the path and query through RequestEncoder, optionally encrypts the
 * body, and passes the response body to ResponseDecoder. Eligibility comes from UrlMatcher plus a
 * runtime set of bypass hosts; any other request proceeds untouched. The switch, encoder, decoder
 * and host set are static, so every instance shares them.
 */
package app.crypto;

import androidx.annotation.NonNull;

import app.log.IkLog;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class EncryptInterceptor implements Interceptor {

    public static final String VERSION_TAG = "10";
    public static final String LOG_TAG = UrlConstants.LOG_TAG;
    public static final String SIGN_SALT = UrlConstants.SIGN_SALT;
    /**
     * Off by default; until setGlobalEnable(true) is called, every request passes through
     * unchanged.
     */
    public static final AtomicBoolean ENABLED = new AtomicBoolean(false);
    public static final RequestEncoder ENCODER = new RequestEncoder();
    public static final ResponseDecoder DECODER = new ResponseDecoder();

    /**
     * A copy-on-write set, so hosts can be added from any thread while intercept reads it.
     */
    public static final CopyOnWriteArraySet<String> BYPASS_HOSTS = new CopyOnWriteArraySet<>();

    /**
     * A bypass host only makes a request eligible; it must still pass UrlMatcher.isAuthorized.
     */
    public static void addBypassHost(@NonNull String host) {
        BYPASS_HOSTS.add(host);
    }

    @NonNull
    private Response decodeResponse(@NonNull Response sourceResponse) throws IOException {
        return DECODER.decodeResponse(sourceResponse);
    }

    /**
     * The body is encrypted only for non-PUT, authorized requests that are neither skip nor direct
     * URLs and whose body has a known positive length; a body of unknown length (-1) stays plain.
     */
    private boolean shouldEncodeBody(@NonNull Chain chain) {
        try {
            Request originalRequest = chain.request();
            String method = originalRequest.method();
            RequestBody requestBody = originalRequest.body();

            // PUT request bodies are never encoded
            if ("put".equalsIgnoreCase(method)) return false;

            HttpUrl requestUrl = originalRequest.url();
            if (!UrlMatcher.isAuthorized(requestUrl)) {
                return false;
            }

            boolean isDirectBodyUrl = UrlMatcher.isDirectBodyUrl(requestUrl);

            return !UrlMatcher.isSkipBodyUrl(requestUrl) && !isDirectBodyUrl
                    && null != requestBody && requestBody.contentLength() > 0;
        } catch (Exception ignore) {
        }
        return false;
    }

    @NonNull
    private Request encodeRequest(@NonNull Request sourceRequest, boolean isBodyEncoded) {
        return ENCODER.encodeRequest(sourceRequest, isBodyEncoded);
    }

    private boolean shouldProcess(@NonNull Chain chain) {
        return ENABLED.get() && isAuthorizedRequest(chain);
    }

    private boolean isAuthorizedRequest(@NonNull Chain chain) {
        try {
            Request request = chain.request();
            HttpUrl httpUrl = request.url();
            String host = httpUrl.host();
            boolean isTargetHost = UrlMatcher.isTargetHost(httpUrl);
            boolean isSkipBodyUrl = UrlMatcher.isSkipBodyUrl(httpUrl);
            boolean isDirectBodyUrl = UrlMatcher.isDirectBodyUrl(httpUrl);

            boolean isBypassHost = BYPASS_HOSTS.contains(host);

            // The host must match at least one of: a target host, a skip URL, a direct upload URL
            // or a bypass host.
            if (!isTargetHost && !isSkipBodyUrl && !isDirectBodyUrl && !isBypassHost) return false;

            return UrlMatcher.isAuthorized(httpUrl);
        } catch (Exception ignore) {
        }
        return false;
    }

    public static void setGlobalEnable(boolean enabled) {
        // compareAndSet succeeds only on a real change, so setting the current value again logs
        // nothing.
        if (ENABLED.compareAndSet(!enabled, enabled)) {
            IkLog.logInfo(LOG_TAG, "setGlobalEnable: " + enabled);
        }
    }

    @Override
    public okhttp3.Response intercept(@NonNull Chain chain) throws IOException {
        Request sourceRequest = chain.request();
        // Ineligible requests also get their responses back undecoded.
        if (!shouldProcess(chain)) return chain.proceed(sourceRequest);

        boolean isBodyEncoded = shouldEncodeBody(chain);
        Request request = encodeRequest(sourceRequest, isBodyEncoded);
        IkLog.logInfo(LOG_TAG, String.format("encodeUrl(bodyEncode=%s) %s ===>> %s",
                String.valueOf(isBodyEncoded),
                sourceRequest.url().toString(),
                request.url().toString()));

        Response response = chain.proceed(request);

        // If decoding fails, the response is closed before rethrowing so its connection is
        // released.
        try {
            return decodeResponse(response);
        } catch (IOException | RuntimeException e) {
            response.close();
            throw e;
        }
    }
}
