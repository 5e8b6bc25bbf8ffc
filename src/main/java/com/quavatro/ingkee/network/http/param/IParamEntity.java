package com.quavatro.ingkee.network.http.param;

import network.request.IRequestBuilder;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * Every setter returns ParamEntity so calls can be chained.
 */
public interface IParamEntity extends Serializable {
    ParamEntity requestUrl(String url);

    ParamEntity headers(LinkedHashMap headerMap);

    ParamEntity builder(IRequestBuilder builder);

    IRequestBuilder getBuilder();
}
