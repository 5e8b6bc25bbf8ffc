/*
 * Contract for request builders, with a default cache lifetime, mode byte constants and two
 * runtime annotations. RequestConfig on an entity class picks the builder, the url or urlKey,
 * retry, cache time and priority, and ParamBind marks fields. init and parse are marked for worker
 * threads and prepare a builder before its getters are read.
 */
package network.request;

import com.quavatro.ingkee.network.http.When;
import com.quavatro.ingkee.network.http.param.IParamEntity;
import com.quavatro.ingkee.network.http.param.ParamEntityInternal;
import com.quavatro.ingkee.network.http.priority.Priority;

import androidx.annotation.WorkerThread;

import sdk.modules.app.network.cache.CacheEntry;
import sdk.modules.app.network.http.cache.CacheStrategy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public interface IRequestBuilder {
    /**
     * 10 × 60 × 1000 = 600000 ms.
     */
    long DEFAULT_CACHE_TIMEOUT = 10 * 60 * 1000; // 缓存10分钟有效期

    /**
     * Eight byte values, 0 through 7, of the same type that getMode returns.
     */
    byte CACHE_MODE_0 = 0x00;
    byte CACHE_MODE_1 = 0x01;
    byte CACHE_MODE_2 = 0x02;
    byte CACHE_MODE_3 = 0x03;
    byte CACHE_MODE_4 = 0x04;
    byte CACHE_MODE_5 = 0x05;
    byte CACHE_MODE_6 = 0x06;
    byte CACHE_MODE_7 = 0x07;

    String transformUrl(String url);

    CacheEntry<String, String, String> getCache();

    long getCacheTimeout();

    LinkedHashMap<String, String> getHeaders();//头部参数,如果有需要

    CacheStrategy getCacheStrategy();

    public Map<String, Object> getCommonParams();//通用的参数

    public Map<String, Object> getParams();//可以单独维护的参数，跟业务相关

    public String getUrl();

    @WorkerThread
    public void init(ParamEntityInternal.RequestOptions config, Map<String, String> paramsMap);

    @WorkerThread
    public void parse(RequestConfig config, Map<String, Field> entityMap, IParamEntity entity);

    public boolean isValid();

    public String getSign();

    public Priority getPriority();

    /**
     * Returns the retry flag that init or parse stored.
     */
    public boolean isRetry2();

    public Map<String, String> getExtraParams();

    public byte getMode();

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface ParamBind {
        public When when() default When.ALWAYS;

        /**
         * The default is one empty string, not an empty array, so a length check alone treats it
         * as set.
         */
        public String[] bind() default {""};
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface RequestConfig {
        /**
         * AbstractRequest.parse reads isRetry, url, urlKey, cacheTimeout and priority from this
         * annotation.
         */
        Class<? extends IRequestBuilder> builder() default RequestBuilder.class;

        boolean isRetry() default false;

        String urlKey() default "";

        String url() default "";

        /**
         * unit: ms
         */
        long cacheTimeout() default DEFAULT_CACHE_TIMEOUT;

        /**
         * Same default as bind: a one-element array holding an empty string.
         */
        String[] sign() default {""};

        String[] cacheIgnoreParam() default {""};

        Priority priority() default Priority.NORMAL;
    }
}
