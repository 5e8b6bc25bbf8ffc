/*
 * Builds RequestParams whose body is a map made from the request data, while only the common
 * parameters go on the URL.
 */
package app.request

import app.atom.model.AtomManager
import app.http.url.appendParams
import app.http.url.toHashMap
import app.network.model.RequestParams

/**
 * 请求数据放入body提交，公共参数拼接在url上
 */
class PostRequestBuilder : RequestBuilder {
    override fun build(params: Any, config: RequestConfig): RequestParams {
        // A JsonRequest converts its string; any other bean is converted itself.
        val reqBody = if (params is JsonRequest) {
            params.data.toHashMap()
        } else {
            params.toHashMap()
        }

        val rst = RequestParams()
        rst.reqUrl = config.url.appendParams(AtomManager.getInstance().config.commonParams)
        rst.buildType = config.contentType
        rst.reqBody = reqBody
        return rst
    }
}
