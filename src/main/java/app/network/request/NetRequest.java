/*
 * Request parameters extended with a target URL, a local file path and a media type string.
 */
package app.network.request;

import app.network.model.RequestParams;

public class NetRequest extends RequestParams {
    public String url; //请求URl
    public String filePath;
    public String mediaType;
}
