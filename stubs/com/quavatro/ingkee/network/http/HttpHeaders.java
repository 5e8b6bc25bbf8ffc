package com.quavatro.ingkee.network.http;

import java.util.LinkedHashMap;

/**
 * Stand-in for the ingkee network SDK's request headers (not served; the SDK grew out of an
 * OkGo-style client): ordered name/value pairs a request sends.
 */
public class HttpHeaders {
    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }
}
