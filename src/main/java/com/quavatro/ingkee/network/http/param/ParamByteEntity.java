package com.quavatro.ingkee.network.http.param;

import network.request.Request2;

import java.util.LinkedHashMap;

/**
 * Carries a raw byte body; the interface methods store nothing and return null, so fields are set
 * directly.
 */
public class ParamByteEntity implements IParamEntity {
    public String requestUrl;
    public byte[] bytes;

    @Override
    public ParamEntity requestUrl(String requestUrl) {
        return null;
    }

    @Override
    public ParamEntity headers(LinkedHashMap headerMap) {
        return null;
    }

    @Override
    public ParamEntity builder(Request2 builder) {
        return null;
    }

    @Override
    public Request2 getBuilder() {
        return null;
    }
}
