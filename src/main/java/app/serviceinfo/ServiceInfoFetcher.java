/*
 * Fetches the service info model over HTTP on a pooled worker thread and reports the result
 * through FetchCallback. The request first goes to a main URL, which is looked up from
 * ServiceInfoManager under SERVICE_INFO_KEY, so the endpoint can itself come from the config. If
 * that gives neither an unchanged md5 nor a valid model, the fetcher retries once at the URL built
 * from the config URL, unless the two URLs are equal. Each request is a GET carrying the app's
 * basic parameters and use_type as query parameters. Every failure during a request becomes a null
 * model rather than an exception.
 */
package app.serviceinfo;

import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.atom.model.AtomManager;
import app.threadpool.MonitoredThreadPool;
import app.core.thread.executor.ThreadHolder;
import app.serviceinfo.model.ServiceInfoModel;

import tech.fenmeria.network.IKNetworkManager;

/**
 * 负责网络请求
 *
 */
public class ServiceInfoFetcher {
    public interface FetchCallback {
        void onFetched(@NonNull ServiceInfoModel model, boolean isNew);
        void onFailed(@NonNull String reason);
    }

    public static final String LOG_TAG = "ServiceInfoFetcher";

    /**
     * Sent with every request as use_type=3.
     */
    public static final String USE_TYPE_KEY = "use_type";
    public static final String USE_TYPE_VALUE = "3";
    public static final String EMPTY_STRING = "";
    /**
     * The key whose configured URL is tried first as the service info endpoint.
     */
    public static final String SERVICE_INFO_KEY = "SERVICE_INFO_V2";
    public final String baseUrl;
    public ServiceInfoFetcher(@NonNull String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public static ServiceInfoFetcher create(String configUrl) {
        // The fallback endpoint is the config URL with the fixed service info path appended.
        String baseUrl = ServiceInfoUrls.buildServiceInfoUrl(configUrl);
        return new ServiceInfoFetcher(baseUrl);
    }


    @AnyThread
    public void fetchAsync(@NonNull String oldMd5, @NonNull ServiceInfoFetcher.FetchCallback callback) {
        // If the holder has no pool yet, the callback fails at once on the calling thread.
        ThreadPoolExecutor pool = (MonitoredThreadPool) ThreadHolder.POOL.get();
        if (pool == null) {
            callback.onFailed("Can't get thread pool");
            return;
        }

        // Both fetch attempts and all callbacks run on the pool thread.
        pool.submit(()->{
            String main = getMainUrl();
            String base = getBaseUrl();
            ServiceInfoModel model = fetchModel(main, oldMd5);

            // The server returned the md5 the client sent, so nothing changed; this is checked
            // before validity.
            if (model != null && model.data != null && oldMd5.equals(model.data.md5)) {
                callback.onFetched(model, false);
                return;
            }

            if (ServiceInfoModel.isValid(model)) {
                callback.onFetched(model, true);
                return;
            }

            // Avoids sending the same request twice when the configured endpoint equals the
            // fallback.
            if (main.equals(base)) {
                callback.onFailed("fetch failed, no valid data.");
                return;
            }

            ServiceInfoModel baseModel = fetchModel(base, oldMd5);
            if (baseModel != null && baseModel.data != null && oldMd5.equals(baseModel.data.md5)) {
                callback.onFetched(baseModel, false);
                return;
            }

            if (ServiceInfoModel.isValid(baseModel)) {
                callback.onFetched(baseModel, true);
            } else {
                callback.onFailed("fetch failed, no valid data.");
            }
        });
    }

    @NonNull
    private String getBaseUrl() {
        return baseUrl;
    }

    @NonNull
    private String getMainUrl() {
        // Returns whatever the manager holds for this key. A value that HttpUrl cannot parse makes
        // buildUrl throw; fetchModel catches that and returns null, which leads to the fallback
        // attempt.
        ServiceInfoManager manager = ServiceInfoManager.getInstance();
        return manager.getValue(SERVICE_INFO_KEY);
    }

    @WorkerThread
    @Nullable
    private ServiceInfoModel fetchModel(@NonNull String mainUrl, @NonNull String oldMd5) {
        ServiceInfoModel model;
        OkHttpClient client = IKNetworkManager.getInstance().getOkHttpClient();
        if (client == null) {
            ServiceInfoAssert.logError(LOG_TAG, "Got null client from ikbasenetwork, ikbasenetwork is initialized?");
            model = null;
        } else {
            // try-with-resources closes the response, and with it the body, on every path.
            try(Response response = client.newCall(buildRequest(mainUrl, oldMd5)).execute()) {
                if (!response.isSuccessful()) {
                    ServiceInfoAssert.warnIf(false, "fetch service info from server failed: "+" network request failed.");
                    model = null;
                } else {
                    ResponseBody body = response.body();

                    if (body == null) {
                        ServiceInfoAssert.warnIf(false, "fetch service info from server failed: "+" no response body.");
                        model = null;
                    } else {
                        model = ServiceInfoModel.fromJson(body.string());
                    }
                }
            } catch (Exception e) {
                ServiceInfoAssert.warnIf(false, "fetch service info from server failed:  "+e.getClass().getSimpleName() +" -> " + e.getCause());
                model = null;

                e.printStackTrace();
            }

        }

        return model;
    }

    @NonNull
    private Request buildRequest(@NonNull String url, String oldMd5) throws Exception {
        return new Request.Builder()
                .get()
                .url(buildUrl(url, oldMd5))
                .build();
    }

    @NonNull
    private HttpUrl buildUrl(String baseUrl, String oldMd5) throws Exception {
        // The basic parameters come from the app config, and the two entries below are written
        // into the map that getBasicParams returns.
        Map<String, String> basicParams = AtomManager.getInstance().getConfig().getBasicParams();
        basicParams.put(EMPTY_STRING, oldMd5);
        basicParams.put(USE_TYPE_KEY, USE_TYPE_VALUE);

        HttpUrl url = HttpUrl.parse(baseUrl);
        if (url == null) {
            throw new Exception("can't parse url: "+baseUrl);
        }

        HttpUrl.Builder builder = url.newBuilder();
        // Empty keys and null values are left out of the query.
        for(String key:basicParams.keySet()) {
            if (TextUtils.isEmpty(key)) {
                // key 不能为空字符串
                continue;
            }

            String value = basicParams.get(key);
            if (value == null) {
                // value 不能为空
                continue;
            }

            // Each value is encoded with URLEncoder and then added as already encoded, so it is
            // escaped exactly once.
            builder.addEncodedQueryParameter(key, URLEncoder.encode(value, "UTF-8"));
        }

        return builder.build();
    }
}
