package com.quavatro.ingkee.network.http.request;

/** Stand-in for the ingkee network SDK's POST file request (see BaseRequest). */
public class PostRequest extends BaseRequest {
    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected String method() {
        return "POST";
    }
}
