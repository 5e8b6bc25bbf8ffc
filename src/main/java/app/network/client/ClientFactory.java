package app.network.client;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import net.dravetec.SignInterceptor;
import app.util.misc.AppContextHolder;
import app.net.util.SslConfig;
import app.network.protocol.interceptor.ProtocolInterceptor;

/**
 * Builds OkHttpClient instances with the SDK's interceptors.
 */
public class ClientFactory {

    /**
     * Build a new OkHttpClient using the provided Android context for cache directories.
     *
     * @param context Android context instance for resolving app-specific directories (must not be null)
     * @return A newly constructed OkHttpClient configured with TLS, caching and custom Interceptors
     */
    public @NonNull OkHttpClient createClient(@NonNull Context context) {
        // Prefer external cache dir when storage is mounted, else internal cache dir; fallback to filesDir if null
        File baseDir =
                Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                        ? context.getExternalCacheDir()
                        : context.getCacheDir();
        // getExternalCacheDir can return null even when storage is mounted; filesDir keeps the
        // cache directory non-null.
        if (baseDir == null) {
            baseDir = context.getFilesDir();
        }
        // The cache size of 10485760 bytes is 10 × 1024 × 1024.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                // Network timeouts (fixed)
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)

                // TLS configuration
                .hostnameVerifier(SslConfig.hostnameVerifier)
                .sslSocketFactory(SslConfig.sslContext.getSocketFactory(), SslConfig.trustManager)

                // Cache configuration (10 MiB)
                .cache(new Cache(baseDir.getAbsoluteFile(), 10485760L))

                // Interceptors
                .addInterceptor(new SignInterceptor(context))
                .addInterceptor(new ProtocolInterceptor());
        return clientBuilder.build();
    }

    /**
     * Rebuild a new OkHttpClient from the provided existing client by
     * copying all builder settings and reapplying interceptors in the required order:
     * SignInterceptor -> ProtocolInterceptor (app/crypto's EncryptInterceptor is not built: it needs the hidden-string decoder).
     *
     * @param baseClient Existing client whose settings and interceptors will be reused
     * @return A newly constructed OkHttpClient with normalized interceptor order
     */
    public @NonNull OkHttpClient rebuildClient(@NonNull OkHttpClient baseClient) {
        // Only application interceptors are reordered here; network interceptors carry over from
        // the base client unchanged.
        OkHttpClient.Builder builder = baseClient.newBuilder();

        // 1) Copy existing app interceptors from the incoming client builder and reapply in required order:
        List<Interceptor> copiedAppInterceptors = new ArrayList<>(builder.interceptors());
        // Cleared after the copy so each interceptor is added back exactly once. Interceptors of
        // other types keep their relative order and end up ahead of the three SDK ones.
        builder.interceptors().clear();

        SignInterceptor signInterceptor = null;
        ProtocolInterceptor protocolInterceptor = null;

        // If one of the three types appears more than once, only its last instance is kept and the
        // others are dropped.
        for (Interceptor interceptor : copiedAppInterceptors) {
            if (interceptor == null) continue;
            if (interceptor instanceof SignInterceptor) {
                signInterceptor = (SignInterceptor) interceptor;
            } else if (interceptor instanceof ProtocolInterceptor) {
                // Reusing the existing instance keeps its already loaded handler map.
                protocolInterceptor = (ProtocolInterceptor) interceptor;
            } else {
                builder.addInterceptor(interceptor);
            }
        }

        // 2) Add interceptors in the required order
        // SignInterceptor
        if (signInterceptor != null) {
            // Application interceptors run in the order added, so ProtocolInterceptor sees the
            // request only after Sign has run.
            builder.addInterceptor(signInterceptor);
        } else {
            // Without an app context no SignInterceptor is added at all, unlike createClient,
            // which always adds one.
            Context ctx = AppContextHolder.getContext();
            if (ctx != null) {
                builder.addInterceptor(new SignInterceptor(ctx));
            }
        }

        // ProtocolInterceptor
        builder.addInterceptor(protocolInterceptor != null ? protocolInterceptor : new ProtocolInterceptor());

        return builder.build();
    }
}
