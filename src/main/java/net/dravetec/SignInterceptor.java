/*
 * Signs outgoing OkHttp GET and POST requests before they go on down the chain. signRequest checks
 * the method and credentials, makes sure the URL carries sign_from=android, and has SignUtils sign
 * the query and body hash. It returns a copy with Authorization and Client-TimeStamp headers.
 * Whenever a step cannot complete, the original request is sent unchanged, so a failed signature
 * never blocks the call.
 */
package net.dravetec;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;

import app.log.IkLog;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SignInterceptor implements Interceptor {

    public static final String TAG = "IKSecureSignInterceptor";

    public static final String HEADER_TIMESTAMP = "Client-TimeStamp";
    public static final String HEADER_AUTHORIZATION = "Authorization";
    public static final String SIGN_PREFIX = "InkeV1";

    public static final String PARAM_SIGN_FROM = "sign_from";
    public static final String SIGN_FROM_VALUE = "android";

    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";

    @NonNull
    public final SignConfig config;

    public SignInterceptor(@NonNull Context appContext) {

        this(new SignConfig(appContext));
    }

    public SignInterceptor(@NonNull SignConfig config) {

        this.config = config;
    }

    @NonNull
    private Request signRequest(@NonNull Request request) {

        // Upper-casing makes the check and the signed message agree on case; any other method,
        // such as PUT or DELETE, is sent unsigned.
        String method = request.method().toUpperCase();
        if (!METHOD_GET.equals(method) && !METHOD_POST.equals(method)) {
            return request;
        }

        String packageName = config.getPackageName();
        String appKey = config.getAppKey();
        String appSecret = config.getAppSecret();
        // Without the package name, key and secret no signature can be built, so the request
        // passes through.
        if (TextUtils.isEmpty(packageName) ||
                TextUtils.isEmpty(appKey) ||
                TextUtils.isEmpty(appSecret)) {
            return request;
        }

        HttpUrl requestUrl = request.url();
        HttpUrl httpUrl = RequestUtils.withQueryParam(requestUrl, PARAM_SIGN_FROM, SIGN_FROM_VALUE);
        // Fails only when sign_from already holds another value, e.g. sign_from=ios, because
        // withQueryParam then leaves the URL unchanged.
        if (!RequestUtils.hasQueryParam(httpUrl, PARAM_SIGN_FROM, SIGN_FROM_VALUE)) {
            return request;
        }

        String timestamp = String.valueOf(System.currentTimeMillis());
        // The query comes from the rewritten URL, so the signed text includes the sign_from
        // parameter that is actually sent.
        String query = RequestUtils.extractQuery(httpUrl.toString());
        byte[] body;
        try {
            // The body is read from the original request; only the URL is replaced below, so the
            // body that is sent matches the one hashed.
            body = RequestUtils.readBody(request);
        } catch (IOException | OutOfMemoryError e) {
            IkLog.logError(TAG, String.format("获取bodyBytes时出现IOException, " +
                    "取消本次签名, request=%s, e=%s", request, e));
            return request;
        }

        String signature = SignUtils.buildSignature(
                packageName,
                body,
                method,
                timestamp, query,
                appSecret);
        if (TextUtils.isEmpty(signature)) {
            return request;
        }

        // The header value reads InkeV1, a space, the app key, a colon and the signature; the
        // epoch-millisecond timestamp goes out separately because it is part of the signed
        // message.
        return request.newBuilder()
                .url(httpUrl)
                .header(HEADER_AUTHORIZATION, SIGN_PREFIX + " " + appKey + ":" + signature)
                .header(HEADER_TIMESTAMP, timestamp)
                .build();
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Interceptor.Chain chain) throws IOException {

        Request request = chain.request();
        Request signed;
        try {
            signed = signRequest(request);
        } catch (OutOfMemoryError e) {
            // 执行默认流水线
            IkLog.logError(TAG, String.format("签名过程出现OutOfMemoryError, " +
                    "取消本次签名, request=%s, error=%s", request, e));
            // An out-of-memory error while signing falls back to the unsigned request instead of
            // failing the call.
            signed = request;
        }
        return chain.proceed(signed);
    }
}
