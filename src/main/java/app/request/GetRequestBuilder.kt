/*
 * Builds RequestParams for a request whose data travels in the URL, with the common parameters
 * appended first and no body set.
 */
package app.request

import app.atom.model.AtomManager
import app.http.url.appendParams
import app.json.Jsons
import app.network.model.RequestParams

/**
 * 封装请求数据到url上
 */
class GetRequestBuilder : RequestBuilder {

    override fun build(params: Any, config: RequestConfig): RequestParams {
        val url = config.url.appendParams(AtomManager.getInstance().config.commonParams)
        // A JsonRequest's string is first parsed into a HashMap; any other object is handed to
        // appendParams as is.
        val url2 = if (params is JsonRequest) {
            url.appendParams(Jsons.gson.fromJson<HashMap<*, *>>(params.data, HashMap::class.java))
        } else {
            url.appendParams(params)
        }

        val rst = RequestParams()
        rst.reqUrl = url2
        rst.buildType = config.contentType
        return rst
    }

}
