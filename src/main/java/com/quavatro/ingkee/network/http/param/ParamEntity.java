package com.quavatro.ingkee.network.http.param;

import network.request.IRequestBuilder;

import java.util.LinkedHashMap;

/**
 * Each setter stores its argument and returns this, so calls chain in any order and a later call
 * overwrites an earlier one.
 */
public class ParamEntity implements IParamEntity {
    public String requestUrl;
    public LinkedHashMap headerMap;
    public IRequestBuilder builder;

    @Override
    public ParamEntity requestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }

    @Override
    public ParamEntity headers(LinkedHashMap headerMap) {
        this.headerMap = headerMap;
        return this;
    }

    @Override
    public ParamEntity builder(IRequestBuilder builder) {
        this.builder = builder;
        return this;
    }

    @Override
    public IRequestBuilder getBuilder() {
        return builder;
    }
}
