package com.quavatro.ingkee.network.http.request;

/** Stand-in for the ingkee network SDK's PUT file request (see BaseRequest). */
public class PutRequest extends BaseRequest {
    public PutRequest(String url) {
        super(url);
    }

    @Override
    protected String method() {
        return "PUT";
    }
}
