package network.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * getUrlFromKey always returns null. So init needs a url without a urlKey, and parse needs
 * requestUrl or a config url. Query params and extra headers come only from the setters.
 */
public class RequestBuilder extends AbstractRequest {

    public String sign;
    public Map<String, String> extraHeaders;
    public Map<String, String> extraParams;
    public LinkedHashMap<String, String> queryParams;
    /**
     * Default 0 has the same value as CACHE_MODE_0.
     */
    public byte mode = 0X00;//默认请求模式

    /**
     * Builds the full url with the maps appended, then keeps only the query part.
     */
    private String signUrl(String url, Map... args) {
        String uri = RequestUtils.getInstance().buildUrl(url, args);
        String queryString = RequestUtils.getQueryString(uri);
        return queryString;
    }

    public String getSign() {
        return sign;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public byte getMode() {
        return mode;
    }

    @Override
    public String transformUrl(String url) {
        return url;
    }

    @Override
    public String getUrlFromKey(String key) {
        // With this null, init with a urlKey always ends invalid.
        return null;
    }

    @Override
    public LinkedHashMap<String, String> parseQueryParams(String url) {
        return queryParams;
    }

    @Override
    public Map<String, String> getExtraHeaders() {
        return extraHeaders;
    }

    @Override
    public void onPrepared() {
        // The sign reflects params only as of init or parse. Call updateSign again after changing
        // them.
        updateSign();
    }

    /**
     * commonParams is appended before params. A key in both maps appears twice.
     */
    public void updateSign() {
        sign = signUrl(url, commonParams, params);
    }

    public RequestBuilder setQueryParams(LinkedHashMap<String, String> queryParams) {
        this.queryParams = queryParams;
        return this;
    }

    public RequestBuilder setExtraHeaders(Map<String, String> extraHeaders) {
        this.extraHeaders = extraHeaders;
        return this;
    }

    public RequestBuilder setSign(String sign) {
        this.sign = sign;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot be chained.
     */
    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public RequestBuilder setMode(byte mode) {
        this.mode = mode;
        return this;
    }

}
