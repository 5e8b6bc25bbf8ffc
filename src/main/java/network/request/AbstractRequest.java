/*
 * Builds a request's url, params, headers and common params, either from runtime options (init) or
 * from an annotated entity (parse), and leaves the hooks to subclasses. Both paths set retry,
 * cache time and priority, gather params, resolve the url and mark the request valid or not. They
 * then trim a trailing "?", merge the subclass's parsed query map into headers, fill commonParams,
 * strip reserved keys and call onPrepared last. An empty or invalid url stops the path early, so
 * common params and onPrepared are skipped and valid stays false.
 */
package network.request;

import android.text.TextUtils;
import android.util.Log;

import com.quavatro.ingkee.network.http.param.IParamEntity;
import com.quavatro.ingkee.network.http.param.ParamEntityInternal;
import com.quavatro.ingkee.network.http.priority.Priority;

import sdk.modules.app.network.cache.CacheEntry;
import sdk.modules.app.network.http.RequestParamUtils;
import sdk.modules.app.network.http.cache.CacheStrategy;
import sdk.modules.app.network.http.cache.DefaultCacheStrategy;
import sdk.modules.app.network.util.RequestIdGenerator;
import sdk.modules.app.network.util.UrlValidator;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public abstract class AbstractRequest implements IRequestBuilder {

    /**
     * Set in init or parse; null or empty means the request was never prepared or has no usable
     * url.
     */
    public String url;
    /**
     * Receives the subclass's parsed query map and, in parse, any headerMap entry taken from the
     * params.
     */
    public LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    /**
     * Per-request params; the reserved keys requestUrl, headerMap and builder are taken out before
     * onPrepared runs.
     */
    public Map<String, Object> params = new HashMap<>();//这里的类型还是只是object
    /**
     * Filled by addCommonParams with extra headers, extra params, a code key, xid and sign_from.
     */
    public Map<String, Object> commonParams = new HashMap<>();
    public boolean retry;
    /**
     * True only once a url has been resolved and has passed the emptiness check in init or the
     * UrlValidator check in parse.
     */
    public boolean valid;
    public Priority priority;
    public long cacheTimeout;
    public CacheStrategy cacheStrategy = new DefaultCacheStrategy();

    /**
     * Reserved param keys: params may carry a url, a header map or a builder under them, and
     * removeReservedKeys drops them so they are not sent.
     */
    public final String KEY_REQUEST_URL = "requestUrl";
    public final String KEY_HEADER_MAP = "headerMap";
    public final String KEY_BUILDER = "builder";
    public final String KEY_CODE = "code";

    /**
     * Returns the url for a key; init and parse treat a null or empty result as an invalid
     * request.
     */
    public abstract String getUrlFromKey(String urlKey);

    /**
     * The result is merged into headers, not params; null is skipped.
     */
    public abstract LinkedHashMap<String, String> parseQueryParams(String url);

    /**
     * Entries go into commonParams before getExtraParams, so extra params win when both use the
     * same key.
     */
    public abstract Map<String, String> getExtraHeaders();

    /**
     * Called last in init and parse, after params are cleaned, so it sees the final url and maps.
     */
    public abstract void onPrepared();

    @Override
    public long getCacheTimeout() {
        return cacheTimeout;
    }

    @Override
    public LinkedHashMap<String, String> getHeaders() {
        return headers;
    }

    @Override
    public CacheStrategy getCacheStrategy() {
        return cacheStrategy;
    }

    @Override
    public Map<String, Object> getCommonParams() {
        return commonParams;
    }

    @Override
    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public boolean isRetry2() {
        return retry;
    }

    /**
     * Options path: the plain string params are copied in, and a non-empty urlKey takes precedence
     * over the options' url.
     */
    @Override
    public void init(ParamEntityInternal.RequestOptions config, Map<String, String> paramsMap) {
        this.retry = config.cacheEnabled;
        this.cacheTimeout = config.cacheTime;
        this.priority = config.priority;

        // Copied before the url check, so the params are kept even when the request ends invalid.
        this.params.putAll(paramsMap);
        if (!TextUtils.isEmpty(config.urlKey)) {
            this.url = getUrlFromKey(config.urlKey);
        } else {
            this.url = config.url;
        }
        if (TextUtils.isEmpty(url)) {
            valid = false;
            return;
        } else {
            valid = true;
        }
        if (url.endsWith("?") && url.length() > 2) {
            url = url.substring(0, url.length() - 1);
        }

        LinkedHashMap<String, String> queryParamsMap = parseQueryParams(url);
        if (queryParamsMap != null) {
            headers.putAll(queryParamsMap);
        }

        addCommonParams(url, commonParams);//添加一系列通用的必传参数

        removeReservedKeys();
        onPrepared();
    }

    /**
     * Entity path: field values are read first, so a requestUrl param overrides the annotation's
     * url, and the url overrides urlKey.
     */
    @Override
    public void parse(RequestConfig config, Map<String, Field> entityMap, IParamEntity entity) {
        this.retry = config.isRetry();
        this.cacheTimeout = config.cacheTimeout();
        this.priority = config.priority();

        collectEntityParams(entityMap, entity, this.params);

        // The requestUrl entry is removed here so it is never sent as a param.
        if (this.params.get(KEY_REQUEST_URL) != null) {
            this.url = (String) this.params.get(KEY_REQUEST_URL);
            this.params.remove(KEY_REQUEST_URL);
        } else if (!TextUtils.isEmpty(config.url())) {
            this.url = config.url();
        } else {
            this.url = this.getUrlFromKey(config.urlKey());
        }
        // Validity is decided by UrlValidator here, whereas init checks only for emptiness.
        if (UrlValidator.isInvalid(url)) {
            valid = false;
            return;
        } else {
            valid = true;
        }

        if (url.endsWith("?") && url.length() > 2) {
            url = url.substring(0, url.length() - 1);
        }
        LinkedHashMap<String, String> queryParamsMap = parseQueryParams(url);
        if (queryParamsMap != null) {
            headers.putAll(queryParamsMap);
        }
        // Only a LinkedHashMap is merged; any other type is logged and ignored, and the entry
        // itself is dropped later by removeReservedKeys.
        if (this.params.get(KEY_HEADER_MAP) != null) {
            if (this.params.get(KEY_HEADER_MAP) instanceof LinkedHashMap) {
                headers.putAll((LinkedHashMap<String, String>) this.params.get(KEY_HEADER_MAP));
            } else {
                Log.e("IKNetwork", "paramsMap headerMap must be Map,使用UpLoadFileParamEntity.class");
            }
        }

        addCommonParams(url, commonParams);//添加一系列通用的必传参数

        // Runs after common params are added and before reserved keys are removed.
        RequestParamUtils.toSignParams(url, entityMap, this.params);
        removeReservedKeys();
        onPrepared();
    }

    /**
     * Writes into the given map, which both callers pass as commonParams; a null map skips the
     * extras, and each later helper also returns on null.
     */
    private void addCommonParams(String url, Map<String, Object> params) {
        if (params != null) {
            //添加外部自定义通用的默认参数
            Map<String, String> extraHeaders = getExtraHeaders();
            if (extraHeaders != null) {
                params.putAll(extraHeaders);
            }
            //添加外部自定义通用的额外参数
            Map<String, String> extraParams = getExtraParams();
            if (extraParams != null) {
                params.putAll(extraParams);
            }
        }

        addCodeParam(params);
        addXid(url, params);
        addSignFrom(url, params);
    }

    private void addCodeParam(Map<String, Object> params) {
        if (params == null) {
            return;
        }
        // The key is "code" plus a random int's absolute value, such as "code48213", and the value
        // is the current time in ms; a fresh key is drawn on each call.
        String signCode = KEY_CODE.concat(String.valueOf(Math.abs(new Random().nextInt())));
        if (params.containsKey(signCode)){
            return;
        }
        params.put(signCode, String.valueOf(System.currentTimeMillis()));
    }

    private void addXid(String url, Map<String, Object> params) {
        if (TextUtils.isEmpty(url) || params == null) {
            return;
        }
        // An id is generated on every call but stored only when the caller has not already set
        // xid.
        int uniqueId = RequestIdGenerator.generate();
        if (!params.containsKey("xid")) {
            params.put("xid", uniqueId);
        }
    }

    private void addSignFrom(String url, Map<String, Object> params) {
        if (TextUtils.isEmpty(url) || params == null) {
            return;
        }
        // A caller-supplied sign_from is kept; otherwise it becomes "android".
        if (!params.containsKey("sign_from")) {
            params.put("sign_from", "android");
        }
    }

    /**
     * Only entries with non-null values are removed, so a reserved key mapped to null stays in
     * params.
     */
    private void removeReservedKeys() {
        if (this.params.get(KEY_REQUEST_URL) != null) {
            this.params.remove(KEY_REQUEST_URL);
        }
        if (this.params.get(KEY_HEADER_MAP) != null) {
            this.params.remove(KEY_HEADER_MAP);
        }
        if (this.params.get(KEY_BUILDER) != null) {
            this.params.remove(KEY_BUILDER);
        }
    }

    /**
     * Reads each mapped Field from the entity by reflection and puts the non-null values under the
     * map's keys; a null entityMap leaves paramsMap as it is.
     */
    public void collectEntityParams(Map<String, Field> entityMap, IParamEntity entity, Map<String, Object> paramsMap) {
        if (entityMap == null)
            return;

        // An IllegalAccessException ends the loop at that field; values read before it stay in
        // paramsMap.
        try {
            for (Map.Entry<String, Field> item : entityMap.entrySet()) {
                Field field = item.getValue();
                Object value;
                value = field.get(entity);//通过这种关联直接获取对应的值
                if (value != null) {
                    paramsMap.put(item.getKey(), value);
                    Log.d("IKNetwork", "parse: entityMap.put" + item.getKey() + "/value:" + value);
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        Log.d("IKNetwork", "parse: paramsMap.toString" + paramsMap.toString());

    }

    /**
     * Returns null, so no cache entry is built at this level.
     */
    @Override
    public CacheEntry<String, String, String> getCache() {
        return null;
    }
}
