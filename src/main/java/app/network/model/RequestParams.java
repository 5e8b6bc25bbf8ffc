/*
 * Mutable holder for one request's settings: URL, request and build types, body, headers and extra
 * data.
 */
package app.network.model;

import java.util.HashMap;
import java.util.Map;

import tech.fenmeria.network.IKNetworkManager;

public class RequestParams {
    public String reqUrl;

    public IKNetworkManager.REQ_TYPE reqType;

    public IKNetworkManager.BUILD_TYPE buildType;

    // request body(key,value)
    public HashMap<String, Object> reqBody;

    // request header
    public Map<String, String> headers;

    // extra info
    public HashMap<String, Object> extInfo;

    public boolean needParse = true;
}
