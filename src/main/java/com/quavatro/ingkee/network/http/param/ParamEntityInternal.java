package com.quavatro.ingkee.network.http.param;

import com.quavatro.ingkee.network.http.priority.Priority;

import network.request.IRequestBuilder;

import java.util.Map;

/**
 * Adds a string param map and a RequestConfig to the url, headers and builder from ParamEntity.
 */
public class ParamEntityInternal extends ParamEntity {
    /**
     * param map
     */
    public Map<String, String> paramsMap;

    public RequestOptions path;


    /**
     * Per-request settings: url, params, cache and priority.
     */
    public static class RequestOptions {
        public String urlKey;
        public String url;
        // param key list
        public String[] paramNames;
        // param value list
        public String[] paramValues;
        // whether to use cache
        public boolean cacheEnabled;
        // default cache time is 10 * 60 * 1000
        public long cacheTime = 10 * 60 * 1000;
        /**
         * Requests run at NORMAL priority unless this is set.
         */
        public Priority priority = Priority.NORMAL;
        public IRequestBuilder builder;
    }


}
