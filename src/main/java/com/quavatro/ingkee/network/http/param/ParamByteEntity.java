package com.quavatro.ingkee.network.http.param;

import network.request.IRequestBuilder;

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
    public ParamEntity builder(IRequestBuilder builder) {
        return null;
    }

    @Override
    public IRequestBuilder getBuilder() {
        return null;
    }
}
