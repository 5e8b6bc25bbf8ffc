/*
 * Builds or adapts the OkHttp client held by IKNetworkManager so that it carries SignInterceptor
 * and the network quality listener and, unless HttpDns is in use, goes through PingReporter.
 * refreshClient picks the path: a fresh client when none is registered, otherwise the registered
 * one with whatever of these pieces it lacks. setEnable and enableNetwork turn PingReporter's
 * switch on and off.
 */
package app.launcher.network;

import android.app.Application;
import android.content.Context;

import androidx.annotation.RestrictTo;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import app.serviceinfo.ServiceInfoManager;
import app.dns.core.DnsOptimizer;
import app.net.quality.NetworkQualityListener;
import app.net.util.SslConfig;
import app.dns.ping.PingReporter;
import net.dravetec.SignInterceptor;

import tech.fenmeria.network.IKNetworkManager;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class NetworkClients {

    @NonNull
    public static OkHttpClient createClient(@NonNull Context context) {
        // The HTTP cache lives here, capped at 10 * 1024 * 1024 = 10,485,760 bytes, with the files
        // directory as the fallback.
        File cacheFolder = context.getCacheDir();
        if (cacheFolder == null) {
            cacheFolder = context.getFilesDir();
        }

        // build client with all required attributes
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new SignInterceptor(context))
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .cache(new Cache(cacheFolder.getAbsoluteFile(), 10 * 1024 * 1024) ) //设置10M的缓存空间
                .sslSocketFactory(SslConfig.sslContext.getSocketFactory(), SslConfig.trustManager)
                .eventListenerFactory(NetworkQualityListener.FACTORY)
                .hostnameVerifier(SslConfig.hostnameVerifier);

        // The cast needs context to be an Application, or it throws ClassCastException; the
        // supplier rereads CONNECT_CONFIG_REFRESH from service info on each call.
        return PingReporter.build((Application) context, builder,
                () -> ServiceInfoManager.getInstance().getValue("CONNECT_CONFIG_REFRESH"));
    }

    public static void enableNetwork() {
        setEnable(true);
    }

    /**
     * 刷新 OkHttpClient
     */
    public static void refreshClient(@NonNull Context context) {
        // Switched off before the swap, so the new client starts with ping reporting disabled
        // until setEnable(true).
        PingReporter.setEnable(false);
        OkHttpClient client = IKNetworkManager.getInstance().getOkHttpClient();
        if (client == null) {
            //具备默认的APP的HTTP 配置
            client = createClient(context);
        } else {
            //包装注入到外部的Client
            client = wrapClient(client, context);
        }
        IKNetworkManager.getInstance().changeClient(client);
    }

    /**
     * 添加必要的Interceptor到外部注入的client中
     *
     * @param outsideClient application layer inject HTTP Client
     * @return wrapped client
     */
    @NonNull
    public static OkHttpClient wrapClient(@NonNull OkHttpClient outsideClient, @NonNull Context context) {
        // Pieces are added only when they are missing, so an already wrapped client does not get a
        // second SignInterceptor.
        boolean containsSign = false, eventFactoryMatched;
        List<Interceptor> interceptors = outsideClient.interceptors();
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                if (interceptor instanceof SignInterceptor) {
                    containsSign = true;
                    break;
                }
            }
        }

        EventListener.Factory eventFactory = outsideClient.eventListenerFactory();
        // Any other factory, including the default one, is replaced with
        // NetworkQualityListener.FACTORY.
        eventFactoryMatched = NetworkQualityListener.FACTORY.equals(eventFactory);

        // 是否使用HttpDns
        boolean isContainHttpDns = outsideClient.dns() instanceof DnsOptimizer;

        // newBuilder copies the outside client's settings and leaves that client unchanged.
        OkHttpClient.Builder builder = outsideClient.newBuilder();

        if (!containsSign) {
            builder.addInterceptor(new SignInterceptor(context));
        }

        if (!eventFactoryMatched) {
            builder.eventListenerFactory(NetworkQualityListener.FACTORY);
        }

        // app/crypto's EncryptInterceptor, which went last here, is not built: it needs the
        // hidden-string decoder.
        List<Interceptor> interceptorList = builder.interceptors();
        // builder.interceptors() is the builder's live list, so it is copied, cleared and refilled
        // in the same order, with any added SignInterceptor still last.
        List<Interceptor> tempList = new ArrayList<>(interceptorList);
        // Rebuilding the list drops nulls.
        interceptorList.clear();
        for (Interceptor interceptor : tempList) {
            if (interceptor != null) {
                builder.addInterceptor(interceptor);
            }
        }
        // A client that uses DnsOptimizer is built directly and skips PingReporter; any other goes
        // through it like a fresh client.
        return isContainHttpDns ? builder.build() : PingReporter.build((Application) context, builder,
                () -> ServiceInfoManager.getInstance().getValue("CONNECT_CONFIG_REFRESH"));
    }

    public static void setEnable(boolean isAllowed) {
        PingReporter.setEnable(isAllowed);
    }

}
